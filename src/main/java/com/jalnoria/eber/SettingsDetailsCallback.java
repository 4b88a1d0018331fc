/*
 * Handles the splash screen's settings request. It saves the settings first, then picks the next
 * screen from the app version check and the stored session token.
 */
package com.jalnoria.eber;

import android.text.TextUtils;

import com.jalnoria.eber.models.datamodels.AdminSettings;
import com.jalnoria.eber.models.responsemodels.SettingsDetailsResponse;
import com.jalnoria.eber.utils.AppLog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class SettingsDetailsCallback implements Callback<SettingsDetailsResponse> {
    final SplashScreenActivity activity;

    SettingsDetailsCallback(SplashScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<SettingsDetailsResponse> call, Response<SettingsDetailsResponse> response) {
        if (activity.networkHelper.isResponseValid(response)) {
            activity.networkHelper.saveSettings(response.body());
            AdminSettings adminData = response.body().getAdminSettings();
            // Checks run in order. A required update shows the update dialog, with the force flag
            // passed to it. Otherwise a stored session token leads to navigateToHome, and no token
            // leads to MainActivity.
            if (activity.isUpdateRequired(adminData.getAndroidUserAppVersionCode())) {
                activity.showUpdateDialog(adminData.isAndroidUserAppForceUpdate());
            } else if (!TextUtils.isEmpty(activity.preferenceHelper.getSessionToken())) {
                activity.navigateToHome();
            } else {
                activity.goToMainActivity();
            }
        }
    }

    @Override
    public void onFailure(Call<SettingsDetailsResponse> call, Throwable t) {
        AppLog.logThrowable(BaseActivity.class.getSimpleName(), t);
        // Lets the request go again when the connection comes back.
        activity.apiCalled = 0;
        activity.showInternetDialog();
    }
}
