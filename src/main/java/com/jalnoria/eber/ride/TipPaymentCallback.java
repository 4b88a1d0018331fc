/*
 * Handles the server's answer to a tip payment on the trip screen. Each valid reply first notifies
 * the screen of a trip update; then success ends the trip, while failure shows the server's error
 * code.
 */
package com.jalnoria.eber.ride;

import com.jalnoria.eber.models.responsemodels.IsSuccessResponse;
import com.jalnoria.eber.parser.TripDataHandler;
import com.jalnoria.eber.utils.AppLog;
import com.jalnoria.eber.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class TipPaymentCallback implements Callback<IsSuccessResponse> {
    final TripFragment screen;

    TipPaymentCallback(TripFragment tripFragment) {
        this.screen = tripFragment;
    }

    @Override
    public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
        if (TripDataHandler.getInstance().isResponseValid(response)) {
            // notifyTripUpdate runs before the success check, so it also happens when the payment
            // is refused.
            this.screen.notifyTripUpdate();
            AppUtils.hideProgressDialog();
            if (response.body().isSuccess()) {
                this.screen.onTripEnded();
            } else {
                AppUtils.showErrorToast(response.body().getErrorCode(), this.screen.activity);
            }
        }
    }

    @Override
    public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
        // On failure only a log entry is made.
        AppLog.logThrowable(TripFragment.class.getSimpleName(), t);
    }
}
