/*
 * Spinner selection listener for PaymentActivity that keeps the activity but does nothing when an
 * item, or no item, is selected.
 */
package com.jalnoria.eber;

import android.view.View;
import android.widget.AdapterView;

class PaymentSpinnerListener implements AdapterView.OnItemSelectedListener{
    final PaymentActivity paymentActivity;
    PaymentSpinnerListener(PaymentActivity activity) {
        this.paymentActivity = activity;

    }
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
