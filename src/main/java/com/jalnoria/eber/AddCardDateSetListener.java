/*
 * Takes the date chosen for a card's expiry, keeps only its month and year on AddCardActivity,
 * shows them as month/year and moves focus to the CVV field.
 */
package com.jalnoria.eber;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class AddCardDateSetListener implements DatePickerDialog.OnDateSetListener {
    final AddCardActivity activity;

    AddCardDateSetListener(AddCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // DatePicker months are zero-based, so March arrives as 2 and is stored and shown as 3.
        activity.expiryMonth = monthOfYear + 1;
        activity.expiryYear = year;
        activity.etMonth.setText(
                activity.expiryMonth + "/" + activity.expiryYear);
        activity.etCvv.requestFocus();
    }
}
