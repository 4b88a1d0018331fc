/*
 * Completes logout for any BaseActivity once the server agrees: the server's message is shown, the
 * stored session is cleared and the user is sent to the main screen. A refusal keeps the session
 * and shows the error for its code. A transport failure also keeps the session and only logs the
 * error.
 */
package com.jalnoria.eber;

import com.jalnoria.eber.models.responsemodels.IsSuccessResponse;
import com.jalnoria.eber.utils.AppLog;
import com.jalnoria.eber.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class LogoutResponseCallback implements Callback<IsSuccessResponse> {
    final BaseActivity activity;

    LogoutResponseCallback(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<IsSuccessResponse> call,
                           Response<IsSuccessResponse> response) {
        if (activity.networkHelper.isResponseValid(response)) {
            if (response.body().isSuccess()) {
                AppUtils.hideProgressDialog();
                AppUtils.showMessageDialog(response.body().getMessage(), activity);
                // The session is cleared before goToMainActivity, so the next screen no longer
                // finds the old session in preferences.
                activity.preferenceHelper.clearSession();
                activity.goToMainActivity();
            } else {
                AppUtils.hideProgressDialog();
                AppUtils.showErrorDialog(response.body()
                        .getErrorCode(), activity);
            }
        }
    }

    @Override
    public void onFailure(Call<IsSuccessResponse> call,
                          Throwable t) {
        AppLog.logThrowable(BaseActivity.class.getSimpleName(), t);
        AppUtils.hideProgressDialog();
    }
}
