/*
 * Two-button prompt on SettingActivity about contacts access. Declining closes the prompt and
 * moves to the main drawer. Accepting asks Android for READ_CONTACTS and then closes the prompt.
 */
package com.jalnoria.eber;

import android.content.Context;

import androidx.core.app.ActivityCompat;

import com.jalnoria.eber.components.ActionDialog;

class ContactsPermissionDialog extends ActionDialog {
    final SettingActivity activity;

    ContactsPermissionDialog(SettingActivity activity, Context context, String message, String negativeText, String positiveText) {
        super(context, message, negativeText, positiveText);
        this.activity = activity;
    }

    @Override
    public void onNegativeClick() {
        activity.dismissPermissionDialog();
        activity.goToMainDrawer();
    }

    @Override
    public void onPositiveClick() {
        // The request is asynchronous, and the answer arrives in the activity's permission-result
        // callback with request code 5.
        ActivityCompat.requestPermissions(activity,
                new String[]{android.Manifest.permission.READ_CONTACTS},
                5);
        activity.dismissPermissionDialog();
    }
}
