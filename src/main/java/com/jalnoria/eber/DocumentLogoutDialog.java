/*
 * Confirmation dialog for a DocumentActivity. Cancelling only dismisses the activity's
 * logoutDialog. Confirming dismisses that dialog first and then calls the activity's logout.
 */
package com.jalnoria.eber;

import android.content.Context;

import com.jalnoria.eber.components.DocumentDialogBase;

class DocumentLogoutDialog extends DocumentDialogBase {

    final DocumentActivity activity;

    DocumentLogoutDialog(DocumentActivity activity, Context context, String title, String message, String positiveText, String negativeText) {
        super(context, title, message, positiveText, negativeText);
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        activity.logoutDialog.dismiss();
    }

    @Override
    public void onConfirm() {
        activity.logoutDialog.dismiss();
        activity.logout();
    }

}
