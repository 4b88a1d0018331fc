/*
 * Keeps the two reset-method radio buttons opposite: checking email unchecks the contact-number
 * button, and unchecking email checks it.
 */
package com.jalnoria.eber;

import android.widget.CompoundButton;

class ForgotPasswordEmailCheckListener implements CompoundButton.OnCheckedChangeListener {
    final ForgotPasswordActivity activity;

    ForgotPasswordEmailCheckListener(ForgotPasswordActivity forgotPasswordActivity) {
        this.activity = forgotPasswordActivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        this.activity.contactNoRadioButton.setChecked(!checked);
    }
}
