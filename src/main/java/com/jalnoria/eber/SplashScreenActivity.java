/*
 * Launch screen that starts crash reporting and Places, then, once the network is up, sends a
 * settings request with the app version, session token and user id, handing the reply to
 * SettingsDetailsCallback. Connectivity and GPS changes show or dismiss their dialogs and retry
 * that request, but the apiCalled counter lets it go out only once per activity instance.
 * isUpdateRequired compares dotted version strings part by part, and showUpdateDialog offers an
 * update that is either forced or optional.
 */
package com.jalnoria.eber;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.crashlytics.android.Crashlytics;
import com.elite.user.R;
import com.jalnoria.eber.models.singleton.CurrentTrip;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;

import org.json.JSONException;
import org.json.JSONObject;

import io.fabric.sdk.android.Fabric;

public class SplashScreenActivity extends BaseActivity {
    /**
     * Counts settings requests sent; callAppCheckApi only proceeds while it is 0.
     */
    int apiCalled;
    private com.jalnoria.eber.components.DocumentDialogBase updateDialog;

    /**
     * Returns true when the versions have different part counts, or when the first differing part
     * is higher in latestVersion. Example: latest 1.3.0 against current 1.2.9 gives true at the
     * second part; 1.2.0 against 1.3.0 stops at the second part and gives false; 1.2 against 1.2.1
     * gives true from the length check alone. Each part must parse as a number.
     */
    boolean isUpdateRequired(String latestVersion) {
        String[] latestParts = latestVersion.split("\\.");
        String[] currentParts = getAppVersionName().split("\\.");
        // Ensure both arrays have the same length to avoid IndexOutOfBounds errors
        if (latestParts.length != currentParts.length) {
            return true; // Update required if appVersion and latest version lengths don't match
        } else {
            for (int i = 0; i < latestParts.length; i++) {
                // Compare latest version with the current version
                if (Double.valueOf(latestParts[i]) > Double.valueOf(currentParts[i])) {
                    return true; // Update needed if any part of latest version is greater than the current version
                }
                // A differing part where latest is lower ends the scan, so later parts can no
                // longer ask for an update.
                if (!Integer.valueOf(latestParts[i]).equals(Integer.valueOf(currentParts[i]))) {
                    break; // No update required if any part of latest version is smaller than the current version
                }
            }
            return false; // No update needed if versions are equal
        }
    }

    /**
     * A forced update labels the cancel button as exit rather than not now; the dialog is kept in
     * updateDialog and is not shown once the activity is finishing.
     */
    final void showUpdateDialog(boolean isForcedUpdate) {
        String cancelButtonText;

        if (isForcedUpdate) cancelButtonText = getResources().getString(R.string.text_exit_caps);

        else cancelButtonText = getResources().getString(R.string.text_not_now);

        updateDialog = new AppUpdateDialog(this, this, getResources().getString(R.string.text_update_app), getResources().getString(R.string.meg_update_app), getResources().getString(R.string.text_update), cancelButtonText, isForcedUpdate);

        if (!isFinishing()) updateDialog.show();
    }

    /**
     * Offline start shows the internet dialog; otherwise any GPS or internet dialog is dismissed
     * before the settings request goes out.
     */
    private void checkConnectionAndProceed() {
        if (!com.jalnoria.eber.utils.AppUtils.isNetworkAvailable(this)) {
            showInternetDialog();
        } else {
            dismissGpsDialog();
            dismissInternetDialog();
            callAppCheckApi();
        }
    }

    /**
     * Sends the settings request only on the first call; later calls from connectivity or GPS
     * events do nothing.
     */
    private void callAppCheckApi() {
        if (apiCalled == 0) {
            apiCalled++;

            JSONObject jsonObject = new JSONObject();
            try {
                // Without a session token user_id is null, which the org.json put treats as
                // removing the key, so the request omits it.
                jsonObject.put("user_id", !TextUtils.isEmpty(preferenceHelper.getSessionToken()) ? preferenceHelper.getUserId() : null);
                jsonObject.put("token", preferenceHelper.getSessionToken());
                jsonObject.put("app_version", getAppVersionName());
                jsonObject.put("device_type", "android");

                com.jalnoria.eber.parser.ApiClient.getClient().create(com.jalnoria.eber.parser.ApiService.class).getSettingsDetail(com.jalnoria.eber.parser.ApiClient.toRequestBody(jsonObject))
                        .enqueue(new SettingsDetailsCallback(SplashScreenActivity.this));

            } catch (JSONException e) {

                e.printStackTrace();
            }
        }

    }

    @Override
    public void onToolbarNavigationClick() {
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        // Places is set up with the key from resources, and a fresh autocomplete session token is
        // stored in the CurrentTrip singleton.
        Places.initialize(this, getResources().getString(R.string.GOOGLE_ANDROID_API_KEY));
        CurrentTrip.getInstance().setAutocompleteSessionToken(AutocompleteSessionToken.newInstance());
        setContentView(R.layout.activity_splash_screen);
        checkConnectionAndProceed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setApprovalListener(this);
        setConnectivityListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onConnectionChanged(boolean isConnected) {
        if (isConnected) {
            dismissInternetDialog();
            callAppCheckApi();
        } else {
            showInternetDialog();
        }
    }

    @Override
    public void onClientApproved() {
        onNetworkChanged();
    }

    @Override
    public void onClientDeclined() {
        onLocationProvidersChanged();
    }

    @Override
    public void onGpsStatusChanged(boolean isGpsEnabled) {
        if (isGpsEnabled) {
            dismissGpsDialog();
            callAppCheckApi();
        } else {
            showGpsDialog();
        }
    }
}
