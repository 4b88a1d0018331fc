/*
 * Finishes an SOS send request. Both outcomes first hide the progress dialog. A valid reply then
 * shows the server's message on success, or the error text for its code on failure. A transport
 * failure is only logged, with no toast.
 */
package com.jalnoria.eber.ride;

import com.jalnoria.eber.models.responsemodels.IsSuccessResponse;
import com.jalnoria.eber.parser.TripDataHandler;
import com.jalnoria.eber.utils.AppLog;
import com.jalnoria.eber.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Tells the user whether the SOS reached the emergency contacts.
 */
class SosMessageCallback implements Callback<IsSuccessResponse> {
    final TripFragment screen;

    SosMessageCallback(TripFragment tripFragment) {
        this.screen = tripFragment;
    }

    @Override
    public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
        AppUtils.hideProgressDialog();
        // Replies that the parser rejects as invalid get no toast here; the user only sees the
        // progress dialog close.
        if (TripDataHandler.getInstance().isResponseValid(response)) {
            if (response.body().isSuccess()) {
                AppUtils.showToast(response.body().getMessage(), this.screen.activity);
            } else {
                AppUtils.showErrorToast(response.body().getErrorCode(), this.screen.activity);
            }
        }
    }

    @Override
    public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
        AppUtils.hideProgressDialog();
        AppLog.logThrowable(TripFragment.class.getSimpleName(), t);
    }
}
