/*
 * Dismiss listener that cancels its countdown whenever the dialog closes, whichever way it is
 * closed, so the timer does not keep running after the dialog.
 */
package com.jalnoria.eber.ride;

import android.content.DialogInterface;
import android.os.CountDownTimer;

class DismissTimerListener implements DialogInterface.OnDismissListener {
    final CountDownTimer timer;
    final TripFragment owner;

    DismissTimerListener(TripFragment tripFragment, CountDownTimer countDownTimer) {
        this.owner = tripFragment;
        this.timer = countDownTimer;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        this.timer.cancel();
    }
}
