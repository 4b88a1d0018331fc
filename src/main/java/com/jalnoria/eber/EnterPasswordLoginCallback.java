/*
 * Handles the response to a password login: when the response is valid and saveUserData stores it,
 * the cached current trip is cleared and the user is sent home.
 */
package com.jalnoria.eber;

import com.jalnoria.eber.models.responsemodels.UserDataResponse;
import com.jalnoria.eber.models.singleton.CurrentTrip;
import com.jalnoria.eber.utils.AppLog;
import com.jalnoria.eber.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class EnterPasswordLoginCallback implements Callback<UserDataResponse> {
    final EnterPasswordActivity activity;

    EnterPasswordLoginCallback(EnterPasswordActivity enterPasswordActivity) {
        this.activity = enterPasswordActivity;
    }

    @Override
    public void onResponse(Call<UserDataResponse> call, Response<UserDataResponse> response) {
        if (this.activity.networkHelper.isResponseValid(response)) {
            // The two true flags go to saveUserData unchanged; a false result hides the progress
            // dialog and logs the failure instead of navigating.
            if (this.activity.networkHelper.saveUserData(response.body(), true, true)) {
                // The CurrentTrip singleton is cleared before navigation, so the home screen
                // starts without trip state left over in it.
                CurrentTrip.getInstance().clear();
                AppUtils.hideProgressDialog();
                this.activity.navigateToHome();
                return;
            }
            AppUtils.hideProgressDialog();
            AppLog.logInfo("RegisterActivity", "LogIn Failed");
        }
    }

    @Override
    public void onFailure(Call<UserDataResponse> call, Throwable t) {
        AppLog.logThrowable(EnterPasswordActivity.class.getSimpleName(), t);
        AppUtils.hideProgressDialog();
    }
}
