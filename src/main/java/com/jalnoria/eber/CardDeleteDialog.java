/*
 * A yes/no dialog that holds one card position, fixed when it is built. Confirm passes the
 * position to PaymentActivity.deleteCard and then dismisses. Cancel only dismisses.
 */
package com.jalnoria.eber;

import android.content.Context;

import com.jalnoria.eber.components.DocumentDialogBase;

/**
 * Confirmation dialog whose card position is handed back to deleteCard.
 */
class CardDeleteDialog extends DocumentDialogBase {
    final PaymentActivity paymentActivity;
    final int position;

    CardDeleteDialog(PaymentActivity activity, Context context, String title, String message,
                     String positiveBtn, String negativeBtn, int position) {
        super(context, title, message, positiveBtn, negativeBtn);
        this.paymentActivity = activity;
        this.position = position;
    }

    @Override
    public void onConfirm() {
        // deleteCard gets the position stored at construction, not one read at click time.
        paymentActivity.deleteCard(position);
        dismiss();
    }

    @Override
    public void onCancel() {
        dismiss();
    }
}
