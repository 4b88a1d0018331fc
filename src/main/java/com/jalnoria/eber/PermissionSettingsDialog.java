/*
 * Two-button dialog that ProfileActivity shows after permissions are refused. The negative button
 * closes the dialog and finishes the whole task through finishAffinity. The positive button opens
 * the app settings screen for a result under the given request code, which ProfileActivity's
 * onActivityResult uses to retry the permission check.
 */
package com.jalnoria.eber;

import android.content.Context;

import com.jalnoria.eber.components.ActionDialog;

class PermissionSettingsDialog extends ActionDialog {

    final ProfileActivity activity;
    final int requestCode;

    PermissionSettingsDialog(ProfileActivity activity, Context context, String title, String textBtnAction1, String textBtnAction2, int requestCode) {
        super(context, title, textBtnAction1, textBtnAction2);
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
        // Dismissing first clears ProfileActivity's permissionDialog field, so a fresh dialog can
        // be shown when the user comes back from settings.
        activity.startActivityForResult(activity.getAppSettingsIntent(), requestCode);
    }

}
