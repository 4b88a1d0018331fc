/*
 * A Retrofit callback for an OTP resend request. A response that networkHelper accepts as valid
 * has its body handed to the activity's onOtpResent.
 */
package com.jalnoria.eber;

import com.jalnoria.eber.models.responsemodels.VerificationResponse;
import com.jalnoria.eber.utils.AppLog;
import com.jalnoria.eber.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class OtpResendCallback implements Callback<VerificationResponse> {
    final OtpVerifyActivity activity;

    OtpResendCallback(OtpVerifyActivity activity){
        this.activity=activity;
    }
    @Override
    public void onResponse(Call<VerificationResponse> call, Response<VerificationResponse> response) {
        if (activity.networkHelper.isResponseValid(response)) {
            activity.onOtpResent(response.body());
        }
    }

    @Override
    public void onFailure(Call<VerificationResponse> call, Throwable t) {
        // On a transport failure the error is logged under the activity's name and the progress
        // dialog is closed, so the screen is not left blocked.
        AppLog.logThrowable(OtpVerifyActivity.class.getSimpleName(), t);
        AppUtils.hideProgressDialog();
    }
}
