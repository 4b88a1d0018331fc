/*
 * Handles the confirm button of TripFragment's tip dialog: it stops the countdown, parses the
 * typed amount and sends it as a tip before closing the dialog, or shows a toast asking for an
 * amount.
 */
package com.jalnoria.eber.ride;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;

import com.elite.user.R;
import com.jalnoria.eber.components.MyFontEdittextView;
import com.jalnoria.eber.utils.AppUtils;

class AmountConfirmClickListener implements View.OnClickListener {
        final MyFontEdittextView amountInput;
        final CountDownTimer timer;
        final TripFragment owner;

        AmountConfirmClickListener(TripFragment tripFragment, CountDownTimer countDownTimer, MyFontEdittextView myFontEdittextView) {
            this.owner = tripFragment;
            this.timer = countDownTimer;
            this.amountInput = myFontEdittextView;
        }

        @Override
        public void onClick(View view) {
            // The timer is cancelled first, even when the input then turns out invalid, so the
            // countdown stops as soon as confirm is pressed.
            this.timer.cancel();
            String amount = this.amountInput.getText().toString();
            if (!TextUtils.isEmpty(amount)) {
                try {
                    // Text such as "abc" or "." throws NumberFormatException and reaches the same
                    // toast as empty input, while the dialog stays open; "1e3" parses to 1000.0.
                    this.owner.sendTip(Double.parseDouble(amount));
                    this.owner.tipDialog.dismiss();
                    return;
                } catch (NumberFormatException ignored) {
                }
            }
            AppUtils.showToast(this.owner.activity.getResources().getString(R.string.text_plz_enter_amount), this.owner.activity);
        }
    }
