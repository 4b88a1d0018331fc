/*
 * Message dialog opened from the trip screen; closing it just dismisses the dialog and does
 * nothing further.
 */
package com.jalnoria.eber.ride;

import android.content.Context;

import com.jalnoria.eber.components.MessageDialog;

class CallMessageDialog extends MessageDialog {
    final TripFragment screen;

    CallMessageDialog(TripFragment tripFragment, Context context, String message) {
        super(context, message);
        this.screen = tripFragment;
    }

    @Override
    public void onClose() {
        dismiss();
    }
}
