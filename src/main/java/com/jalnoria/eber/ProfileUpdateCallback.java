/*
 * Handles the reply to a profile update request for ProfileActivity: a valid reply closes the
 * progress dialog and, once the returned user data is saved, leaves the screen through
 * onBackPressed, while a failed call is logged and the dialog closed.
 */
package com.jalnoria.eber;

import com.jalnoria.eber.models.responsemodels.UserDataResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class ProfileUpdateCallback implements Callback<UserDataResponse> {
    final ProfileActivity activity;

    ProfileUpdateCallback(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<UserDataResponse> call, Response<UserDataResponse> response) {
        if (activity.networkHelper.isResponseValid(response)) {
            com.jalnoria.eber.utils.AppUtils.hideProgressDialog();
            // The screen stays open when saveUserData reports false.
            if (activity.networkHelper.saveUserData(response.body(), false, true)) {
                activity.onBackPressed();
            }
        }
    }

    @Override
    public void onFailure(Call<UserDataResponse> call, Throwable t) {
        com.jalnoria.eber.utils.AppLog.logThrowable(ProfileActivity.class.getSimpleName(), t);
        com.jalnoria.eber.utils.AppUtils.hideProgressDialog();
    }
}
