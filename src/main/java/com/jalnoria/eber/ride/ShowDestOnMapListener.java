/*
 * Click listener that passes the fixed key setDestOnMap to the map screen's setDestination.
 */
package com.jalnoria.eber.ride;

import android.view.View;

class ShowDestOnMapListener implements View.OnClickListener {
    final MapFragment host;

    ShowDestOnMapListener(MapFragment mapFragment) {
        this.host = mapFragment;
    }

    @Override
    public void onClick(View v) {
        this.host.setDestination("setDestOnMap");
    }
}
