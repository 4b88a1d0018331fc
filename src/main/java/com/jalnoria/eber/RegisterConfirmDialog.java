/*
 * Confirmation dialog on the register screen. Confirming sets isRegistrationComplete before
 * calling onBackPressed, so the activity's back handling already sees the flag as true. Cancel
 * only dismisses the dialog.
 */
package com.jalnoria.eber;

import android.content.Context;

import com.jalnoria.eber.components.DocumentDialogBase;

class RegisterConfirmDialog extends DocumentDialogBase {
    final RegisterActivity activity;

    RegisterConfirmDialog(RegisterActivity registerActivity, Context context, String title, String message, String positiveText, String negativeText) {
        super(context, title, message, positiveText, negativeText);
        this.activity = registerActivity;
    }

    @Override
    public void onConfirm() {
        dismiss();
        this.activity.isRegistrationComplete = true;
        this.activity.onBackPressed();
    }

    @Override
    public void onCancel() {
        dismiss();
    }
}
