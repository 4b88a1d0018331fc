/*
 * Countdown for TripFragment's tip dialog: each tick shows the remaining whole seconds in the
 * timer view, and on expiry an open dialog sends a tip of 0 and closes.
 */
package com.jalnoria.eber.ride;

import android.os.CountDownTimer;

class TipCountDownTimer extends CountDownTimer {
    final TripFragment owner;

    TipCountDownTimer(TripFragment tripFragment, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.owner = tripFragment;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates, so 4999 ms left shows "4s".
        String secondsLeft = (millisUntilFinished / 1000) + "s";
        if (this.owner.tipDialog != null) {
            this.owner.tipTimerView.setText(secondsLeft);
        }
    }

    @Override
    public void onFinish() {
        // No tip is sent if the dialog is null or already closed.
        if (this.owner.tipDialog != null && this.owner.tipDialog.isShowing()) {
            this.owner.sendTip(0.0d);
            this.owner.tipDialog.dismiss();
        }
    }
}
