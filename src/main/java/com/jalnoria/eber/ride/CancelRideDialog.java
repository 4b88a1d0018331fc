/*
 * Links the cancel and confirm buttons of a DocumentDialogBase to the owning InvoiceFragment,
 * which holds this dialog in its cancelRideDialog field.
 */
package com.jalnoria.eber.ride;

import android.content.Context;

import com.jalnoria.eber.components.DocumentDialogBase;

/**
 * Confirmation dialog for cancelling a ride; each button dismisses the dialog kept by
 * InvoiceFragment.
 */
class CancelRideDialog extends DocumentDialogBase {
    final InvoiceFragment owner;

    CancelRideDialog(InvoiceFragment owner, Context context, String title, String message, String positiveButtonText, String negativeButtonText) {
        super(context, title, message, positiveButtonText, negativeButtonText);
        this.owner = owner;
    }

    @Override
    public void onCancel() {
        // Declining only closes the dialog and leaves the ride as it is.
        owner.cancelRideDialog.dismiss();
    }

    @Override
    public void onConfirm() {
        // The dialog is dismissed before cancelRide runs, so it is already closed whatever
        // cancelRide does next.
        owner.cancelRideDialog.dismiss();
        owner.cancelRide();
    }
}
