/*
 * Handles marker taps on the trip detail map by consuming them.
 */
package com.jalnoria.eber;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

class TripMarkerClickListener implements GoogleMap.OnMarkerClickListener {

    final TripHistoryDetailActivity activity;
    final boolean consumeClick;

    TripMarkerClickListener(TripHistoryDetailActivity activity) {
        this.activity = activity;
        this.consumeClick = true;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning true tells the map that the click has been handled, so the map neither centers
        // on the marker nor opens its info window.
        return consumeClick;
    }
}
