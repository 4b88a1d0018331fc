// Stand-in for Google Maps' MarkerOptions (play-services-maps needs Google Play services to run):
// what a new marker starts with.
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    LatLng position;
    BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    /**
     * The point of the icon that sits on the position; nothing is drawn, so it isn't kept.
     */
    public MarkerOptions anchor(float u, float v) {
        return this;
    }
}
