/*
 * Stores the current device location on the main drawer activity and uses it to bias the place
 * suggestions from the activity's adapter toward that point.
 */
package com.jalnoria.eber;

import android.location.Location;

import com.elite.user.R;
import com.jalnoria.eber.utils.AppUtils;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.libraries.places.api.model.RectangularBounds;

class MainDrawerLocationListener implements OnSuccessListener<Location> {

    final MainDrawerActivity activity;

    MainDrawerLocationListener(MainDrawerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Location location) {
        // The location is assigned before the null check, so a null result also clears any earlier
        // currentLocation.
        activity.currentLocation = location;
        if (activity.currentLocation != null) {
            LatLng latLng = new LatLng(activity.currentLocation.getLatitude(),
                    activity.currentLocation.getLongitude());
            // Both corners are the same point, which gives a zero-area rectangle that acts as a
            // location bias rather than a real area.
            RectangularBounds bounds = RectangularBounds.newInstance(
                    latLng, latLng);
            activity.adapter.setLocationBias(bounds);
        } else {
            AppUtils.showToast(activity.getResources().getString(
                    R.string.text_location_not_found), activity);
        }
    }
}
