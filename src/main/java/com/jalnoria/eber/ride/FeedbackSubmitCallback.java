/*
 * Handles the reply to the rating request sent by FeedbackFragment. A successful reply sets the
 * current trip's provider-accepted value to 2 and switches the activity back to the map. A valid
 * reply that is not a success shows the error code instead.
 */
package com.jalnoria.eber.ride;

import com.jalnoria.eber.models.responsemodels.IsSuccessResponse;
import com.jalnoria.eber.parser.TripDataHandler;
import com.jalnoria.eber.utils.AppLog;
import com.jalnoria.eber.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class FeedbackSubmitCallback implements Callback<IsSuccessResponse> {
    final FeedbackFragment fragment;

    FeedbackSubmitCallback(FeedbackFragment feedbackFragment) {
        fragment = feedbackFragment;
    }

    @Override
    public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
        if (TripDataHandler.getInstance().isResponseValid(response)) {
            if (response.body().isSuccess()) {
                // The trip value is changed before showMapFragment runs, so the trip state is
                // already updated when the screen switches.
                fragment.activity.currentTrip.setIsProviderAccepted(2);
                fragment.activity.showMapFragment();
            } else {
                AppUtils.showErrorToast(response.body().getErrorCode(), fragment.activity);
            }
            // Hidden for both outcomes once the response is valid.
            AppUtils.hideProgressDialog();
        }
    }

    @Override
    public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
        AppLog.logThrowable(FeedbackFragment.class.getSimpleName(), t);
        // A transport failure hides progress but does not navigate, so the user stays on the
        // feedback screen and the done button still works.
        AppUtils.hideProgressDialog();
    }
}
