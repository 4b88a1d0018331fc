/*
 * Applies one socket trip detail to the trip screen on the UI thread. If the trip-updated flag is
 * set, the screen refetches its user status and the rest is skipped. Otherwise it may show the
 * total distance, takes the driver's new position if one came, and redraws the markers with a
 * rotation.
 */
package com.jalnoria.eber.ride;

import com.jalnoria.eber.models.datamodels.TripDetailOnSocket;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

class TripDetailUpdateRunnable implements Runnable {
    final TripDetailOnSocket tripDetail;
    final TripDetailSocketListener owner;

    TripDetailUpdateRunnable(TripDetailSocketListener tripDetailSocketListener, TripDetailOnSocket
            root) {
        this.owner = tripDetailSocketListener;
        this.tripDetail = root;
    }

    @Override
    public void run() {
        // When isTripUpdated is set, fetchUserStatus replaces this update, and no marker or
        // distance changes are made.
        if (this.tripDetail.isTripUpdated()) {
            this.owner.screen.fetchUserStatus();
            return;
        }
        // Status 6 with a map ready shows the total distance the socket gave.
        if (this.owner.screen.activity.currentTrip.getIsProviderStatus() == 6 && this.owner
                .screen.googleMap != null) {
            this.owner.screen.showTotalDistance(this.tripDetail.getTotalDistance());
        }
        // Index 0 is latitude and index 1 longitude; a missing or empty list keeps the last known
        // position. For the rotation below, a socket bearing of 90 with currentBearing 30 gives
        // 60.
        List<Double> newLocation = this.tripDetail.getProviderLocations();
        if (newLocation != null && !newLocation.isEmpty()) {
            this.owner.screen.lastLocation = new LatLng(newLocation.get(0)
                    .doubleValue(), newLocation.get(1).doubleValue());
        }
        // Rotation is the change from currentBearing, which is not updated here.
        this.owner.screen.updateMarkers(this.owner.screen.lastLocation, this.owner
                        .screen.pickupLatLng, this.owner.screen.destinationLatLng, (float)
                (this.tripDetail.getBearing() - this.owner.screen.currentBearing));
    }
}
