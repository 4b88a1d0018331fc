package com.jalnoria.eber.ride;

import android.view.View;

class DestLaterClickListener implements View.OnClickListener {
    final MapFragment bookingActivity;

    DestLaterClickListener(MapFragment mapFragment) {
        this.bookingActivity = mapFragment;
    }

    @Override
    public void onClick(View view) {
        this.bookingActivity.setDestination("setDestLater");
    }
}
