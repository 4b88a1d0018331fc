package com.jalnoria.eber;

import android.location.Location;

import com.google.android.gms.tasks.OnSuccessListener;

class LastLocationCallback implements OnSuccessListener<Location> {
    final MainActivity activity;

    LastLocationCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Location location) {
        // Got last known location. In some rare situations this can be null.
        activity.location = location;
        if (activity.location != null) {
            activity.new LocationGeocodeTask().execute();
        } else {
            // Without a location the geocode task cannot run, so country selection falls back to
            // index 0.
            activity.selectCountry(0);
        }
    }
}
