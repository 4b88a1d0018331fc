/*
 * Marker click listener that always reports the click as handled, so the map skips its default of
 * centring on the marker and opening its info window.
 */
package com.jalnoria.eber.ride;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

class MarkerClickListener implements GoogleMap.OnMarkerClickListener {
    final boolean enabled = true;
    final MapFragment owner;

    MarkerClickListener(MapFragment mapFragment) {
        owner = mapFragment;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return enabled;
    }
}
