package com.jalnoria.eber.ride;

import android.view.View;

/**
 * Sends the "setDestOnMap" action string to the host.
 */
class ShowDestOnMapListener implements View.OnClickListener {
    final TripHostFragment host;

    ShowDestOnMapListener(TripHostFragment tripHostFragment) {
        this.host = tripHostFragment;
    }

    @Override
    public void onClick(View v) {
        TripHostFragment.sendMapAction(this.host, "setDestOnMap");
    }
}
