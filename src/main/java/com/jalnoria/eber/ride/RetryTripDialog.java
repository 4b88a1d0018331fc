package com.jalnoria.eber.ride;

import android.content.Context;

import com.jalnoria.eber.components.DocumentDialogBase;

/**
 * Offers to send the last trip request again after the server refused it for a pending payment.
 */
class RetryTripDialog extends DocumentDialogBase {
    final MapFragment owner;

    RetryTripDialog(MapFragment mapFragment, Context context, String title, String message,
                    String positiveText, String negativeText) {
        super(context, title, message, positiveText, negativeText);
        owner = mapFragment;
    }

    @Override
    public void onConfirm() {
        dismiss();
        // Dismissed first, so the dialog is closed whatever retryTrip does.
        owner.retryTrip();
    }

    @Override
    public void onCancel() {
        // Cancelling only closes the dialog; the trip request is not sent again.
        dismiss();
    }
}
