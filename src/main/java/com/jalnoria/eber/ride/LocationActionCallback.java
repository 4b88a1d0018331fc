/*
 * Resolution callback for LocationHelper that, once resolved, calls moveToCurrentLocation(true) on
 * the owning MapFragment.
 */
package com.jalnoria.eber.ride;

import com.jalnoria.eber.utils.LocationHelper;

class LocationActionCallback implements LocationHelper.ResolutionCallback {
    final MapFragment owner;

    LocationActionCallback(MapFragment mapFragment) {
        owner = mapFragment;
    }

    @Override
    public void onResolved() {
        owner.moveToCurrentLocation(true);
    }
}
