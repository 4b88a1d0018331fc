package com.jalnoria.eber;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the card's expiry month and year in step with the "month/year" text of the expiry field;
 * text that doesn't read as a month and a year leaves both 0.
 */
class ExpiryDateTextWatcher implements TextWatcher {
    final AddCardActivity activity;

    ExpiryDateTextWatcher(AddCardActivity addCardActivity) {
        this.activity = addCardActivity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // "12/25" gives month 12 and year 25. For "1/", split drops the trailing empty part, so
        // both are 0. For "ab/25", the parse fails and both are reset to 0.
        String[] parts = s.toString().split("/");
        try {
            activity.expiryMonth = parts.length == 2 ? Integer.parseInt(parts[0].trim()) : 0;
            activity.expiryYear = parts.length == 2 ? Integer.parseInt(parts[1].trim()) : 0;
        } catch (NumberFormatException e) {
            activity.expiryMonth = 0;
            activity.expiryYear = 0;
        }
    }
}
