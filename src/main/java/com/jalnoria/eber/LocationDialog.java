package com.jalnoria.eber;

import android.content.Context;

import com.jalnoria.eber.components.DocumentDialogBase;

/**
 * Confirmation for the location prompt: only confirming notifies the activity, and cancelling does
 * nothing more.
 */
class LocationDialog extends DocumentDialogBase {
    final MainDrawerActivity activity;

    LocationDialog(MainDrawerActivity activity, Context context, String title, String alert,
                         String okText, String cancelText) {
        super(context, title, alert, okText, cancelText);
        this.activity = activity;
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onConfirm() {
        activity.dismissCancelTripDialog();
    }
}
