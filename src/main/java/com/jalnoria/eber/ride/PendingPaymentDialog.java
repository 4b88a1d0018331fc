package com.jalnoria.eber.ride;

import android.content.Context;

import com.jalnoria.eber.components.DocumentDialogBase;

/**
 * Pending card payment of the invoice: pay again with the same card, or choose another card.
 */
class PendingPaymentDialog extends DocumentDialogBase {
    final InvoiceFragment owner;

    PendingPaymentDialog(InvoiceFragment invoiceFragment, Context context, String title,
                         String message, String positiveText, String negativeText) {
        super(context, title, message, positiveText, negativeText);
        this.owner = invoiceFragment;
    }

    @Override
    public void onConfirm() {
        // Both handlers dismiss first, so the dialog is closed before the invoice fragment pays
        // again or opens the payments screen.
        dismiss();
        owner.payPendingPayment();
    }

    @Override
    public void onCancel() {
        dismiss();
        owner.openPayments();
    }
}
