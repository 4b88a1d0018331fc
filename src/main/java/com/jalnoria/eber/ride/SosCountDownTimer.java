package com.jalnoria.eber.ride;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.elite.user.R;

/**
 * Countdown of the SOS dialog: the seconds left show as its message, and when it runs out the SOS
 * is sent as if confirmed.
 */
class SosCountDownTimer extends CountDownTimer {
    final TripFragment tripActivity;

    SosCountDownTimer(TripFragment tripFragment, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.tripActivity = tripFragment;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (this.tripActivity.sosDialog != null) {
            TextView messageView = this.tripActivity.sosDialog.findViewById(R.id.tvDialogMessage);
            messageView.setText((millisUntilFinished / 1000) + "s");
        }
    }

    @Override
    public void onFinish() {
        if (this.tripActivity.sosDialog != null && this.tripActivity.sosDialog.isShowing()) {
            this.tripActivity.sosDialog.onConfirm();
        }
    }
}
