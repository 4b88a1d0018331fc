/*
 * Skip button for TripFragment's tip dialog: it stops the countdown, sends a tip of 0 and closes
 * the dialog, the same outcome TipCountDownTimer produces on expiry.
 */
package com.jalnoria.eber.ride;

import android.os.CountDownTimer;
import android.view.View;

class SkipTipClickListener implements View.OnClickListener {
        final CountDownTimer timer;
        final TripFragment owner;

        SkipTipClickListener(TripFragment tripFragment, CountDownTimer countDownTimer) {
            this.owner = tripFragment;
            this.timer = countDownTimer;
        }

        @Override
        public void onClick(View view) {
            this.timer.cancel();
            this.owner.sendTip(0.0d);
            this.owner.tipDialog.dismiss();
        }
    }
