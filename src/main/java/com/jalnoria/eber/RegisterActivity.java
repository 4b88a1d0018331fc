/*
 * Sign-up screen for manual or social login, with the mode taken from the launching intent's
 * "login_by" extra. onCreate loads default country data and the intent extras, then
 * updateLoginFields sets up one of two forms: manual has a locked, pre-filled phone and a password
 * field, social has an editable phone and prefilled name and email. The register button runs
 * validateInputs. If email or SMS verification is on and isVerified is false, it next calls
 * verifyUser with the phone. Otherwise it posts the multipart registration, and
 * RegisterVerifyCallback and RegisterUserDataCallback take the responses. Back navigation leaves
 * only once isRegistrationComplete is true; otherwise it asks for confirmation.
 */
package com.jalnoria.eber;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Patterns;
import android.view.View;

import com.elite.user.R;
import com.jalnoria.eber.components.MyFontEdittextView;
import com.jalnoria.eber.components.MyFontTextView;
import com.jalnoria.eber.models.datamodels.Country;
import com.jalnoria.eber.models.singleton.CurrentTrip;
import com.jalnoria.eber.parser.ApiClient;
import com.jalnoria.eber.parser.ApiService;
import com.jalnoria.eber.utils.AppLog;
import com.jalnoria.eber.utils.AppUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.RequestBody;

public class RegisterActivity extends BaseActivity {

    private MyFontEdittextView firstNameView, lastNameView, emailView, passwordView;
    private MyFontTextView termsView, countryCodeView;
    private FloatingActionButton registerButton;
    TextInputLayout passwordLayout;
    MyFontEdittextView phoneView;
    /**
     * loginBy starts as "manual" and is replaced by the "login_by" extra whenever the intent has
     * extras; the name, phone, social id and picture strings are filled only by readIntentExtras,
     * depending on that mode.
     */
    private String loginBy = "manual", emailAddress="", firstName, lastName, phoneNumber,
            socialUniqueId, pictureUrl, countryPhoneCode, countryName;
    Country selectedCountry;
    /**
     * Starts false; while false, back presses open the exit dialog instead of leaving.
     */
    boolean isRegistrationComplete;
    /**
     * Maximum and minimum digit counts for the current country; the maximum also becomes the phone
     * field's length filter, and both bound the phone check in validateInputs.
     */
    private int phoneNumberLength, phoneNumberMinLength;
    com.jalnoria.eber.components.CountryListDialog countryDialog;
    ArrayList<Country> countries;
    /**
     * When isVerified is true, submitRegistration skips the OTP step even if a verification
     * setting is on; it is set only from the intent in manual mode.
     */
    private boolean isPhoneOtpEnabled, isEmailOtpEnabled, isVerified = false;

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
    public void onClientApproved() {
    }

