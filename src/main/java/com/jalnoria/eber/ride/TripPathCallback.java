/*
 * Handles the stored-path reply for an active trip in TripFragment. For a successful reply it
 * draws the pickup-to-destination route, either by parsing the route string the reply carries or
 * by asking mapHelper to draw one. It then appends every recorded trip point to routeOptions.
 */
package com.jalnoria.eber.ride;

import android.text.TextUtils;

import com.jalnoria.eber.models.responsemodels.TripPathResponse;
import com.jalnoria.eber.parser.TripDataHandler;
import com.jalnoria.eber.utils.AppLog;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class TripPathCallback implements Callback<TripPathResponse> {
    final TripFragment owner;

    TripPathCallback(TripFragment tripFragment) {
        this.owner = tripFragment;
    }

    @Override
    public void onResponse(Call<TripPathResponse> call, Response<TripPathResponse> response) {
        if (TripDataHandler.getInstance().isResponseValid(response) && response.body().isSuccess()) {
            String googlePickUpLocationToDestinationLocation = response.body().getTriplocation().getGooglePickUpLocationToDestinationLocation();
            // Without a destination no route is drawn, only a log line, but the recorded points
            // below are still added.
            if (this.owner.destinationLatLng != null) {
                if (TextUtils.isEmpty(googlePickUpLocationToDestinationLocation)) {
                    // An empty route string falls back to drawRoute between pickup and
                    // destination, passing the ride-status preference flag.
                    this.owner.mapHelper.drawRoute(this.owner.pickupLatLng, this.owner.destinationLatLng, this.owner.activity.preferenceHelper.isRideStatusEnabled());
                } else {
                    // mapHelper.new creates the inner ParseRouteTask bound to this mapHelper
                    // instance, which then parses the route string in execute.
                    this.owner.mapHelper.new ParseRouteTask(39).execute(new String[]{googlePickUpLocationToDestinationLocation});
                }
            } else {
                AppLog.logInfo("tripFragment", "destLatLng = " + String.valueOf(this.owner.destinationLatLng));
            }
            List<List<Double>> startTripToEndTripLocations = response.body().getTriplocation().getStartTripToEndTripLocations();
            int size = startTripToEndTripLocations.size();
            for (int i = 0; i < size; i++) {
                List<Double> location = startTripToEndTripLocations.get(i);
                // Each point is a two-element list read as latitude then longitude, so [10.0,
                // 20.0] becomes LatLng(10.0, 20.0); points are appended after any routeOptions
                // already holds.
                this.owner.routeOptions.add(new LatLng(location.get(0).doubleValue(), location.get(1).doubleValue()));
            }
        }
    }

    @Override
    public void onFailure(Call<TripPathResponse> call, Throwable throwable) {
        AppLog.logThrowable(TripFragment.class.getSimpleName(), throwable);
    }
}
