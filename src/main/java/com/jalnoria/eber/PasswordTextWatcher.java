package com.jalnoria.eber;

import android.graphics.PorterDuff;
import android.text.Editable;
import android.text.TextWatcher;

/**
 * Brings back the password visibility toggle once the user types again; validateInputs hides it
 * (tint mode CLEAR) while the field shows an error, and typing clears that error.
 */
class PasswordTextWatcher implements TextWatcher {
    final RegisterActivity activity;

    PasswordTextWatcher(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // SRC_IN shows the toggle in its tint again. This runs on every change, including when the
        // text is cleared.
        activity.passwordLayout.setPasswordVisibilityToggleTintMode(PorterDuff.Mode.SRC_IN);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
