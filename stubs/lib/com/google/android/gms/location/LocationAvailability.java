// Stand-in for Play services' LocationAvailability (play-services-location needs Google Play
// services to run); the GPS provider's updates never report it.
package com.google.android.gms.location;

public final class LocationAvailability {

    private LocationAvailability() {
    }
}
