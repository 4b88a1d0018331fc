/*
 * Screen for requesting a password reset, either by email or by an SMS code sent to the phone
 * number passed in the starting intent. The SMS and email verification settings decide which
 * options appear: with both enabled the user chooses with two radio buttons, and otherwise only
 * one choice is offered. The done button validates the choice and then sends either a
 * forgot-password email request or an OTP request for the phone number, each handled by its own
 * callback class.
 */
package com.jalnoria.eber;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.elite.user.R;
import com.jalnoria.eber.components.MyFontEdittextView;
import com.jalnoria.eber.models.datamodels.Country;
import com.jalnoria.eber.parser.ApiClient;
import com.jalnoria.eber.parser.ApiService;
import com.jalnoria.eber.utils.AppLog;
import com.jalnoria.eber.utils.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

import androidx.core.content.res.ResourcesCompat;

public class ForgotPasswordActivity extends BaseActivity {
    private MyFontEdittextView contactNumberEditText, emailEditText;
    RadioButton emailRadioButton, contactNoRadioButton;
    private boolean phoneLoginEnabled, emailLoginEnabled;
    private LinearLayout passwordLayout, emailLayout;
    /**
     * The phone number and country come only from the starting intent's extras; the phone input is
     * disabled and only displays them.
     */
    private String phoneNumber;
    Country country;

    /**
     * Shows a non-cancelable progress dialog, then posts the phone number and the country's
     * dialing code to the OTP endpoint; the callback also receives the phone number. If the JSON
     * body cannot be built, the error is logged and no request is sent.
     */
    private void sendPhoneResetRequest(final Country country, final String phoneNumber) {

        AppUtils.showProgressDialog(this,
                getResources().getString(R.string.msg_loading), false, null);
        JSONObject mainJson = new JSONObject();
        try {
            mainJson.put("phone", phoneNumber);
            mainJson.put("country_phone_code", country.getCountryPhoneCode());

            ApiClient.getClient().create(ApiService.class)
                    .getOtp(ApiClient.toRequestBody(mainJson))
                    .enqueue(new ForgotPasswordOtpCallback(this, phoneNumber));
        } catch (JSONException e) {
            AppLog.logException("SignInActivity", e);

        }
    }

    /**
     * Sends the trimmed email with type 1 to the forgot-password endpoint, behind a non-cancelable
     * progress dialog.
     */
    private void sendEmailResetRequest(String email) {
        AppUtils.showProgressDialog(this,
                getResources().getString(R.string.msg_loading), false, null);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("email", email);
            jsonObject.put("type", 1);
            ApiClient.getClient().create(ApiService.class)
                    .forgotPassword(ApiClient.toRequestBody(jsonObject))
                    .enqueue(new ForgotPasswordResetCallback(this));
        } catch (JSONException e) {
            AppLog.logException(ForgotPasswordActivity.class.getSimpleName(), e);
        }
    }

    /**
     * The phone modes depend on these extras, because onCreate reads the country's phone code
     * whenever phone reset is offered.
     */
    private void readIntentExtras() {
        if (getIntent().getExtras() != null) {
            country = getIntent().getExtras().getParcelable("country");
            phoneNumber = getIntent().getExtras().getString("phone");
        }
    }

    @Override
    public void onClientApproved() {

    }

    /**
     * The reset link went out by email, so the screen closes and the user is back at the password
     * entry.
     */
    void onResetPasswordSuccess() {
        onBackPressed();
    }

    /**
     * Starts the activity and replaces the default transition with a fade in and fade out.
     */
    protected void startActivityWithFade(Intent intent) {
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Shows the no-internet dialog while offline and dismisses it on reconnect; onResume registers
     * this screen for these events.
     */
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
        onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_done:
                if (validateInput()) {
                    // validateInput has already required either a valid email or a checked phone
                    // button, so the else branch only runs for phone.
                    if (emailRadioButton.isChecked()) {
                        sendEmailResetRequest(emailEditText.getText().toString().trim());
                    } else {
                        sendPhoneResetRequest(country, phoneNumber);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);


        initToolbarSimple();

        // The toolbar is white, has no elevation and no title, and its back arrow is tinted black
        // so it stays visible on the white background.
        toolbar.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.color_white, null));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(0);
        }
        setToolbarTitle("");
        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.color_black), PorterDuff.Mode.SRC_ATOP);
        // Must run before the branches below, which read country and phoneNumber.
        readIntentExtras();

        phoneLoginEnabled = preferenceHelper.isSmsVerificationEnabled();
        emailLoginEnabled = preferenceHelper.isEmailVerificationEnabled();
        contactNumberEditText = findViewById(R.id.etContactNumber);
        contactNoRadioButton = findViewById(R.id.rbContactNo);
        passwordLayout = findViewById(R.id.llPassword);
        emailLayout = findViewById(R.id.llEmail);
        emailRadioButton = findViewById(R.id.rbEmail);
        emailEditText = findViewById(R.id.etUserEmail);
        // When both options are enabled, both layouts start visible. Checking either radio button
        // shows its own layout, hides the other one and unchecks the other button.
        if (phoneLoginEnabled && emailLoginEnabled) {
            emailLayout.setVisibility(View.VISIBLE);
            passwordLayout.setVisibility(View.VISIBLE);
            emailRadioButton.setOnCheckedChangeListener((compoundButton, b) -> {
                if (b) {
                    emailLayout.setVisibility(View.VISIBLE);
                    passwordLayout.setVisibility(View.GONE);
                    contactNoRadioButton.setChecked(false);
                }
            });

            contactNoRadioButton.setOnCheckedChangeListener((compoundButton, b) -> {
                if (b) {
                    emailLayout.setVisibility(View.GONE);
                    passwordLayout.setVisibility(View.VISIBLE);
                    emailRadioButton.setChecked(false);
                }
            });
            contactNumberEditText.setEnabled(false);
            contactNumberEditText.setText(country.getCountryPhoneCode() + " " + phoneNumber);
        } else if (emailLoginEnabled) {
            emailRadioButton.setChecked(true);
            contactNoRadioButton.setChecked(false);
            contactNoRadioButton.setVisibility(View.GONE);
            emailLayout.setVisibility(View.VISIBLE);
            passwordLayout.setVisibility(View.GONE);
        } else {
            contactNoRadioButton.setChecked(true);
            emailRadioButton.setChecked(false);
            emailRadioButton.setVisibility(View.GONE);
            emailLayout.setVisibility(View.GONE);
            passwordLayout.setVisibility(View.VISIBLE);
            contactNumberEditText.setEnabled(false);
            contactNumberEditText.setText(country.getCountryPhoneCode() + " " + phoneNumber);
        }
        findViewById(R.id.btn_done).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering on every resume gives this screen approval and connectivity events while it
        // is in the foreground.
        setApprovalListener(this);
        setConnectivityListener(this);
    }

    /**
     * Returns true when email is chosen and matches Patterns.EMAIL_ADDRESS, or when phone is
     * chosen. With neither button checked it returns false. Example: "a@b" fails the pattern
     * because the domain has no dot, so the email field gets the error and the focus.
     */
    protected boolean validateInput() {
        String message = null;
        if (emailRadioButton.isChecked()) {
            if (!Patterns.EMAIL_ADDRESS.matcher(emailEditText.getText().toString()
                    .trim()).matches()) {
                message = getString(R.string.msg_enter_valid_email);
                emailEditText.requestFocus();
                emailEditText.setError(message);
            }
        } else if (!contactNoRadioButton.isChecked()) {
            message = getString(R.string.msg_select_email_or_phone);
        }
        return (message == null);
    }
}
