/*
 * Runs on the UI thread to move a provider's marker to a pushed location. It looks up the marker
 * by provider id in the fragment's providerMarkers. It then calls animateMarker with the new
 * LatLng, a linear fixed interpolator and the bearing cast to float.
 */
package com.jalnoria.eber.ride;

import com.jalnoria.eber.models.datamodels.ProviderLocation;
import com.jalnoria.eber.utils.LatLngInterpolator;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

class ProviderLocationUpdater implements Runnable {
    final ProviderLocationListener owner;
    final ProviderLocation location;

    ProviderLocationUpdater(ProviderLocationListener providerLocationListener, ProviderLocation providerLocation) {
        owner = providerLocationListener;
        location = providerLocation;
    }

    @Override
    public void run() {
        Marker providerMarker =
                owner.fragment.providerMarkers.get(location.getProviderId());
        // The update is skipped for a null or empty list, or when either coordinate is exactly 0.
        // For example, a location of [0, 77.2] is ignored.
        if (location.getLocation() != null &&
                !location.getLocation().isEmpty() &&
                location.getLocation().get(0) != 0
                && location.getLocation().get(1) != 0) {
            // Index 0 is read as latitude and index 1 as longitude.
            owner.fragment.animateMarker(providerMarker,
                    new LatLng(location.getLocation().get(0),
                            location.getLocation().get(1)), new LatLngInterpolator.LinearFixedInterpolator(),
                    (float) location.getBearing());
        }
    }
}
