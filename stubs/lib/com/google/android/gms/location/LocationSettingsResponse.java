// Stand-in for Play services' LocationSettingsResponse (play-services-location needs Google Play
// services to run): the answer of a successful settings check.
package com.google.android.gms.location;

public class LocationSettingsResponse {

    LocationSettingsResponse() {
    }
}
