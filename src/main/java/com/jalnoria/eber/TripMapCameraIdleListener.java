/*
 * Clears the trip detail screen's static camera-moving flag once the map camera comes to rest.
 */
package com.jalnoria.eber;

import com.google.android.gms.maps.GoogleMap;

class TripMapCameraIdleListener implements GoogleMap.OnCameraIdleListener {

    final TripHistoryDetailActivity activity;

    TripMapCameraIdleListener(TripHistoryDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCameraIdle() {
        TripHistoryDetailActivity.setCameraMoving(false);
    }
}
