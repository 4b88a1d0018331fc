/*
 * Retrofit callback for MapFragment's create-trip request. A successful body is saved, the
 * searching state ends and the server message is shown. A failed body clears tripPending and opens
 * either a retry dialog or an error toast.
 */
package com.jalnoria.eber.ride;

import com.jalnoria.eber.models.responsemodels.CreateTripResponse;
import com.jalnoria.eber.parser.TripDataHandler;
import com.jalnoria.eber.utils.AppLog;
import com.jalnoria.eber.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class CreateTripCallback implements Callback<CreateTripResponse> {
    final MapFragment owner;

    CreateTripCallback(MapFragment mapFragment) {
        this.owner = mapFragment;
    }

    @Override
    public void onResponse(Call<CreateTripResponse> call, Response<CreateTripResponse> response) {
        // If isResponseValid rejects the reply, nothing here runs, so the progress dialog and
        // tripPending are left as they were.
        if (TripDataHandler.getInstance().isResponseValid(response)) {
            if (response.body().isSuccess()) {
                TripDataHandler.getInstance().saveCreateTripResponse(response.body());
                AppUtils.hideProgressDialog();
                // On success tripPending is not cleared here.
                this.owner.setSearching(false);
                AppUtils.showToast(response.body().getMessage(), this.owner.activity);
                return;
            }
            this.owner.tripPending = false;
            AppUtils.hideProgressDialog();
            // Only error code 464, compared through its string form, opens the retry dialog; any
            // other code goes to showErrorToast.
            if (String.valueOf(response.body().getErrorCode()).equals("464")) {
                this.owner.showRetryDialog();
                return;
            }
            AppUtils.showErrorToast(response.body().getErrorCode(), this.owner.activity);
        }
    }

    @Override
    public void onFailure(Call<CreateTripResponse> call, Throwable throwable) {
        AppLog.logThrowable(MapFragment.class.getSimpleName(), throwable);
        // A network failure clears tripPending and the progress dialog but shows no message.
        this.owner.tripPending = false;
        AppUtils.hideProgressDialog();
    }
}
