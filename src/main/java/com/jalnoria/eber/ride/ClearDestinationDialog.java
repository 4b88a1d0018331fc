package com.jalnoria.eber.ride;

import android.content.Context;

import com.jalnoria.eber.components.DocumentDialogBase;

/**
 * Confirm clears the destination and then closes the dialog. Cancel only closes it.
 */
class ClearDestinationDialog extends DocumentDialogBase {
    final MapFragment bookingActivity;

    ClearDestinationDialog(MapFragment mapFragment, Context context, String title, String message, String positiveText, String negativeText) {
        super(context, title, message, positiveText, negativeText);
        this.bookingActivity = mapFragment;
    }

    @Override
    public void onConfirm() {
        this.bookingActivity.clearDestination();
        // Both paths close through the fragment's dismissClearDestinationDialog, not the dialog's
        // own dismiss.
        this.bookingActivity.dismissClearDestinationDialog();
    }

    @Override
    public void onCancel() {
        this.bookingActivity.dismissClearDestinationDialog();
    }
}
