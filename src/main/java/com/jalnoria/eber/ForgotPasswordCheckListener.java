package com.jalnoria.eber;

import android.widget.CompoundButton;

class ForgotPasswordCheckListener implements CompoundButton.OnCheckedChangeListener {
    final ForgotPasswordActivity activity;

    ForgotPasswordCheckListener(ForgotPasswordActivity forgotPasswordActivity) {
        this.activity = forgotPasswordActivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        this.activity.contactNoRadioButton.setChecked(!checked);
    }
}
