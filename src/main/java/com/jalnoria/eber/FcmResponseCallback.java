/*
 * Reports the outcome of a request made from the messaging service as a toast. It shows the
 * server's message on success and the text for its error code otherwise; network failures are only
 * logged.
 */
package com.jalnoria.eber;

import com.jalnoria.eber.models.responsemodels.IsSuccessResponse;
import com.jalnoria.eber.parser.TripDataHandler;
import com.jalnoria.eber.utils.AppLog;
import com.jalnoria.eber.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class FcmResponseCallback implements Callback<IsSuccessResponse> {
    final FcmMessagingService service;

    FcmResponseCallback(FcmMessagingService fcmMessagingService) {
        this.service = fcmMessagingService;
    }

    @Override
    public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
        // Validity is checked through the TripDataHandler singleton, and the service itself serves
        // as the toast context.
        if (TripDataHandler.getInstance().isResponseValid(response)) {
            if (response.body().isSuccess()) {
                AppUtils.showToast(response.body().getMessage(), this.service);
            } else {
                AppUtils.showErrorToast(response.body().getErrorCode(), this.service);
            }
        }
    }

    @Override
    public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
        AppLog.logThrowable(FcmMessagingService.class.getSimpleName(), t);
    }
}
