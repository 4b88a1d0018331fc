/*
 * Two-button dialog for the document screen. Both buttons first dismiss the activity's alert
 * dialog. The negative button then finishes every activity in the task affinity, and the positive
 * button opens the app settings screen for a result under the request code given to the
 * constructor.
 */
package com.jalnoria.eber;

import android.content.Context;

import com.jalnoria.eber.components.ActionDialog;

class DocumentPermissionSettingsDialog extends ActionDialog {
    final DocumentActivity activity;
    final int requestCode;

    DocumentPermissionSettingsDialog(DocumentActivity activity, Context context, String message,
                       String negativeText, String positiveText, int requestCode) {
        super(context, message, negativeText, positiveText);
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void onNegativeClick() {
        activity.dismissAlertDialog();
        activity.finishAffinity();
    }

    @Override
    public void onPositiveClick() {
        activity.dismissAlertDialog();
        activity.startActivityForResult(activity.getAppSettingsIntent(), requestCode);
    }
}
