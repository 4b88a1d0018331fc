/*
 * Counts TripFragment's wait time in seconds from a starting value that may be negative. Negative
 * values count toward the start of waiting. Once the count is positive, the label switches from
 * the start-after text to the wait-time text.
 */
package com.jalnoria.eber.ride;

import android.os.CountDownTimer;
import android.text.TextUtils;

import com.elite.user.R;

class WaitTimeTimer extends CountDownTimer {
    long elapsedSeconds;
    final int initialSeconds;
    final TripFragment owner;

    WaitTimeTimer(TripFragment tripFragment, long millisInFuture, long countDownInterval, int seconds) {
        super(millisInFuture, countDownInterval);
        this.owner = tripFragment;
        this.initialSeconds = seconds;
        this.elapsedSeconds = this.initialSeconds;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // The counter grows by one per tick whatever countDownInterval is, so it counts seconds
        // only when the interval is 1000 ms.
        this.elapsedSeconds++;
        if (this.elapsedSeconds > 0) {
            String currentLabel = this.owner.waitTimeLabel.getText().toString();
            if (TextUtils.equals(currentLabel, this.owner.activity.getResources().getString(R.string.text_wait_time_start_after))) {
                this.owner.waitTimeLabel.setText(this.owner.activity.getResources().getString(R.string.text_wait_time));
            }
        }
        if (this.elapsedSeconds < 0) {
            // A negative count is shown as its magnitude, so -5 displays as "5s".
            this.owner.waitTimeValue.setText(String.format("%ss", this.elapsedSeconds * -1));
        } else {
            this.owner.waitTimeValue.setText(String.format("%ss", this.elapsedSeconds));
        }
    }

    @Override
    public void onFinish() {
        // Expiry only clears waitTimerRunning; the displayed value stays at the last tick.
        this.owner.waitTimerRunning = false;
    }
}
