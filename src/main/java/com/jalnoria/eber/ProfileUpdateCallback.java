package com.jalnoria.eber;

import com.jalnoria.eber.models.responsemodels.UserDataResponse;

class ProfileUpdateCallback implements g.d_2<UserDataResponse> {
    final ProfileActivity activity;

    ProfileUpdateCallback(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(g.b_2<UserDataResponse> call, g.u<UserDataResponse> response) {
        if (activity.networkHelper.isResponseValid(response)) {
            com.jalnoria.eber.utils.AppUtils.hideProgressDialog();
            if (activity.networkHelper.saveUserData(response.a(), false, true)) {
                activity.onBackPressed();
            }
        }
    }

    @Override
    public void a(g.b_2<UserDataResponse> call, Throwable t) {
        com.jalnoria.eber.utils.AppLog.logThrowable(ProfileActivity.class.getSimpleName(), t);
    }
}
