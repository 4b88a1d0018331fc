package com.jalnoria.eber;

import android.content.Context;

import com.jalnoria.eber.components.DocumentDialogBase;

/**
 * Confirmation dialog whose request code is handed back to deleteCard.
 */
class PaymentCancelDialog extends DocumentDialogBase {
    final PaymentActivity paymentActivity;
    final int requestCode;

    PaymentCancelDialog(PaymentActivity activity, Context context, String tittle, String message,
                        String postiveBtn, String negativeBtn, int requestCode) {
        super(context, tittle, message, postiveBtn, negativeBtn);
        this.paymentActivity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void onConfirm() {
        paymentActivity.deleteCard(requestCode);
        dismiss();
    }

    @Override
    public void onCancel() {
        dismiss();
    }
}
