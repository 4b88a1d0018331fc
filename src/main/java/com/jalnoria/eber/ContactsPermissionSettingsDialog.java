/*
 * Permission prompt for the settings screen: declining closes the app's activities, and accepting
 * opens this app's system details page.
 */
package com.jalnoria.eber;

import android.content.Context;

import com.jalnoria.eber.components.ActionDialog;

class ContactsPermissionSettingsDialog extends ActionDialog {
    final SettingActivity activity;
    final int requestCode;

    ContactsPermissionSettingsDialog(SettingActivity activity, Context context, String message, String negativeText,
                        String positiveText,int requestCode) {
        super(context, message, negativeText, positiveText);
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
        // The request code lets SettingActivity recognise the return from settings in its activity
        // result.
        activity.startActivityForResult(activity.getAppSettingsIntent(),requestCode);
    }
}
