/*
 * Handles the server reply to a destination change made from TripFragment. On success it shows the
 * message and, for provider status 6 or 4, redraws the route from the pickup point to the returned
 * destination. It then sets destinationUpdated, hides progress and notifies the fragment of the
 * trip update. A valid reply that is not a success shows the error code and hides progress.
 */
package com.jalnoria.eber.ride;

import com.jalnoria.eber.models.responsemodels.UpdateDestinationResponse;
import com.jalnoria.eber.parser.TripDataHandler;
import com.jalnoria.eber.utils.AppLog;
import com.jalnoria.eber.utils.AppUtils;
import com.google.android.gms.maps.model.LatLng;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class DestinationUpdateCallback implements Callback<UpdateDestinationResponse> {
    final TripFragment owner;

    DestinationUpdateCallback(TripFragment tripFragment) {
        owner = tripFragment;
    }

    @Override
    public void onResponse(Call<UpdateDestinationResponse> call,
                           Response<UpdateDestinationResponse> response) {
        if (TripDataHandler.getInstance().isResponseValid(response)) {
            if (response.body().isSuccess()) {
                AppUtils.showToast(response.body().getMessage(), owner.activity);
                // The route is redrawn only for provider status 6 or 4. For any other status, only
                // the flag, the progress and the notification change.
                if (owner.activity.currentTrip.getIsProviderStatus() == 6 ||
                        owner.activity.currentTrip.getIsProviderStatus() == 4) {
                    // The destination comes back as a list read as latitude at index 0 and
                    // longitude at index 1. The last argument comes from the ride-status
                    // preference.
                    owner.mapHelper.drawRoute(owner.pickupLatLng,
                            new LatLng(response.body().getDestinationLocation().get(0),
                                    response.body().getDestinationLocation().get(1)),
                            owner.activity.preferenceHelper.isRideStatusEnabled());
                }
                owner.destinationUpdated = true;
                // Progress is hidden before notifyTripUpdate, so the notification runs with the
                // dialog already gone.
                AppUtils.hideProgressDialog();
                owner.notifyTripUpdate();
            } else {
                AppUtils.showErrorToast(response.body().getErrorCode(), owner.activity);
                AppUtils.hideProgressDialog();
            }
        }
    }

    @Override
    public void onFailure(Call<UpdateDestinationResponse> call, Throwable t) {
        AppLog.logThrowable(TripFragment.class.getSimpleName(), t);
        AppUtils.hideProgressDialog();
    }
}
