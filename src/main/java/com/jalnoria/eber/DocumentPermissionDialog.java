/*
 * Two-button dialog for a DocumentActivity. The positive button asks for camera and
 * external-storage read permissions under request code 3, and both buttons then close the
 * activity's alert dialog.
 */
package com.jalnoria.eber;

import android.Manifest;
import android.content.Context;

import androidx.core.app.ActivityCompat;

import com.jalnoria.eber.components.ActionDialog;

class DocumentPermissionDialog extends ActionDialog {

    final DocumentActivity activity;

    DocumentPermissionDialog(DocumentActivity documentActivity, Context context,
                             String message, String negativeText, String positiveText) {
        super(context, message, negativeText, positiveText);
        activity = documentActivity;
    }

    @Override
    public void onNegativeClick() {
        activity.dismissAlertDialog();
    }

    @Override
    public void onPositiveClick() {
        // The request runs asynchronously, so the dismiss below happens at once and does not wait
        // for the user's answer, which arrives with code 3.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE},
                3);
        activity.dismissAlertDialog();
    }
}
