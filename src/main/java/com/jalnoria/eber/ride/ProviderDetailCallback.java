/*
 * Fills the trip screen's driver card from a provider details reply. The reply is first stored
 * through the network helper. The screen then reads name, photo, car and rating back from the
 * activity's current trip, takes the driver's last reported position from the reply itself, and
 * redraws the map markers.
 */
package com.jalnoria.eber.ride;

import android.graphics.drawable.Drawable;

import com.elite.user.R;
import com.jalnoria.eber.MainDrawerActivity;
import com.jalnoria.eber.models.responsemodels.ProviderDetailResponse;
import com.jalnoria.eber.models.singleton.CurrentTrip;
import com.jalnoria.eber.parser.TripDataHandler;
import com.jalnoria.eber.utils.AppLog;
import com.jalnoria.eber.utils.GlideRequestBuilder;
import com.jalnoria.eber.utils.GlideRequestsProvider;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class ProviderDetailCallback implements Callback<ProviderDetailResponse> {
    final TripFragment screen;

    ProviderDetailCallback(TripFragment tripFragment) {
        this.screen = tripFragment;
    }

    @Override
    public void onResponse(Call<ProviderDetailResponse> call, Response<ProviderDetailResponse> response) {
        // Nothing on screen changes unless the reply is valid and saveProviderDetails accepts it;
        // the views read from currentTrip, so the save has to happen first.
        if (TripDataHandler.getInstance().isResponseValid(response) && this.screen.activity.networkHelper.saveProviderDetails(response.body())) {
            this.screen.driverNameView.setText(String.format("%s %s", this.screen.activity.currentTrip
                    .getProviderFirstName
                            (), this.screen.activity.currentTrip
                    .getProviderLastName()));
            GlideRequestBuilder<Drawable> request = GlideRequestsProvider
                    .with(this.screen.activity)
                    .load(this.screen.activity.currentTrip
                            .getProviderProfileImage());
            // The photo loads at 200 by 200 pixels, with the ellipse drawable as both placeholder
            // and error image and no fade-in.
            request.overrideDimensions(200, 200);
            request.setErrorDrawable(R.drawable.ellipse);
            request.placeholder(R.drawable.ellipse);
            request.dontAnimate();
            request.into(this.screen.driverPhotoView);
            // Provider status 6 skips the car model and number, leaving whatever those views
            // already show.
            if (CurrentTrip.getInstance().getIsProviderStatus() != 6) {
                this.screen.carModelView.setText
                        (this.screen.activity.currentTrip
                                .getProviderCarModal());
                this.screen.carNumberView.setText
                        (this.screen.activity.currentTrip
                                .getProviderCarNumber());
            }
            this.screen.ratingView.setText
                    (this.screen.activity.currentTrip
                            .getRating());
            // providerLocation is read with latitude at index 0 and longitude at index 1; a null
            // or empty list keeps the previous lastLocation.
            List<Double> providerLocations = response.body().getProvider().getProviderLocation();
            if (providerLocations != null && !providerLocations.isEmpty()) {
                this.screen.lastLocation = new LatLng(providerLocations.get(0).doubleValue(),
                        providerLocations.get(1).doubleValue());
            }
            // Markers are redrawn even when no new position came, with rotation 0 and the screen's
            // stored pickup and destination points.
            this.screen.updateMarkers(this.screen.lastLocation, this.screen.pickupLatLng,
                    this.screen.destinationLatLng, 0.0f);
        }
    }

    @Override
    public void onFailure(Call<ProviderDetailResponse> call, Throwable t) {
        // Failures are only logged, under the drawer activity's tag.
        AppLog.logThrowable(MainDrawerActivity.class.getSimpleName(), t);
    }
}
