/*
 * Handles the user record returned by a login from MainActivity. When saveUserData accepts and
 * stores the reply, the cached trip is cleared and the user goes home. Otherwise a social login is
 * sent to registration with the name, email, photo and social id gathered earlier, and a manual
 * login stays on this screen with only a log line. A transport failure is logged and only hides
 * the progress dialog.
 */
package com.jalnoria.eber;

import android.content.Intent;
import android.text.TextUtils;

import com.jalnoria.eber.models.responsemodels.UserDataResponse;
import com.jalnoria.eber.models.singleton.CurrentTrip;
import com.jalnoria.eber.utils.AppLog;
import com.jalnoria.eber.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class MainUserDataCallback implements Callback<UserDataResponse> {
    final MainActivity activity;

    MainUserDataCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<UserDataResponse> call,
                           Response<UserDataResponse> response) {
        if (activity.networkHelper.isResponseValid(response)) {
            if (activity.networkHelper.saveUserData(response.body(), true, true)) {
                // CurrentTrip is reset before navigateToHome, so the home screen starts with an
                // empty trip singleton.
                CurrentTrip.getInstance().clear();
                AppUtils.hideProgressDialog();
                activity.navigateToHome();
            } else {
                AppUtils.hideProgressDialog();
                AppLog.logInfo(MainActivity.class.getSimpleName(), "LogIn Failed");
                // Any loginBy other than manual counts as social, including null, because
                // TextUtils.equals returns false when comparing null with manual.
                if (!TextUtils.equals(activity.loginBy, "manual")) {
                    Intent intent = new Intent(activity, RegisterActivity.class);
                    intent.putExtra("first_name", activity.firstName);
                    intent.putExtra("last_name", activity.lastName);
                    intent.putExtra("social_unique_id", activity.socialUniqueId);
                    intent.putExtra("email", activity.email);
                    intent.putExtra("picture", activity.photoUrl);
                    intent.putExtra("login_by", activity.loginBy);
                    intent.putExtra("is_verified", false);
                    activity.startSlideActivity(intent);
                }
            }
        }
    }

    @Override
    public void onFailure(Call<UserDataResponse> call,
                          Throwable t) {
        AppLog.logThrowable(MainActivity.class.getSimpleName(), t);
        AppUtils.hideProgressDialog();
    }
}
