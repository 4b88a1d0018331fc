/*
 * Compares the code typed into the confirm dialog with the SMS code that PhoneVerifyCallback
 * stored in otpForSms. A match dismisses the dialog, continues through verifyAccountOrSave and
 * records the country code joined with the phone number as savedPhoneWithCode.
 */
package com.jalnoria.eber;

import android.content.Context;
import android.widget.EditText;

import com.elite.user.R;
import com.jalnoria.eber.components.ConfirmDialogBase;
import com.jalnoria.eber.utils.AppUtils;

class ConfirmDialog extends ConfirmDialogBase {
    final ProfileActivity activity;

    ConfirmDialog(ProfileActivity profileActivity, Context context, boolean showCancel, boolean showEdit) {
        super(context, showCancel, showEdit);
        this.activity = profileActivity;
    }

    @Override
    public void onConfirm(EditText etEmail, EditText etOldPassword) {

        if (this.activity.otpForSms.equals(etOldPassword.getText().toString())) {
            dismiss();
            this.activity.verifyAccountOrSave();
            this.activity.savedPhoneWithCode = this.activity.countryCodeView.getText().toString() + this.activity.phoneField.getText().toString();
        } else {
            // On a mismatch the dialog stays open and savedPhoneWithCode is reset to "", so no
            // unconfirmed number is kept in it.
            AppUtils.showToast(this.activity.getResources().getString(R.string.msg_otp_wrong), this.activity);
            this.activity.savedPhoneWithCode = "";
        }
    }

    @Override
    public void onCancel() {
        dismiss();
    }
}
