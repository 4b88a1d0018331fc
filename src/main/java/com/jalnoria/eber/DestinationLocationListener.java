/*
 * Handles the device's last known location on the destination screen. It points place searches at
 * that location and country, and fills the pickup only when the user has not typed one.
 */
package com.jalnoria.eber;

import android.location.Location;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.elite.user.R;
import com.jalnoria.eber.models.singleton.AddressUtils;
import com.jalnoria.eber.utils.AppUtils;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnSuccessListener;

class DestinationLocationListener implements OnSuccessListener<Location> {

    final DestinationSelectionActivity activity;

    DestinationLocationListener(DestinationSelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Location location) {
        if (location != null) {
            // Bias is applied whenever a location arrives, even if the pickup field is already
            // filled.
            activity.setPlacesFilter(AddressUtils.getInstance().getCountryCode(), location);
            // A pickup address the user has already entered is kept. The reverse lookup and the
            // stored pickup coordinates are set only when the field is empty.
            if (TextUtils.isEmpty(activity.etPickupAddress.getText().toString())) {
                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                // The reverse geocode runs on the shared AsyncTask thread pool.
                activity.new AddressFromLocationTask()
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, latLng);
                // The coordinates are stored right away, before the background address lookup
                // finishes.
                activity.addressUtils.setPickupLatLng(latLng);
            }
        } else {
            // A null location only shows a toast. No bias or pickup is set.
            AppUtils.showToast(activity.getResources().getString(
                    R.string.text_location_not_found), activity);
        }
    }
}
