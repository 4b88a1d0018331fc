/*
 * Logout confirmation for the drawer screen: cancel only closes it, and confirm closes it and
 * starts the logout request from BaseActivity.
 */
package com.jalnoria.eber;

import android.content.Context;

import com.jalnoria.eber.components.DocumentDialogBase;

class LogoutDialog extends DocumentDialogBase {
    final MainDrawerActivity activity;

    LogoutDialog(MainDrawerActivity activity, Context context, String title, String alert,
                         String okText, String cancelText) {
        super(context, title, alert, okText, cancelText);
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        // Dismisses through the activity's logoutDialog field, so that field must hold this
        // dialog.
        activity.logoutDialog.dismiss();
    }

    @Override
    public void onConfirm() {
        activity.logoutDialog.dismiss();
        activity.logout();
    }
}
