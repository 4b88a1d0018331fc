// Stand-in for Google Maps' CameraUpdateFactory (play-services-maps needs Google Play services to
// run). No tiles are drawn, so a bounds update centres on the bounds and keeps the zoom.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate(camera -> position);
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(camera -> CameraPosition.builder(camera).target(latLng).zoom(zoom)
                .build());
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate(camera -> CameraPosition.builder(camera).target(bounds.getCenter())
                .build());
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height,
                                               int padding) {
        return newLatLngBounds(bounds, padding);
    }
}
