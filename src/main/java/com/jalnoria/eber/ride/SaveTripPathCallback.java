package com.jalnoria.eber.ride;

import com.jalnoria.eber.models.responsemodels.IsSuccessResponse;
import com.jalnoria.eber.utils.AppLog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit callback for saving the trip path; a successful response triggers no action, and only
 * transport failures are logged.
 */
class SaveTripPathCallback implements Callback<IsSuccessResponse> {
    final TripFragment owner;

    SaveTripPathCallback(TripFragment tripFragment) {
        owner = tripFragment;
    }

    /**
     * The reply is not read, so a save the server refused is neither shown nor retried.
     */
    @Override
    public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {

    }

    @Override
    public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
        // Logged under the TripFragment tag so these entries group with the fragment's own log
        // output.
        AppLog.logThrowable(TripFragment.class.getSimpleName(), t);
    }
}
