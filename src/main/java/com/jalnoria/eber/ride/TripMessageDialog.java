/*
 * Message dialog for TripFragment whose close action calls the fragment's dismissMessageDialog, so
 * the fragment handles the close.
 */
package com.jalnoria.eber.ride;

import android.content.Context;

import com.jalnoria.eber.components.MessageDialog;

class TripMessageDialog extends MessageDialog {
    final TripFragment owner;

    TripMessageDialog(TripFragment tripFragment, Context context, String message) {
        super(context, message);
        owner = tripFragment;
    }

    @Override
    public void onClose() {
        owner.dismissMessageDialog();
    }
}
