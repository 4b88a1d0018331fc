package com.jalnoria.eber;

import android.location.Address;
import android.location.Geocoder;

import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * The device's geocoder: every point gets the address a test gave (none by default). Robolectric's
 * own keeps an answer per Geocoder, and the app makes a new one for each lookup.
 */
@Implements(Geocoder.class)
public class ShadowDeviceGeocoder {
    /**
     * Static, so every Geocoder the app creates sees the same answer; a test sets it before the
     * lookup runs.
     */
    static List<Address> answer = Collections.emptyList();

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        return answer;
    }

    /**
     * Run between tests, so an address set by one test never reaches the next.
     */
    @Resetter
    public static void reset() {
        answer = Collections.emptyList();
    }
}
