/*
 * Routes the user after the server checks a phone number entered on LoginActivity. A successful
 * reply picks one of three screens: the password screen when the message is 102, OTP entry when
 * the server asks for SMS verification, and otherwise registration with the number already marked
 * as verified. A refused reply shows the error for its code, and a transport failure is logged.
 * The country given at construction is forwarded to each of these screens, and the phone number is
 * read again from the input field at reply time, trimmed.
 */
package com.jalnoria.eber;

import android.content.Intent;
import android.text.TextUtils;

import com.jalnoria.eber.models.datamodels.Country;
import com.jalnoria.eber.models.responsemodels.VerificationResponse;
import com.jalnoria.eber.utils.AppLog;
import com.jalnoria.eber.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class LoginVerifyCallback implements Callback<VerificationResponse> {
    final LoginActivity activity;
    final Country country;

    LoginVerifyCallback(LoginActivity activity, Country country) {
        this.activity = activity;
        this.country = country;
    }

    @Override
    public void onResponse(Call<VerificationResponse> call,
                           Response<VerificationResponse> response) {
        if (activity.networkHelper.isResponseValid(response)) {
            if (response.body().isSuccess()) {
                AppUtils.hideProgressDialog();
                // Any non-empty message takes this branch. A message other than 102, compared
                // ignoring case, matches nothing here, so the progress dialog is hidden but no
                // screen opens.
                if (!TextUtils.isEmpty(response.body().getMessage())) {
                    // "102": the number already belongs to an account, so ask for the password
                    if (response.body().getMessage()
                            .equalsIgnoreCase("102")) {
                        Intent intent = new Intent(activity, EnterPasswordActivity.class);
                        intent.putExtra("country", country);
                        intent.putExtra("phone",
                                activity.contactNumberEdit.getText()
                                        .toString()
                                        .trim());
                        activity.startSlideActivity(intent);
                    }
                } else {
                    // The OTP screen receives the server's otpForSMS value, is_verified false and
                    // isOpenForResult false. isOpenForResult false agrees with it being started
                    // through startFadeActivity rather than for a result.
                    if (response.body().isUserSms()) {
                        Intent intent = new Intent(activity, OtpVerifyActivity.class);
                        intent.putExtra("country", country);
                        intent.putExtra("phone", activity.contactNumberEdit
                                .getText()
                                .toString()
                                .trim());
                        intent.putExtra("isOpenForResult", false);
                        intent.putExtra("otpForSMS", response.body().getOtpForSMS());
                        intent.putExtra("is_verified", false);
                        activity.startFadeActivity(intent);
                    } else {
                        // Without SMS verification the number counts as already checked, so
                        // registration opens with is_verified true and login_by set to manual.
                        Intent intent = new Intent(activity, RegisterActivity.class);
                        intent.putExtra("phone", activity.contactNumberEdit.getText()
                                .toString()
                                .trim());
                        intent.putExtra("is_verified", true);
                        intent.putExtra("login_by", "manual");
                        intent.putExtra("country", country);
                        activity.startSlideActivityAlt(intent);
                    }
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
        AppLog.logThrowable(LoginActivity.class.getSimpleName(), t);
        AppUtils.hideProgressDialog();
    }
}
