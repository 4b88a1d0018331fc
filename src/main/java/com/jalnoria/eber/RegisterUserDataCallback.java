/*
 * Finishes registration from RegisterActivity. When saveUserData accepts the returned user, the
 * cached trip is cleared and the user goes home. When it does not, only the progress dialog is
 * hidden and the screen stays. A transport failure is logged and has the same visible result.
 */
package com.jalnoria.eber;

import com.jalnoria.eber.models.responsemodels.UserDataResponse;
import com.jalnoria.eber.models.singleton.CurrentTrip;
import com.jalnoria.eber.utils.AppLog;
import com.jalnoria.eber.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class RegisterUserDataCallback implements Callback<UserDataResponse> {
    final RegisterActivity activity;

    RegisterUserDataCallback(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<UserDataResponse> call,
                           Response<UserDataResponse> response) {
        if (activity.networkHelper.isResponseValid(response)) {
            if (activity.networkHelper.saveUserData(response.body(), true, true)) {
                AppUtils.hideProgressDialog();
                CurrentTrip.getInstance().clear();
                activity.navigateToHome();
            } else {
                // This callback shows no error dialog on this path, so the user stays on the form.
                AppUtils.hideProgressDialog();
            }
        }
    }

    @Override
    public void onFailure(Call<UserDataResponse> call,
                          Throwable t) {
        AppLog.logThrowable(RegisterActivity.class.getSimpleName(), t);
        AppUtils.hideProgressDialog();
    }
}
