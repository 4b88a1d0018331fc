/*
 * Receives the chosen date from a DatePickerDialog, but onDateSet has an empty body, so no state
 * changes.
 */
package com.jalnoria.eber;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class DocumentDatePickerListener implements DatePickerDialog.OnDateSetListener {
    final DocumentActivity activity;

    DocumentDatePickerListener(DocumentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
    }
}
