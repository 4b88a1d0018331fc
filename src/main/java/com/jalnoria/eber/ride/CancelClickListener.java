package com.jalnoria.eber.ride;

import android.view.View;

/**
 * Opens the ride cancel confirmation dialog of the owning InvoiceController.
 */
class CancelClickListener implements View.OnClickListener {
    final InvoiceController controller;

    CancelClickListener(InvoiceController invoiceController) {
        controller = invoiceController;
    }

    @Override
    public void onClick(View view) {
        controller.showCancelRideDialog();
    }
}
