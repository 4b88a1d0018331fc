/*
 * Receives the SMS code sent for a profile phone change and opens the confirm dialog, where the
 * user types the code back.
 */
package com.jalnoria.eber;

import com.jalnoria.eber.models.responsemodels.VerificationResponse;
import com.jalnoria.eber.utils.AppLog;
import com.jalnoria.eber.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class PhoneVerifyCallback implements Callback<VerificationResponse> {
    final ProfileActivity activity;

    PhoneVerifyCallback(ProfileActivity profileActivity) {
        this.activity = profileActivity;
    }

    @Override
    public void onResponse(Call<VerificationResponse> call, Response<VerificationResponse> response) {
        if (this.activity.networkHelper.isResponseValid(response)) {
            VerificationResponse verificationResponse = response.body();
            if (verificationResponse.isSuccess()) {
                AppUtils.hideProgressDialog();
                // otpForSms must be set before showConfirmDialog is called, because
                // ConfirmDialog.onConfirm compares the typed code with this field.
                this.activity.otpForSms = verificationResponse.getOtpForSMS();
                this.activity.showConfirmDialog();
                return;
            }
            AppUtils.hideProgressDialog();
            // A server error hides the progress dialog and shows a toast for the error code
            // without opening the confirm dialog.
            AppUtils.showErrorToast(verificationResponse.getErrorCode(), this.activity);
        }
    }

    @Override
    public void onFailure(Call<VerificationResponse> call, Throwable t) {
        AppLog.logThrowable(ProfileActivity.class.getSimpleName(), t);
        AppUtils.hideProgressDialog();
    }
}
