/*
 * Second sign-in step. The phone number and country passed in by the previous screen are joined
 * with the typed password and posted to the login endpoint, and EnterPasswordLoginCallback handles
 * the outcome. The login button first checks that the password is not blank. The forgot-password
 * link forwards the same phone and country to ForgotPasswordActivity. readIntentExtras runs in
 * onCreate before any click can happen, since both actions read country and phoneNumber.
 */
package com.jalnoria.eber;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.elite.user.R;
import com.jalnoria.eber.components.MyFontEdittextView;
import com.jalnoria.eber.models.datamodels.Country;
import com.jalnoria.eber.parser.ApiClient;
import com.jalnoria.eber.parser.ApiService;
import com.jalnoria.eber.utils.AppLog;
import com.jalnoria.eber.utils.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class EnterPasswordActivity extends BaseActivity {

    private Country country;
    private String phoneNumber;
    private MyFontEdittextView passwordInput;

    /**
     * Builds the login JSON with the phone number in the email field and loginBy as login_by. The
     * password is sent as typed, untrimmed, even though the emptiness check trims it. The device
     * token comes from preferenceHelper and the version from getAppVersionName.
     */
    private void signIn(String loginBy) {
        AppUtils.showProgressDialog(this,
                getResources().getString(R.string.msg_waiting_for_sing_in), false, null);
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("email", phoneNumber);
            jsonObject.put("password", passwordInput.getText().toString());
            jsonObject.put("device_type", "android");
            jsonObject.put("device_token", preferenceHelper.getDeviceToken());
            jsonObject.put("login_by", loginBy);
            jsonObject.put("country_phone_code", country.getCountryPhoneCode());
            jsonObject.put("app_version", getAppVersionName());
            jsonObject.put("country_phone_code", country.getCountryPhoneCode());

            ApiClient.getClient().create(ApiService.class)
                    .login(ApiClient.toRequestBody(jsonObject))
                    .enqueue(new EnterPasswordLoginCallback(this));
        } catch (JSONException e) {
            // A JSONException is only logged, and no request is sent.
            AppLog.logException ("SignInActivity", e);
        }
    }

    private void openForgotPassword() {
        // Passes the phone number and the Country parcelable on so the next screen starts with
        // them, then slides it in from the right.
        Intent intent = new Intent(this, ForgotPasswordActivity.class);
        intent.putExtra("phone", phoneNumber);
        intent.putExtra("country", country);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Reads intent extras passed to this activity.
     */
    private void readIntentExtras() {
        // Without extras, country and phoneNumber stay null.
        if (getIntent().getExtras() != null) {
            country = getIntent()
                    .getExtras().getParcelable("country");
            phoneNumber = getIntent()
                    .getExtras().getString("phone");
        }
    }

    @Override
    public void onClientApproved() {

    }

    @Override
    public void onConnectionChanged(boolean isConnected) {
        if (isConnected) {
            dismissInternetDialog();
        } else {
            showInternetDialog();
        }
    }

    @Override
    public void onClientDeclined() {

    }

    @Override
    public void onGpsStatusChanged(boolean isGpsEnabled) {

    }

    @Override
    public void onToolbarNavigationClick() {
        toggleKeyboard();
        onBackPressed();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLogin:
                // A password made only of whitespace counts as empty: the field shows an error and
                // takes focus, and nothing is sent.
                if (TextUtils.isEmpty(passwordInput.getText().toString().trim())) {
                    passwordInput.setError(getString(R.string.msg_enter_password));
                    passwordInput.requestFocus();
                } else {
                    signIn("manual");
                }
                break;
            case R.id.tvForgotPassword:
                openForgotPassword();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_password);
        initToolbarSimple();
        // White toolbar with no elevation on Lollipop and later, a blank title and a back icon
        // tinted black.
        toolbar.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.color_white, null));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(0);
        }
        setToolbarTitle("");
        toolbar.getNavigationIcon()
                .setColorFilter(getResources().
                        getColor(R.color.color_black), PorterDuff.Mode.SRC_ATOP);
        readIntentExtras();
        findViewById(R.id.btnLogin).setOnClickListener(this);
        findViewById(R.id.tvForgotPassword).setOnClickListener(this);
        // Looked up last; it is only read later, inside click handling.
        passwordInput = findViewById(R.id.etPassword);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setApprovalListener(this);
        setConnectivityListener(this);
    }

}
