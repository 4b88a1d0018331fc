/*
 * Handles the server's reply to a password update for NewPasswordActivity: on success it notifies
 * the activity and shows the server's message, otherwise it shows the error for the returned code.
 */
package com.jalnoria.eber;

import com.jalnoria.eber.models.responsemodels.IsSuccessResponse;
import com.jalnoria.eber.utils.AppLog;
import com.jalnoria.eber.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class NewPasswordCallback implements Callback<IsSuccessResponse> {
    final NewPasswordActivity activity;

    NewPasswordCallback(NewPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<IsSuccessResponse> call,
                  Response<IsSuccessResponse> response) {
        // Nothing below runs unless networkHelper accepts the response.
        if (activity.networkHelper.isResponseValid(response)) {
            if (response.body().isSuccess()) {
                activity.onPasswordUpdated();
                AppUtils.showToast(response.body().getMessage(), activity);
                AppUtils.hideProgressDialog();
            } else {
                AppUtils.hideProgressDialog();
                AppUtils.showErrorToast(response.body().getErrorCode(), activity);
            }
        }
    }

    @Override
    public void onFailure(Call<IsSuccessResponse> call, Throwable throwable) {
        // A transport failure is logged under the activity's name and the progress dialog is
        // closed.
        AppLog.logThrowable(NewPasswordActivity.class.getSimpleName(), throwable);
        AppUtils.hideProgressDialog();
    }
}
