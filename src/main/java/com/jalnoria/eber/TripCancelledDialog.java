package com.jalnoria.eber;

import android.content.Context;

import com.jalnoria.eber.components.DocumentDialogBase;

/**
 * Confirmation for the trip-cancelled notice: only confirming notifies the activity, and
 * cancelling does nothing more.
 */
class TripCancelledDialog extends DocumentDialogBase {
    final MainDrawerActivity activity;

    TripCancelledDialog(MainDrawerActivity activity, Context context, String title, String alert,
                         String okText, String cancelText) {
        super(context, title, alert, okText, cancelText);
        this.activity = activity;
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onConfirm() {
        // The activity handles the dismissal, so the dialog does not dismiss itself here.
        activity.dismissCancelTripDialog();
    }
}
