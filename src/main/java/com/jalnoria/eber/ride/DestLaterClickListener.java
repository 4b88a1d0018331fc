/*
 * Click handler that makes MapFragment defer the destination by passing the fixed key
 * "setDestLater" to setDestination.
 */
package com.jalnoria.eber.ride;

import android.view.View;

class DestLaterClickListener implements View.OnClickListener {
    final MapFragment owner;

    DestLaterClickListener(MapFragment mapFragment) {
        this.owner = mapFragment;
    }

    @Override
    public void onClick(View view) {
        this.owner.setDestination("setDestLater");
    }
}
