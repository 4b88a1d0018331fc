/*
 * Yes/no dialog for MapFragment whose confirm clears the chosen destination, while cancel leaves
 * the destination unchanged.
 */
package com.jalnoria.eber.ride;

import android.content.Context;

import com.jalnoria.eber.components.DocumentDialogBase;

class ClearDestinationDialog extends DocumentDialogBase {
    final MapFragment owner;

    ClearDestinationDialog(MapFragment mapFragment, Context context, String title, String message, String positiveText, String negativeText) {
        super(context, title, message, positiveText, negativeText);
        this.owner = mapFragment;
    }

    @Override
    public void onConfirm() {
        // The destination is cleared before the dialog is closed.
        this.owner.clearDestination();
        // Both paths close through the fragment's dismissClearDestinationDialog, not the dialog's
        // own dismiss.
        this.owner.dismissClearDestinationDialog();
    }

    @Override
    public void onCancel() {
        // Cancel changes no trip data.
        this.owner.dismissClearDestinationDialog();
    }
}
