/*
 * Mirrors the email listener: checking contact number unchecks email. CompoundButton.setChecked
 * fires the other listener only when that button's state actually changes, so the two listeners
 * settle rather than loop.
 */
package com.jalnoria.eber;

import android.widget.CompoundButton;

class ForgotPasswordPhoneCheckListener implements CompoundButton.OnCheckedChangeListener {
    final ForgotPasswordActivity activity;

    ForgotPasswordPhoneCheckListener(ForgotPasswordActivity forgotPasswordActivity) {
        this.activity = forgotPasswordActivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        this.activity.emailRadioButton.setChecked(!checked);
    }
}
