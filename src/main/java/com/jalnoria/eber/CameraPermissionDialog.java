/*
 * A two-button dialog bound to ProfileActivity. Both buttons end by calling the activity's
 * dismissPermissionDialog, so the activity owns closing it. Only the positive button first asks
 * the system for permissions.
 */
package com.jalnoria.eber;

import android.Manifest;
import android.content.Context;

import androidx.core.app.ActivityCompat;

import com.jalnoria.eber.components.ActionDialog;

/**
 * Explains why the profile photo needs the camera and storage; retry asks for both again under
 * request code 3.
 */
class CameraPermissionDialog extends ActionDialog {

    final ProfileActivity activity;

    CameraPermissionDialog(ProfileActivity profileActivity, Context context,
                           String message, String negativeText, String positiveText) {
        super(context, message, negativeText, positiveText);
        activity = profileActivity;
    }

    @Override
    public void onNegativeClick() {
        activity.dismissPermissionDialog();
    }

    @Override
    public void onPositiveClick() {
        // The system shows its own prompt and sends the outcome to the activity's permission
        // result handler under request code 3. That handler must check for that code.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE},
                3);
        // The explanation dialog closes right after asking, so it is not left under the system
        // prompt.
        activity.dismissPermissionDialog();
    }
}
