/*
 * Retrofit callback for the route request of TripHistoryDetailActivity. A valid and successful
 * reply passes its start-to-end location list to setTripPath, which stores the points and redraws
 * the map. An invalid or unsuccessful reply is dropped silently, and a transport failure is only
 * logged under the activity's tag.
 */
package com.jalnoria.eber;

import com.jalnoria.eber.models.responsemodels.TripPathResponse;
import com.jalnoria.eber.utils.AppLog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Hands the travelled points of a past trip to the detail screen's map.
 */
class TripHistoryPathCallback implements Callback<TripPathResponse> {

    final TripHistoryDetailActivity activity;

    TripHistoryPathCallback(TripHistoryDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<TripPathResponse> call, Response<TripPathResponse> response) {
        if (activity.networkHelper.isResponseValid(response) && response.body().isSuccess()) {
            activity.setTripPath(response.body().getTriplocation().getStartTripToEndTripLocations());
        }
    }

    @Override
    public void onFailure(Call<TripPathResponse> call, Throwable throwable) {
        AppLog.logThrowable(TripHistoryDetailActivity.class.getSimpleName(), throwable);
    }
}
