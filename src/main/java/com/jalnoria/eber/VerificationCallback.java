/*
 * Handles the reply to a verification request for OtpVerifyActivity. A response that passes
 * networkHelper's validity check has its body passed to onOtpResent, and a failed call is only
 * logged under the activity's class name.
 */
package com.jalnoria.eber;

import com.jalnoria.eber.models.responsemodels.VerificationResponse;
import com.jalnoria.eber.utils.AppLog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class VerificationCallback implements Callback<VerificationResponse> {
    final OtpVerifyActivity activity;

    VerificationCallback(OtpVerifyActivity verifyActivity) {
        this.activity = verifyActivity;
    }

    @Override
    public void onResponse(Call<VerificationResponse> call,
                  Response<VerificationResponse> response) {
        // Responses that fail the check are dropped here without calling back into the activity.
        if (activity.networkHelper.isResponseValid(response)) {
            activity.onOtpResent(response.body());
        }
    }

    @Override
    public void onFailure(Call<VerificationResponse> call, Throwable t) {
        AppLog.logThrowable(OtpVerifyActivity.class.getSimpleName(), t);
    }

}
