package com.jalnoria.eber.ride;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.elite.user.R;

/**
 * Countdown of the SOS dialog: the seconds left show as its message, and when it runs out the SOS
 * is sent as if confirmed.
 */
class SosCountDownTimer extends CountDownTimer {
    final TripFragment owner;

    SosCountDownTimer(TripFragment tripFragment, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.owner = tripFragment;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Ticks that come before the dialog exists update nothing.
        if (this.owner.sosDialog != null) {
            TextView messageView = this.owner.sosDialog.findViewById(R.id.tvDialogMessage);
            // Whole seconds, rounded down: 4500 ms shows "4s".
            messageView.setText((millisUntilFinished / 1000) + "s");
        }
    }

    @Override
    public void onFinish() {
        // Running out sends the SOS without a tap, but only while the dialog is still showing.
        if (this.owner.sosDialog != null && this.owner.sosDialog.isShowing()) {
            this.owner.sosDialog.onConfirm();
        }
    }
}
