/*
 * Settings prompt for the drawer screen: declining closes the app's activities, and accepting
 * opens this app's system details page for a result.
 */
package com.jalnoria.eber;

import android.content.Context;

import com.jalnoria.eber.components.ActionDialog;

class MainDrawerPermissionSettingsDialog extends ActionDialog {
    final MainDrawerActivity activity;
    final int requestCode;

    MainDrawerPermissionSettingsDialog(MainDrawerActivity activity, Context context, String message, String btnPositive,
                           String btnNegative,int requestCode) {
        super(context, message, btnPositive, btnNegative);
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void onNegativeClick() {
        activity.dismissPermissionDialog();
        activity.finishAffinity();
    }

    @Override
    public void onPositiveClick() {
        activity.dismissPermissionDialog();
        // The caller's request code comes back in the drawer's activity result once the user
        // leaves settings.
        activity.startActivityForResult(activity.getAppSettingsIntent(),requestCode);
    }
}
