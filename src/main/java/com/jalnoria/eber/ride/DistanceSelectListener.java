package com.jalnoria.eber.ride;

import android.content.Context;

import com.jalnoria.eber.components.PaymentDialog;

/**
 * Despite the payment dialog base, the selected position is stored as the distance unit and the
 * estimate is recomputed.
 */
class DistanceSelectListener extends PaymentDialog {
    final TripHostFragment host;

    DistanceSelectListener(TripHostFragment tripHostFragment, Context context) {
        super(context);
        this.host = tripHostFragment;
    }

    @Override
    public void onPaymentModeSelected(int position) {
        TripHostFragment.setDistanceUnit(this.host, position);
        this.host.refreshEstimate();
    }
}
