/*
 * Checks a phone number during registration and, when the server allows it, opens OTP entry for a
 * result. A success message of 102 means the number is already registered, so a message says so
 * and nothing opens. Otherwise OtpVerifyActivity receives the selected country, the trimmed number
 * and the server's otpForSMS value, and reports back to RegisterActivity under request code 5677.
 * A refused reply shows the error for its code, and a transport failure is logged.
 */
package com.jalnoria.eber;

import android.content.Intent;
import android.text.TextUtils;

import com.elite.user.R;
import com.jalnoria.eber.models.responsemodels.VerificationResponse;
import com.jalnoria.eber.utils.AppLog;
import com.jalnoria.eber.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class RegisterVerifyCallback implements Callback<VerificationResponse> {
    final RegisterActivity activity;

    RegisterVerifyCallback(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<VerificationResponse> call,
                           Response<VerificationResponse> response) {
        if (activity.networkHelper.isResponseValid(response)) {
            if (response.body().isSuccess()) {
                AppUtils.hideProgressDialog();
                // TextUtils.equals handles null, so a missing message leads to the OTP branch.
                // Unlike the login check, this match is case-sensitive.
                if (TextUtils.equals("102",
                        response.body().getMessage())) {
                    AppUtils.showMessageDialog(activity.getResources().getString(R.string.error_user_already_register), activity);
                } else {
                    Intent intent = new Intent(activity, OtpVerifyActivity.class);
                    intent.putExtra("country", activity.selectedCountry);
                    intent.putExtra("phone", activity.phoneView.getText().toString().trim());
                    intent.putExtra("otpForSMS", response.body().getOtpForSMS());
                    intent.putExtra("isOpenForResult", true);
                    activity.startActivityForResult(intent, 5677);
                }
            } else {
                AppUtils.hideProgressDialog();
                AppUtils.showErrorDialog(response.body()
                        .getErrorCode(), activity);
            }
        }
    }

    @Override
    public void onFailure(Call<VerificationResponse> call,
                          Throwable t) {
        AppLog.logThrowable(RegisterActivity.class.getSimpleName(), t);
        AppUtils.hideProgressDialog();
    }
}
