/*
 * Counts down until the OTP can be resent, showing the remaining time in the resend text on each
 * tick. At the end it enables the resend text, shows its layout and rewrites the hint with the
 * activity's country code and phone number.
 */
package com.jalnoria.eber;

import android.os.Build;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.SpannedString;
import android.view.View;

import com.elite.user.R;

import java.util.concurrent.TimeUnit;

class OtpResendTimer extends CountDownTimer {
    final OtpVerifyActivity activity;

    OtpResendTimer(OtpVerifyActivity activity, long millisInFuture,
                   long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    public void onFinish() {
        activity.resendText.setText(activity.getString(R.string.msg_resend_code));
        activity.resendText.setEnabled(true);
        activity.resendLayout.setVisibility(View.VISIBLE);
        // The resource text is turned into HTML, its placeholders are filled by String.format, and
        // the result is parsed back so its styling survives; the toHtml overload with an option
        // flag exists only from API 24 (N), so older versions use the plain one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            activity.hintText.setText(Html.fromHtml(String.format(Html.toHtml(
                    new SpannedString(activity.getResources().getText(
                            R.string.msg_hint_otp_send_number_2)),
                    Html.TO_HTML_PARAGRAPH_LINES_CONSECUTIVE), activity.countryCode,
                    activity.phoneNumber, 0)));
        } else {
            activity.hintText.setText(Html.fromHtml(String.format(Html.toHtml(
                    new SpannedString(activity.getResources().getText(
                            R.string.msg_hint_otp_send_number_2))),
                    activity.countryCode, activity.phoneNumber)));
        }
    }

    public void onTick(long millisUntilFinished) {
        // Passes minutes within the hour and seconds within the minute: with 90000 ms left,
        // minutes are 1 - 0 = 1 and seconds are 90 - 60 = 30.
        activity.resendText.setText(activity.getString(R.string.msg_resend_otp_time, TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)
                        - TimeUnit.HOURS
                        .toMinutes(TimeUnit.MILLISECONDS
                                .toHours(millisUntilFinished)),
                TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)
                        - TimeUnit.MINUTES
                        .toSeconds(
                                TimeUnit.MILLISECONDS
                                        .toMinutes(millisUntilFinished))));
    }
}
