/*
 * Shown to MainActivity when a permission has to be granted from a settings page. The positive
 * button closes the prompt and opens getAppSettingsIntent for a result under the request code
 * given at construction. The negative button closes the prompt and finishes the activity along
 * with those beneath it.
 */
package com.jalnoria.eber;

import android.content.Context;

import com.jalnoria.eber.components.ActionDialog;

class MainPermissionSettingsDialog extends ActionDialog {
    final MainActivity activity;
    final int requestCode;

    MainPermissionSettingsDialog(MainActivity activity, Context context, String title, String msg, String positive, int requestCode) {
        super(context, title, msg, positive);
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
        activity.startActivityForResult(activity.getAppSettingsIntent(), requestCode);
    }
}
