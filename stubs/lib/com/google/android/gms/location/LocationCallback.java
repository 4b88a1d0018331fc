// Stand-in for Play services' LocationCallback (play-services-location needs Google Play services
// to run).
package com.google.android.gms.location;

public class LocationCallback {

    public void onLocationResult(LocationResult result) {
    }

    public void onLocationAvailability(LocationAvailability availability) {
    }
}
