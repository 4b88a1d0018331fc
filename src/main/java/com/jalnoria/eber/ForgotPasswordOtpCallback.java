/*
 * Handles the OTP request for a password reset by phone. On success it opens OtpVerifyActivity
 * with the country, the phone this callback was built with and the server's SMS code. On a server
 * error it shows a toast for the error code.
 */
package com.jalnoria.eber;

import android.content.Intent;

import com.jalnoria.eber.models.responsemodels.VerificationResponse;
import com.jalnoria.eber.utils.AppLog;
import com.jalnoria.eber.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class ForgotPasswordOtpCallback implements Callback<VerificationResponse> {
    /**
     * The number the OTP was requested for; it is passed unchanged to OtpVerifyActivity.
     */
    final String phone;
    final ForgotPasswordActivity activity;

    ForgotPasswordOtpCallback(ForgotPasswordActivity forgotPasswordActivity, String phone) {
        this.activity = forgotPasswordActivity;
        this.phone = phone;
    }

    @Override
    public void onResponse(Call<VerificationResponse> call, Response<VerificationResponse> response) {
        if (this.activity.networkHelper.isResponseValid(response)) {
            if (response.body().isSuccess()) {
                AppUtils.hideProgressDialog();
                Intent intent = new Intent(this.activity, OtpVerifyActivity.class);
                intent.putExtra("country", this.activity.country);
                intent.putExtra("phone", this.phone);
                // These flags tell OtpVerifyActivity that it was not opened for a result, that the
                // number is not yet verified and that the flow started from a forgotten password.
                intent.putExtra("isOpenForResult", false);
                intent.putExtra("otpForSMS", response.body().getOtpForSMS());
                intent.putExtra("is_verified", false);
                intent.putExtra("isFromForgetPassword", true);
                this.activity.startActivityWithFade(intent);
                return;
            }
            AppUtils.hideProgressDialog();
            AppUtils.showErrorToast(response.body().getErrorCode(), this.activity);
        }
    }

    @Override
    public void onFailure(Call<VerificationResponse> call, Throwable t) {
        AppLog.logThrowable(OtpVerifyActivity.class.getSimpleName(), t);
        AppUtils.hideProgressDialog();
    }
}
