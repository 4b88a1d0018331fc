/*
 * No-connection prompt for any BaseActivity. The positive button opens the system settings screen
 * without dismissing the dialog here. The negative button dismisses it and finishes the host along
 * with the activities beneath it.
 */
package com.jalnoria.eber;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.jalnoria.eber.components.ActionDialog;

class InternetSettingsDialog extends ActionDialog {
    final BaseActivity host;

    InternetSettingsDialog(BaseActivity host, Context context, String title, String msg, String positive) {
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
