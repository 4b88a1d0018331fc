/*
 * Starts OTP verification as soon as the trimmed entry is as long as the activity's otp string, so
 * a four-character otp triggers it on the fourth character.
 */
package com.jalnoria.eber;

import android.text.Editable;
import android.text.TextWatcher;

import com.jalnoria.eber.utils.AppLog;

class OtpVerifyTextWatcher implements TextWatcher {
    final OtpVerifyActivity activity;

    OtpVerifyTextWatcher(OtpVerifyActivity activity) {
        this.activity = activity;
    }

    public void afterTextChanged(Editable editable) {
        // Checked after every edit, so deleting a character and typing it again calls verifyOtp
        // again.
        if (editable.toString().trim().length() == activity.otp.length()) {
            activity.verifyOtp();
        }
    }

    public void beforeTextChanged(CharSequence charSequence, int start, int count,
                                  int after) {
    }

    public void onTextChanged(CharSequence charSequence, int start, int before,
                              int count) {
        AppLog.logInfo(activity.TAG, "" + count);
    }
}
