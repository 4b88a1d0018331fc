package com.jalnoria.eber;

import android.content.Context;

import com.jalnoria.eber.components.OptionDialog;

/**
 * On confirm, cancels the trip with an empty reason and passes the callback through.
 */
class MainDrawerOptionDialog extends OptionDialog {

    final MainDrawerActivity activity;
    final MainDrawerActivity.MainDrawerResultCallback callback;

    MainDrawerOptionDialog(MainDrawerActivity activity, Context context, MainDrawerActivity.MainDrawerResultCallback callback) {
        super(context);
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onConfirm() {
        activity.cancelTrip("",
                callback);
    }
}
