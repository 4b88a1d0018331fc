package com.jalnoria.eber;

import android.content.Context;

import com.jalnoria.eber.components.OptionDialog;

/**
 * On confirm, sends the user request with an empty first argument and passes the callback through.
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
        activity.sendUserRequest("",
                callback);
    }
}
