/*
 * Payment choice dialog on the trip screen that asks the screen to switch payment type only when
 * the picked mode differs from the current trip's.
 */
package com.jalnoria.eber.ride;

import android.content.Context;

import com.jalnoria.eber.components.PaymentDialog;
import com.jalnoria.eber.models.singleton.CurrentTrip;

class PaymentModeDialogListener extends PaymentDialog {
    final TripFragment screen;

    PaymentModeDialogListener(TripFragment tripFragment, Context context) {
        super(context);
        this.screen = tripFragment;
    }

    @Override
    public void onPaymentModeSelected(int mode) {
        if (CurrentTrip.getInstance().getPaymentMode() != mode) {
            this.screen.updatePaymentType(mode);
        }
        // The dialog closes whether or not the mode changed.
        dismiss();
    }
}
