// Stand-in for the Google Places SDK (not served by any registry): autocomplete and place details
// worked out on the device from a small list of made-up places (see net/KnownPlaces).
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.libraries.places.api.net.PlacesClient;

public final class Places {

    private Places() {
    }

    /**
     * Nothing to set up: the places are listed on the device, so the key is never sent anywhere.
     */
    public static void initialize(Context context, String key) {
    }

    public static PlacesClient createClient(Context context) {
        return new PlacesClient(context);
    }
}
