package com.jalnoria.eber;

import android.app.Activity;
import android.content.Context;

import com.jalnoria.eber.components.ConfirmDialog;

class MainPermissionDialog extends ConfirmDialog {
    final BaseActivity host;
    final Activity activity;

    MainPermissionDialog(BaseActivity host, Context context, String title,
                         String msg, String positive, String negative, Activity activity) {
        super(context, title, msg, positive, negative);
        this.host = host;
        this.activity = activity;
    }

    @Override
    public void onCancelClick() {
        host.exitDialog.dismiss();
    }

    @Override
    public void onConfirmClick() {
        host.exitDialog.dismiss();
        activity.finishAffinity();
    }
}
