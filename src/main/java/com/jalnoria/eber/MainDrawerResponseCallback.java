/*
 * Receives the server's answer to a trip cancellation made from the main drawer. It hides the
 * progress dialog and passes the parsed body on to the caller's result callback.
 */
package com.jalnoria.eber;

import com.jalnoria.eber.models.responsemodels.IsSuccessResponse;
import com.jalnoria.eber.utils.AppLog;
import com.jalnoria.eber.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class MainDrawerResponseCallback implements Callback<IsSuccessResponse> {

    final MainDrawerActivity activity;
    final MainDrawerActivity.MainDrawerResultCallback callback;

    MainDrawerResponseCallback(MainDrawerActivity activity, MainDrawerActivity.MainDrawerResultCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
        // The dialog is hidden and the callback is run only when the activity's network helper
        // accepts the response. The callback receives the body whether isSuccess is true or false.
        if (activity.networkHelper.isResponseValid(response)) {
            AppUtils.hideProgressDialog();
            if (callback != null) {
                callback.onCancelResult(response.body());
            }
        }
    }

    /**
     * On a network failure the error is logged under the activity's tag and the dialog is hidden,
     * but the result callback is never called.
     */
    @Override
    public void onFailure(Call<IsSuccessResponse> call, Throwable throwable) {
        AppLog.logThrowable(MainDrawerActivity.class.getSimpleName(), throwable);
        AppUtils.hideProgressDialog();

    }
}
