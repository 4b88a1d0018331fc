// Stand-in for the Google Places SDK (not served by any registry): the details of one place, as
// far as the fields asked for in the fetch.
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

public final class Place {

    /**
     * The details a fetch can ask for.
     */
    public enum Field {
        ID, NAME, LAT_LNG
    }

    private final LatLng latLng;

    /**
     * @param latLng null when LAT_LNG was not asked for
     */
    public Place(LatLng latLng) {
        this.latLng = latLng;
    }

    public LatLng getLatLng() {
        return latLng;
    }
}
