/*
 * Receives the last known device location and uses it to set up the map. The location is stored on
 * the activity. When it is present, an AddressTask runs for the coordinates and the pickup point
 * is updated, unless the booking panel is open. The camera is then centred there at zoom 17,
 * animated or moved instantly depending on the flag. A null location requests live location
 * updates instead.
 */
package com.jalnoria.eber.ride;

import android.location.Location;
import android.os.AsyncTask;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnSuccessListener;
import com.jalnoria.eber.ride.MapFragment.AddressTask;

class LastLocationSuccessListener implements OnSuccessListener<Location> {
    final boolean animateCamera;
    final MapFragment owner;

    LastLocationSuccessListener(MapFragment mapFragment, boolean animateCamera) {
        owner = mapFragment;
        this.animateCamera = animateCamera;
    }

    @Override
    public void onSuccess(Location location) {
        // The value is stored before the null check, so a null result also replaces the activity's
        // previous location.
        owner.activity.currentLocation = location;
        Location currentLocation = owner.activity.currentLocation;
        if (currentLocation != null) {
            LatLng currentLatLong =
                    new LatLng(currentLocation.getLatitude(), owner.activity.currentLocation.getLongitude());
            // While the booking panel is shown, the pickup point and its address are left as they
            // are, and only the camera moves.
            if (!owner.isBookingPanelVisible()) {
                AddressTask addressTask = owner.new AddressTask();
                // The lookup runs on the shared AsyncTask thread pool.
                addressTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, currentLatLong);
                owner.activity.addressUtils.setPickupLatLng(currentLatLong);
                owner.onPickupLocationChanged();
            }
            CameraPosition.Builder builder = new CameraPosition.Builder();
            builder.target(currentLatLong);
            builder.zoom(17.0F);
            owner.cameraPosition = builder.build();
            // The flag set at construction chooses between a smooth animation and an instant jump
            // to the same 17x-zoom position.
            if (animateCamera) {
                owner.googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(owner.cameraPosition));
            } else {
                owner.googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(owner.cameraPosition));
            }

        } else {
            // With no cached fix, live updates are requested and the camera is not moved.
            owner.activity.locationHelper.requestLocationUpdates();
        }
    }
}
