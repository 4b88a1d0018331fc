package com.jalnoria.eber.ride;

import com.google.android.gms.maps.GoogleMap;

/**
 * Camera animation callback of the trip map; nothing waits for the camera to stop, so neither
 * the end nor an interruption needs handling.
 */
class CameraAnimationCallback implements GoogleMap.CancelableCallback {
    final TripFragment owner;

    /**
     * The fragment is kept but neither callback below uses it.
     */
    CameraAnimationCallback(TripFragment tripFragment) {
        owner = tripFragment;
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onCancel() {
    }
}
