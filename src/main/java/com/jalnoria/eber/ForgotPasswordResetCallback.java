/*
 * Handles the reset-password response. On success it hides the progress dialog, shows the server
 * message and hands control to the activity's onResetPasswordSuccess. On a server error it shows a
 * toast for the error code, and on a network failure it logs the error and hides the dialog.
 */
package com.jalnoria.eber;

import com.jalnoria.eber.models.responsemodels.IsSuccessResponse;
import com.jalnoria.eber.utils.AppLog;
import com.jalnoria.eber.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class ForgotPasswordResetCallback implements Callback<IsSuccessResponse> {
    final ForgotPasswordActivity activity;

    ForgotPasswordResetCallback(ForgotPasswordActivity forgotPasswordActivity) {
        this.activity = forgotPasswordActivity;
    }

    @Override
    public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
        if (this.activity.networkHelper.isResponseValid(response)) {
            // Both branches hide the progress dialog before any toast appears.
            if (response.body().isSuccess()) {
                AppUtils.hideProgressDialog();
                AppUtils.showToast(response.body().getMessage(), this.activity);
                this.activity.onResetPasswordSuccess();
                return;
            }
            AppUtils.hideProgressDialog();
            AppUtils.showErrorToast(response.body().getErrorCode(), this.activity);
        }
    }

    @Override
    public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
        AppLog.logThrowable(ForgotPasswordActivity.class.getSimpleName(), t);
        AppUtils.hideProgressDialog();
    }
}
