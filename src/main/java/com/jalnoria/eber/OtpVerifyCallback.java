package com.jalnoria.eber;

import com.jalnoria.eber.models.responsemodels.VerificationResponse;
import com.jalnoria.eber.utils.AppLog;

class OtpVerifyCallback implements g.d_2<VerificationResponse> {
    final  com.jalnoria.eber.OtpVerifyActivity activity;

    OtpVerifyCallback( com.jalnoria.eber.OtpVerifyActivity activity){
        this.activity=activity;
    }
    @Override
    public void a(g.b_2<VerificationResponse> call, g.u<VerificationResponse> response) {
        // Unsuccessful responses are dropped silently, and only successful ones reach the
        // activity.
        if (activity.networkHelper.isResponseValid(response)) {
            activity.otpVerified(response.a());
        }
    }

    @Override
    public void a(g.b_2<VerificationResponse> call, Throwable t) {
        AppLog.logThrowable(OtpVerifyActivity.class.getSimpleName(), t);
    }
}
