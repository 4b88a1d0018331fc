/*
 * Handles MapFragment's nearby-providers reply. When providers are found it enables ride-now,
 * frames the first provider against the pickup once, redraws overlays and the route, and replaces
 * the provider list. When none are found it clears overlays, may disable ride-now, redraws the
 * route and shows an ETA of 0 minutes.
 */
package com.jalnoria.eber.ride;

import com.elite.user.R;
import com.jalnoria.eber.models.datamodels.Provider;
import com.jalnoria.eber.models.responsemodels.ProviderDetailResponse;
import com.jalnoria.eber.parser.TripDataHandler;
import com.jalnoria.eber.utils.AppLog;
import com.google.android.gms.maps.model.LatLng;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class NearbyProvidersCallback implements Callback<ProviderDetailResponse> {
    final MapFragment owner;

    NearbyProvidersCallback(MapFragment mapFragment) {
        this.owner = mapFragment;
    }

    @Override
    public void onResponse(Call<ProviderDetailResponse> call, Response<ProviderDetailResponse> response) {
        if (TripDataHandler.getInstance().isResponseValid(response)) {
            if (response.body().isSuccess()) {
                this.owner.setRideNowAvailable(true);
                this.owner.rideNowButton.setEnabled(true);
                this.owner.rideNowButton.setAlpha(1.0f);
                // Only the first provider is used for the camera. Its location list is read with
                // index 0 as latitude and index 1 as longitude, matching the LatLng constructor.
                Provider provider = response.body().getProviders().get(0);
                // pendingInitialCamera makes this camera move happen once: it is cleared after the
                // first successful reply that uses it.
                if (this.owner.pendingInitialCamera) {
                    this.owner.drawProviderToPickup(this.owner.activity.addressUtils.getPickupLatLng(), new LatLng(provider.getProviderLocation().get(0), provider.getProviderLocation().get(1)));
                    this.owner.pendingInitialCamera = false;
                }
                // Markers and polylines are cleared before drawRoute and refreshMarkers, so the
                // redraw starts from an empty map.
                this.owner.markerHelper.clearMarkers();
                this.owner.polylines.clear();
                this.owner.drawRoute(this.owner.activity.addressUtils.getPickupLatLng(), this.owner.activity.addressUtils.getDestinationLatLng(), true);
                this.owner.refreshMarkers();
                // Both collections are emptied before addAll, so providers holds exactly this
                // reply's entries when updateProviderList runs.
                this.owner.providerMarkers.clear();
                this.owner.providers.clear();
                this.owner.providers.addAll(response.body().getProviders());
                this.owner.updateProviderList();
                return;
            }
            this.owner.markerHelper.clearMarkers();
            this.owner.polylines.clear();
            this.owner.setRideNowAvailable(false);
            // The button is disabled and dimmed to half opacity only while its text equals
            // text_ride_now; with any other label it keeps its current state.
            if (this.owner.activity.getResources().getString(R.string.text_ride_now).equals(this.owner.rideNowButton.getText().toString())) {
                this.owner.rideNowButton.setEnabled(false);
                this.owner.rideNowButton.setAlpha(0.5f);
            }
            this.owner.drawRoute(this.owner.activity.addressUtils.getPickupLatLng(), this.owner.activity.addressUtils.getDestinationLatLng(), true);
            // The label reads the text_eta string, then " : 0", then the minute unit string.
            this.owner.etaLabel.setText(this.owner.activity.getResources().getString(R.string.text_eta) + " : 0" + this.owner.activity.getResources().getString(R.string.text_unit_min));
        }
    }

    @Override
    public void onFailure(Call<ProviderDetailResponse> call, Throwable throwable) {
        // Failures are only logged; the button and map are left as they were.
        AppLog.logThrowable(MapFragment.class.getSimpleName(), throwable);
    }
}
