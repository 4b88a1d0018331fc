package com.jalnoria.eber;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.jalnoria.eber.components.ActionDialog;

class AppSettingsDialog extends ActionDialog {
    final BaseActivity host;

    AppSettingsDialog(BaseActivity host, Context context, String title, String msg, String positive) {
        super(context, title, msg, positive);
        this.host = host;
    }

    @Override
    public void onNegativeClick() {
        host.dismissInternetDialog();
        host.finishAffinity();
    }

    @Override
    public void onPositiveClick() {
        host.startActivity(new Intent(Settings.ACTION_SETTINGS));
    }
}
