package com.jalnoria.eber;

import android.widget.CompoundButton;

class ForgotPasswordSecondaryCheckListener implements CompoundButton.OnCheckedChangeListener {
    final ForgotPasswordActivity activity;

    ForgotPasswordSecondaryCheckListener(ForgotPasswordActivity forgotPasswordActivity) {
        this.activity = forgotPasswordActivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        this.activity.emailRadioButton.setChecked(!checked);
    }
}
