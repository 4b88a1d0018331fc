// Stand-in for Play services' LocationSettingsRequest (play-services-location needs Google Play
// services to run): the requests whose settings are checked; the check looks at the GPS provider
// alone, so they aren't kept.
package com.google.android.gms.location;

public final class LocationSettingsRequest {

    private LocationSettingsRequest() {
    }

    public static final class Builder {
        public Builder addLocationRequest(LocationRequest request) {
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest();
        }
    }
}
