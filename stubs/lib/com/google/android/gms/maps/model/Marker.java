// Stand-in for Google Maps' Marker (play-services-maps needs Google Play services to run): a pin on
// a GoogleMap that keeps what the app sets on it; removing it takes it off its map's list.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {

    private final List<Marker> owner;
    private LatLng position;
    private final BitmapDescriptor icon;
    private float rotation;

    public Marker(List<Marker> owner, MarkerOptions options) {
        this.owner = owner;
        position = options.position;
        icon = options.icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    /**
     * Nothing is drawn, so the anchor isn't kept.
     */
    public void setAnchor(float u, float v) {
    }

    /**
     * Not in the real API (which draws the icon): the picture the marker shows.
     */
    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void remove() {
        owner.remove(this);
    }
}
