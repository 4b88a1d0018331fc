/*
 * Asks for the current password before a profile save, storing the entered text in the activity's
 * oldPassword. An empty entry shows a toast and keeps the dialog open; otherwise the dialog closes
 * and saveProfile runs. The forgot and disable actions only dismiss the dialog.
 */
package com.jalnoria.eber;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

import com.elite.user.R;
import com.jalnoria.eber.components.PromoDialog;
import com.jalnoria.eber.utils.AppUtils;

class VerifyAccountDialog extends PromoDialog {
    final ProfileActivity activity;

    VerifyAccountDialog(ProfileActivity profileActivity, Context context, String title, String message, String positiveText, String negativeText, boolean showInput) {
        super(context, title, message, positiveText, negativeText, showInput);
        this.activity = profileActivity;
    }

    @Override
    public void onForgotPassword() {
        dismiss();
    }

    @Override
    public void onEnablePassword(EditText etName) {
        this.activity.oldPassword = etName.getText().toString();
        if (TextUtils.isEmpty(this.activity.oldPassword)) {
            AppUtils.showToast(this.activity.getString(R.string.msg_enter_password), this.activity);
            return;
        }
        this.activity.verifyAccountDialog.dismiss();
        this.activity.saveProfile();
    }

    @Override
    public void onDisablePassword() {
        dismiss();
    }
}
