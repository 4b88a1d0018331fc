package com.jalnoria.eber.ride;

import android.content.Context;

import com.jalnoria.eber.components.PaymentDialog;

/**
 * The payment mode chosen on the booking panel (0 card, 1 cash) is kept by the map and the
 * estimate is recomputed.
 */
class BookingPaymentModeListener extends PaymentDialog {
    final MapFragment host;

    BookingPaymentModeListener(MapFragment mapFragment, Context context) {
        super(context);
        this.host = mapFragment;
    }

    @Override
    public void onPaymentModeSelected(int position) {
        // setPaymentMode closes this dialog and may switch the chosen mode to the other one. The
        // estimate is asked for only after the mode is final.
        this.host.setPaymentMode(position);
        this.host.refreshEstimate();
    }
}
