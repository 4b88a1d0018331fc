package com.jalnoria.eber;

import com.jalnoria.eber.models.responsemodels.VerificationResponse;
import com.jalnoria.eber.utils.AppLog;

class VerificationCallback implements g.d_2<VerificationResponse> {
    final OtpVerifyActivity activity;

    VerificationCallback(OtpVerifyActivity verifyActivity) {
        this.activity = verifyActivity;
    }

    @Override
    public void a(g.b_2<VerificationResponse> call,
                  g.u<VerificationResponse> response) {
        // Only responses the validator accepts reach the activity. Failures are logged and nothing
        // else happens.
        if (activity.networkHelper.isResponseValid(response)) {
            activity.handleVerification(response.a());
        }
    }

    @Override
    public void a(g.b_2<VerificationResponse> call, Throwable t) {
        AppLog.logThrowable(OtpVerifyActivity.class.getSimpleName(), t);
    }

}
