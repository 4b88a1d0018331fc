package com.jalnoria.eber.ride;

import android.content.Context;

import com.jalnoria.eber.components.MessageDialog;

/**
 * OK only dismisses; the fragment reference is not used.
 */
class CancelDialogListener extends MessageDialog {
    final TripFragment screen;

    CancelDialogListener(TripFragment tripFragment, Context context, String tripId) {
        super(context, tripId);
        this.screen = tripFragment;
    }

    @Override
    public void onClose() {
        dismiss();
    }
}
