/*
 * On task success, it calls moveToCurrentLocation(true) on MapFragment and then setDestination
 * with "setDestFromBar", in that order.
 */
package com.jalnoria.eber.ride;

import com.google.android.gms.tasks.OnSuccessListener;

class SetDestinationSuccessListener implements OnSuccessListener {
    final MapFragment owner;

    SetDestinationSuccessListener(MapFragment mapFragment) {
        owner = mapFragment;
    }

    @Override
    public void onSuccess(Object o) {
        owner.moveToCurrentLocation(true);
        owner.setDestination("setDestFromBar");
    }
}
