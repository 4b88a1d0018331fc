// Stand-in for Google Maps' UiSettings (play-services-maps needs Google Play services to run): the
// map draws no controls, so the switches change nothing.
package com.google.android.gms.maps;

public final class UiSettings {

    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setMapToolbarEnabled(boolean enabled) {
    }
}
