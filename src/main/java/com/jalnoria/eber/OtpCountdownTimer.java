/*
 * Counts down the OTP resend wait on OtpVerifyActivity and writes the remaining time into its
 * resend text on each tick. When the time runs out, the resend text is enabled, its layout is
 * shown, and the hint is rebuilt from an HTML string resource filled with the country code and
 * phone number.
 */
package com.jalnoria.eber;

import android.os.Build;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.SpannedString;
import android.view.View;

import com.elite.user.R;

import java.util.concurrent.TimeUnit;

class OtpCountdownTimer extends CountDownTimer {
    final OtpVerifyActivity activity;

    OtpCountdownTimer(OtpVerifyActivity otpVerifyActivity, long totalMillis, long intervalMillis) {
        super(totalMillis, intervalMillis);
        this.activity = otpVerifyActivity;
    }

    @Override
    public void onFinish() {
        activity.resendText.setText(activity.getString(R.string.msg_resend_code));
        activity.resendText.setEnabled(true);
        activity.resendLayout.setVisibility(View.VISIBLE);
        // From Nougat on, the resource is converted with the consecutive-lines paragraph option
        // and the format gets a third value, 0. Older versions use the one-argument toHtml and
        // pass only the two values.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            activity.hintText.setText(
                    Html.fromHtml(String.format(Html.toHtml(new SpannedString(activity.getResources()
                                    .getText(R.string.msg_hint_otp_send_number_2)), Html.TO_HTML_PARAGRAPH_LINES_CONSECUTIVE),
                            activity.countryCode, activity.phoneNumber, 0)));
        } else {
            activity.hintText.setText(
                    Html.fromHtml(String.format(Html.toHtml(new SpannedString(activity.getResources()
                                    .getText(R.string.msg_hint_otp_send_number_2))),
                            activity.countryCode, activity.phoneNumber)));

        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Shows minutes within the hour and seconds within the minute: for 125,000 ms, minutes are
        // 2 minus 0 hours' worth, giving 2, and seconds are 125 minus 120, giving 5.
        activity.resendText.setText(
                activity.getString(R.string.msg_resend_otp_time,
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -
                                TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
    }
}
