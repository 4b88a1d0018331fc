/*
 * SOS confirmation dialog for TripFragment tied to a countdown: either button stops the countdown
 * and closes the dialog.
 */
package com.jalnoria.eber.ride;

import android.content.Context;
import android.os.CountDownTimer;

import com.jalnoria.eber.components.DocumentDialogBase;

class SosDialog extends DocumentDialogBase {
    final CountDownTimer timer;
    final TripFragment owner;

    SosDialog(TripFragment tripFragment, Context context, String title, String message, String positiveText, String negativeText, CountDownTimer countDownTimer) {
        super(context, title, message, positiveText, negativeText);
        this.owner = tripFragment;
        this.timer = countDownTimer;
    }

    @Override
    public void onCancel() {
        // The countdown is stopped on both buttons, so it does not keep running after the user has
        // chosen.
        this.timer.cancel();
        dismiss();
    }

    @Override
    public void onConfirm() {
        this.timer.cancel();
        dismiss();
        // Confirming also sends the SOS once location settings are checked.
        this.owner.checkGpsAndSendSos();
    }
}