    @Override
    public void onGpsStatusChanged(boolean isGpsEnabled) {
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onToolbarNavigationClick() {
        // Toggles the soft keyboard before the back handling, which may open the exit dialog
        // rather than leave.
        toggleKeyboard();
        onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful result for request code 5677 registers with the current loginBy, using
        // whatever the form fields hold at that moment.
        if (requestCode == 5677 && resultCode == RESULT_OK) {
            registerUser(loginBy);
        }
    }

    @Override
    public void onBackPressed() {
        // After registration the default back handling runs and MainActivity is started in a
        // cleared task; before it, the user must confirm leaving.
        if (isRegistrationComplete) {
            super.onBackPressed();
            navigateToMain();
        } else {
            showExitDialog();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnRegister:
                submitRegistration();
                break;
            case R.id.tvCountryCode:
                showCountryPicker();
                break;
            default:
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initToolbarSimple();
        toolbar.setBackgroundColor(getResources().getColor(R.color.color_white));
        setToolbarTitle("");
        // Needs initToolbarSimple to have set a navigation icon, since the icon is tinted black
        // without a null check.
        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.color_black), android.graphics.PorterDuff.Mode.SRC_ATOP);
        // Verification flags are read once per creation, so later changes to these preferences do
        // not affect submitRegistration.
        isEmailOtpEnabled = preferenceHelper.isEmailVerificationEnabled();
        isPhoneOtpEnabled = preferenceHelper.isSmsVerificationEnabled();
        firstNameView = findViewById(R.id.etFirstName);
        lastNameView = findViewById(R.id.etLastName);
        emailView = findViewById(R.id.etRegisterEmailId);
        countryCodeView = findViewById(R.id.tvCountryCode);
        phoneView = findViewById(R.id.etContactNumber);
        passwordView = findViewById(R.id.etRegisterPassword);
        termsView = findViewById(R.id.tvTerms);
        registerButton = findViewById(R.id.btnRegister);
        passwordLayout = findViewById(R.id.tilPassword);
        registerButton.setOnClickListener(this);
        countryCodeView.setOnClickListener(this);
        // selectCountry(0) needs a non-empty country list and sets the default code, name and
        // length bounds from the first entry; for manual login readIntentExtras then replaces them
        // with the intent's country.
        countries = CurrentTrip.getInstance().getCountryCodes();
        selectCountry(0);
        readIntentExtras();
        String termAndCondition = getResources().getString(R.string.text_trems_and_condition_main,
                preferenceHelper.getTermsLink(),
                preferenceHelper.getPolicyLink());
        termsView.setText(AppUtils.fromHtml(termAndCondition));
        termsView.setMovementMethod(LinkMovementMethod.getInstance());
        // Must follow readIntentExtras because it copies the phone, names and email read there
        // into the fields; in social mode the code view keeps the first country's code from
        // selectCountry(0).
        updateLoginFields(TextUtils.equals(loginBy, "manual"));
        passwordView.addTextChangedListener( new PasswordTextWatcher(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        setApprovalListener(this);
        setConnectivityListener(this);
    }

    /**
     * Builds the multipart form from the current field values and enqueues it for
     * RegisterUserDataCallback; the progress dialog shown first is hidden here only when building
     * or enqueuing throws.
     */
    private void registerUser(String loginBy) {
        AppUtils.showProgressDialog(this, getResources().getString(R.string.msg_waiting_for_registering), false, null);
        HashMap<String, RequestBody> map = new HashMap<>();
        try {
            map.put("email", ApiClient.toRequestBody(emailView.getText().toString()));
            map.put("first_name", ApiClient.toRequestBody(firstNameView.getText().toString()));
            map.put("last_name", ApiClient.toRequestBody(lastNameView.getText().toString()));
            // Sent empty by default; for social login a later put of the same key replaces it with
            // socialUniqueId.
            map.put("social_unique_id", ApiClient.toRequestBody(""));
            map.put("device_type", ApiClient.toRequestBody("android"));
            map.put("device_token", ApiClient.toRequestBody(preferenceHelper.getDeviceToken()));
            // Manual login sends the typed password; any other loginBy sends an empty password
            // plus the social id.
            if (loginBy.equalsIgnoreCase("manual")) {
                map.put("password", ApiClient.toRequestBody(passwordView.getText().toString()));
            } else {
                map.put("password", ApiClient.toRequestBody(""));
                map.put("social_unique_id", ApiClient.toRequestBody(socialUniqueId));
            }
            map.put("phone", ApiClient.toRequestBody(phoneView.getText().toString()));
            // The code is read from the view's text rather than selectedCountry, so it is whatever
            // selectCountry or updateLoginFields last wrote there.
            map.put("country_phone_code", ApiClient.toRequestBody(countryCodeView.getText().toString()));
            map.put("device_timezone", ApiClient.toRequestBody(AppUtils.getTimeZone()));
            map.put("country", ApiClient.toRequestBody(countryName));
            map.put("login_by", ApiClient.toRequestBody(loginBy));
            map.put("app_version", ApiClient.toRequestBody(getAppVersionName()));
            ApiClient.getClient().create(ApiService.class).registerUser(null, map).enqueue(new RegisterUserDataCallback(this));
        } catch (Exception e) {
            AppLog.logException(RegisterActivity.class.getSimpleName(), e);
            AppUtils.hideProgressDialog();
        }
    }

    /**
     * Replaces any existing filters on the phone field with a single length cap; with a length of
     * 10, typing stops at ten characters.
     */
    private void setPhoneLengthFilter(int length) {
        InputFilter arr[] = new InputFilter[1];
        arr[0] = new InputFilter.LengthFilter(length);
        phoneView.setFilters(arr);
    }

    /**
     * Takes an index into countries and updates the shown code, the country name, both length
     * bounds and the filter; countryPhoneCode, which only readIntentExtras sets, is left alone.
     */
    void selectCountry(int position) {
        selectedCountry = countries.get(position);
        countryCodeView.setText(selectedCountry.getCountryPhoneCode());
        countryName = selectedCountry.getCountryName();
        phoneNumberLength = selectedCountry.getPhoneNumberLength();
        phoneNumberMinLength = selectedCountry.getPhoneNumberMinLength();
        setPhoneLengthFilter(phoneNumberLength);
    }

    /**
     * Manual mode locks the code and phone views to the values passed in and shows the password
     * with its visibility toggle. Otherwise the phone becomes editable, the password is hidden and
     * name and email are prefilled. validateInputs uses the password's visibility to tell the two
     * modes apart.
     */
    private void updateLoginFields(boolean isManual) {
        if (isManual) {
            countryCodeView.setEnabled(false);
            phoneView.setEnabled(false);
            countryCodeView.setText(countryPhoneCode);
            phoneView.setText(phoneNumber);
            passwordView.setVisibility(View.VISIBLE);
            passwordLayout.setPasswordVisibilityToggleEnabled(true);
        } else {
            countryCodeView.setEnabled(true);
            phoneView.setEnabled(true);
            passwordView.setVisibility(View.GONE);
            // Its frame goes too: a shown TextInputLayout around a hidden field lays out again on every frame.
            passwordLayout.setVisibility(View.GONE);
            passwordLayout.setPasswordVisibilityToggleEnabled(false);
            firstNameView.setText(firstName);
            lastNameView.setText(lastName);
            emailView.setText(emailAddress);
        }
    }

    /**
     * CLEAR_TOP with NEW_TASK starts MainActivity, and finishAffinity closes this activity
     * together with those below it in the same task before the slide transition is applied.
     */
    private void navigateToMain() {
        Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finishAffinity();
        overridePendingTransition(R.anim.slide_in_left,
                R.anim.slide_out_right);
    }

    /**
     * Invalid input stops here with an error already set on a field. With either verification
     * enabled and no prior verification, only the OTP request is made and registration is not sent
     * at this point.
     */
    private void submitRegistration() {
        if (validateInputs()) {
            if ((isEmailOtpEnabled || isPhoneOtpEnabled) && !isVerified) {
                AppLog.logInfo(TAG, "get otp for entered contact.");
                sendOtp(countryCodeView.getText().toString(), phoneView.getText().toString());
            } else {
                registerUser(loginBy);
            }
        }
    }

    /**
     * Posts the phone and country code as JSON to verifyUser; RegisterVerifyCallback handles the
     * response.
     */
    private void sendOtp(String phoneCountryCode, String phoneNumber) {
        AppUtils.showProgressDialog(this, getResources().getString(R.string.msg_loading),
                false, null);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone", phoneNumber);
            jsonObject.put("country_phone_code", phoneCountryCode);
            ApiClient.getClient().create(ApiService.class).verifyUser(ApiClient.toRequestBody(jsonObject)).enqueue(
                    new RegisterVerifyCallback(this));
        } catch (JSONException e) {
            AppLog.logException("SignInActivity", e);
        }
    }

    /**
     * Without extras nothing changes, so loginBy stays "manual" and the phone, country and name
     * values stay as onCreate left them.
     */
    private void readIntentExtras() {
        if (getIntent().getExtras() != null) {
            loginBy = getIntent().getExtras().getString("login_by");
            if (TextUtils.equals(loginBy, "manual")) {
                // Manual mode expects a parcelable Country under "country". Its name, code and
                // length bounds replace the defaults from selectCountry(0); the code view's text
                // is updated later by updateLoginFields.
                selectedCountry = getIntent().getExtras().getParcelable("country");
                isVerified = getIntent().getExtras().getBoolean("is_verified");
                phoneNumber = getIntent().getExtras().getString("phone");
                countryName = selectedCountry.getCountryName();
                countryPhoneCode = selectedCountry.getCountryPhoneCode();
                phoneNumberMinLength = selectedCountry.getPhoneNumberMinLength();
                phoneNumberLength = selectedCountry.getPhoneNumberLength();
                setPhoneLengthFilter(phoneNumberLength);
            } else {
                emailAddress = getIntent().getExtras().getString("email");
                firstName = getIntent().getExtras().getString("first_name");
                lastName = getIntent().getExtras().getString("last_name");
                socialUniqueId = getIntent().getExtras().getString("social_unique_id");
                pictureUrl = getIntent().getExtras().getString("picture");
            }
        }
    }

    /**
     * A new dialog is built on each tap, using the same country list.
     */
    private void showCountryPicker() {
        countryDialog = null;
        countryDialog = new RegisterCountryDialog(this,
                this,
                countries);
        countryDialog.show();
    }

    private void showExitDialog() {
        new RegisterConfirmDialog(RegisterActivity.this,
                RegisterActivity.this,
                getResources().getString(R.string.msg_are_you_sure),
                getResources().getString(R.string.msg_not_save),
                getResources().getString(R.string.text_yes),
                getResources().getString(R.string.text_no)).show();
    }

    /**
     * Checks fields in a fixed order and stops at the first failure, focusing that field and
     * setting its error; returns true only when no message was set.
     */
    protected boolean validateInputs() {
        String validationMessage = null;
        if (TextUtils.isEmpty(firstNameView.getText().toString().trim())) {
            validationMessage = getString(R.string.msg_enter_name);
            firstNameView.requestFocus();
            firstNameView.setError(validationMessage);
        } else if (emailView.getText().toString().trim().isEmpty()
                || (!Patterns.EMAIL_ADDRESS.matcher(emailView.getText().toString().trim()).matches()
                && preferenceHelper.isEmailVerificationEnabled())) {
            validationMessage = getString(R.string.msg_enter_valid_email);
            emailView.requestFocus();
            emailView.setError(validationMessage);
        } else {
            // Only one branch runs: when the password is visible (manual), the password is checked
            // and the locked phone is not; otherwise only the phone is checked.
            if (passwordView.getVisibility() == View.VISIBLE) {
                if (TextUtils.isEmpty(passwordView.getText().toString().trim())) {
                    validationMessage = getString(R.string.msg_enter_password);
                } else if (passwordView.getText().toString().trim().length() < 6) {
                    validationMessage = getString(R.string.msg_enter_valid_password);
                }
                if (!TextUtils.isEmpty(validationMessage)) {
                    passwordView.requestFocus();
                    passwordView.setError(validationMessage);
                    // CLEAR tint mode draws the visibility toggle icon transparent while the error
                    // is set.
                    passwordLayout.setPasswordVisibilityToggleTintMode(PorterDuff.Mode.CLEAR);
                }
            } else {
                if (TextUtils.isEmpty(phoneView.getText().toString().trim())) {
                    validationMessage = getString(R.string.msg_enter_number);
                    phoneView.requestFocus();
                    phoneView.setError(validationMessage);
                } else if (phoneView.getText().toString().length() > phoneNumberLength
                        || phoneView.getText().toString().length() < phoneNumberMinLength) {
                    validationMessage = getValidMobileMessage(phoneNumberMinLength, phoneNumberLength);
                    phoneView.requestFocus();
                    phoneView.setError(validationMessage);
                }
            }
        }
        return TextUtils.isEmpty(validationMessage);
    }
}
