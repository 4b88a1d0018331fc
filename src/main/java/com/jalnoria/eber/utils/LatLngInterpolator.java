/*
 * Linear interpolation between two map positions, for a fraction from 0 (giving a) to 1 (giving
 * b). The two variants differ only in how they treat longitude.
 */
package com.jalnoria.eber.utils;

import com.google.android.gms.maps.model.LatLng;

public interface LatLngInterpolator {

    LatLng interpolate(float fraction, LatLng a, LatLng b);

    class LinearFixedInterpolator implements LatLngInterpolator {

        @Override
        public LatLng interpolate(float fraction, LatLng a, LatLng b) {
            double lat = (b.latitude - a.latitude) * fraction + a.latitude;
            double lngDelta = b.longitude - a.longitude;

            // Take the shortest path across the 180th meridian.
            if (Math.abs(lngDelta) > 180) {
                // Example: 170 to -170 gives a delta of -340, which becomes 20, so fraction 0.5
                // yields 180 rather than 0.
                lngDelta -= Math.signum(lngDelta) * 360;
            }
            double lng = lngDelta * fraction + a.longitude;
            return new LatLng(lat, lng);
        }
    }

    class LinearInterpolator implements LatLngInterpolator {
        @Override
        public LatLng interpolate(float fraction, LatLng a, LatLng b) {
            // simple linear interpolation algorithm
            double lat = (b.latitude - a.latitude) * fraction + a.latitude;
            // Longitude is not wrapped here, so 170 to -170 passes through 0 the long way.
            double lng = (b.longitude - a.longitude) * fraction + a.longitude;
            return new LatLng(lat, lng);
        }
    }

}
