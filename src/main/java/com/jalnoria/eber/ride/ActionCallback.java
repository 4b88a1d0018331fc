/*
 * Resolution callback for LocationHelper: once the location request is resolved, it calls
 * moveToCurrentLocation(true) on the owning MapFragment.
 */
package com.jalnoria.eber.ride;

import com.jalnoria.eber.utils.LocationHelper;

class ActionCallback implements LocationHelper.ResolutionCallback {
    final MapFragment owner;
    ActionCallback(MapFragment mapFragment) {
        owner = mapFragment;
    }

    @Override
    public void onResolved() {
        owner.moveToCurrentLocation(true);
    }
}
