/*
 * Confirmation dialog for the payment screen. Cancelling only closes it. Confirming closes it
 * first and then calls the activity's handleConfirmation, so the activity's follow-up runs after
 * the dialog is gone.
 */
package com.jalnoria.eber;

import android.content.Context;

import com.jalnoria.eber.components.DocumentDialogBase;

class PaymentMessageDialog extends DocumentDialogBase {
    final PaymentActivity activity;

    PaymentMessageDialog(PaymentActivity activity,
                         Context context, String title, String message, String positiveText,
                         String negativeText) {
        super(context, title, message, positiveText, negativeText);
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        dismiss();
    }

    @Override
    public void onConfirm() {
        dismiss();
        activity.handleConfirmation();
    }
}
