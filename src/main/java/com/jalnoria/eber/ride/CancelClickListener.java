package com.jalnoria.eber.ride;

import android.view.View;

/**
 * Opens the ride cancel confirmation dialog of the owning InvoiceFragment.
 */
class CancelClickListener implements View.OnClickListener {
    final InvoiceFragment controller;

    CancelClickListener(InvoiceFragment invoiceController) {
        controller = invoiceController;
    }

    @Override
    public void onClick(View view) {
        controller.showCancelRideDialog();
    }
}
