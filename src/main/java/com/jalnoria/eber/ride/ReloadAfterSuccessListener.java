/*
 * Task success listener that ignores the result and calls moveToCurrentLocation(true) on the
 * owning MapFragment.
 */
package com.jalnoria.eber.ride;

import com.google.android.gms.tasks.OnSuccessListener;

class ReloadAfterSuccessListener implements OnSuccessListener {
    final MapFragment owner;

    ReloadAfterSuccessListener(MapFragment mapFragment) {
        owner = mapFragment;
    }

    @Override
    public void onSuccess(Object o) {
        owner.moveToCurrentLocation(true);
    }
}
