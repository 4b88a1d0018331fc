package com.jalnoria.eber;

import com.google.android.gms.maps.c_2;

/**
 * Clears the static camera-moving flag when the map camera stops.
 */
class TripMapCameraIdleListener implements c_2.b_2 {

    final TripHistoryDetailActivity activity;

    TripMapCameraIdleListener(TripHistoryDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void g() {
        boolean cameraMoving = TripHistoryDetailActivity.cameraMoving;
        TripHistoryDetailActivity.setCameraMoving(false);
    }
}
