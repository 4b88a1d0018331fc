/*
 * Handles the response to a submitted referral code. On success it stores the pending session
 * token and the referral flag, shows the server message and navigates home. When the code is
 * rejected, it shows the invalid-referral message instead.
 */
package com.jalnoria.eber;

import com.jalnoria.eber.models.responsemodels.IsSuccessResponse;
import com.jalnoria.eber.utils.AppLog;
import com.jalnoria.eber.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class ReferralCallback implements Callback<IsSuccessResponse> {
    final ReferralEnterActivity activity;

    ReferralCallback(ReferralEnterActivity referralEnterActivity) {
        this.activity = referralEnterActivity;
    }

    @Override
    public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
        if (this.activity.networkHelper.isResponseValid(response)) {
            if (response.body().isSuccess()) {
                // The activity's held token becomes the stored session token only after the server
                // accepts the request; a rejection leaves the stored token untouched.
                this.activity.preferenceHelper.putSessionToken(this.activity.token);
                this.activity.preferenceHelper.putIsReferral(response.body().getIsReferral());
                AppUtils.hideProgressDialog();
                AppUtils.showToast(response.body().getMessage(), this.activity);
                this.activity.navigateToHome();
                return;
            }
            AppUtils.hideProgressDialog();
            this.activity.setInvalidReferralVisible(true);
        }
    }

    @Override
    public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
        AppLog.logThrowable(ReferralEnterActivity.class.getSimpleName(), t);
        AppUtils.hideProgressDialog();
    }
}
