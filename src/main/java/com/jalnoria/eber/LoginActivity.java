/*
 * Lets the user enter a phone number for a country passed in by the launching screen and request a
 * one-time code for it. onCreate reads the country extra, which sets both length bounds and an
 * input length filter, before wiring the views. Tapping the code label opens a picker over the
 * shared country list. The button validates the number against those bounds and then posts it with
 * the country's dialing code. The server reply goes to LoginVerifyCallback, which receives this
 * activity and the country.
 */
package com.jalnoria.eber;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.view.View;
import android.view.Window;

import androidx.core.content.res.ResourcesCompat;

import com.elite.user.R;
import com.jalnoria.eber.components.CountryListDialog;
import com.jalnoria.eber.components.MyFontEdittextView;
import com.jalnoria.eber.components.MyFontTextView;
import com.jalnoria.eber.models.datamodels.Country;
import com.jalnoria.eber.models.responsemodels.VerificationResponse;
import com.jalnoria.eber.models.singleton.CurrentTrip;
import com.jalnoria.eber.parser.ApiClient;
import com.jalnoria.eber.parser.ApiService;
import com.jalnoria.eber.utils.AppLog;
import com.jalnoria.eber.utils.AppUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class LoginActivity extends BaseActivity {


    CountryListDialog countryCodeDialog;
    /**
     * Upper and lower digit counts taken from the selected country in readCountryExtras; both stay
     * 0 if the activity was started without extras.
     */
    int phoneNumberLength;
    int phoneNumberMinLength;
    private FloatingActionButton getOtpButton;
    MyFontTextView countryCodeText;
    MyFontEdittextView contactNumberEdit;
    Country selectedCountry;
    private MyFontTextView movingWithText;

    @Override
    public void onToolbarNavigationClick() {
        toggleKeyboard();
        onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCountryCode:
                showCountryCodePicker();
                break;
            case R.id.btnGetOtp:
                toggleKeyboard();
                if (validatePhoneNumber()) {
                    requestOtp(selectedCountry, contactNumberEdit.getText().toString().trim());
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features such as content transitions can
        // only be requested before content is added.
        setupSharedElementTransition();
        setContentView(R.layout.activity_login);
        // The field is looked up before readCountryExtras because that method installs the length
        // filter on it.
        contactNumberEdit = findViewById(R.id.etContactNumber);
        readCountryExtras();
        initToolbarSimple();
        toolbar.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.color_white, null));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(0);
        }
        setToolbarTitle("");
        // Tints the back arrow black so it shows against the white toolbar set above.
        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.color_black), PorterDuff.Mode.SRC_ATOP);
        countryCodeText = findViewById(R.id.tvCountryCode);
        movingWithText = findViewById(R.id.ivGetMovingWith);
        movingWithText.setText(getString(R.string.text_get_moving_with) + " " + getString(R.string.app_name));
        countryCodeText.setOnClickListener(this);
        countryCodeText.setText(selectedCountry.getCountryPhoneCode());
        getOtpButton = findViewById(R.id.btnGetOtp);
        getOtpButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this activity again on every resume so approval and connectivity callbacks
        // such as onConnectionChanged reach it.
        setApprovalListener(this);
        setConnectivityListener(this);
    }

    protected void startFadeActivity(Intent intent) {
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Returns true only when no error message was set. Emptiness is checked on the trimmed text
     * and the bounds on the raw text. For example, with bounds 8 to 10, entering 12345 gives
     * length 5 < 8, so the field shows the message built from 8 and 10 and the method returns
     * false.
     */
    protected boolean validatePhoneNumber() {
        String errorMessage = null;

        if (TextUtils.isEmpty(contactNumberEdit.getText().toString().trim())) {
            errorMessage = getString(R.string.msg_enter_number);
            contactNumberEdit.setError(errorMessage);
            contactNumberEdit.requestFocus();
        } else if (contactNumberEdit.getText().toString().length() > phoneNumberLength || contactNumberEdit.getText().toString().length() < phoneNumberMinLength) {

            errorMessage = getValidMobileMessage(phoneNumberMinLength, phoneNumberLength);
            contactNumberEdit.requestFocus();
            contactNumberEdit.setError(errorMessage);
        }

        return TextUtils.isEmpty(errorMessage);
    }

    @Override
    public void onConnectionChanged(boolean isConnected) {
        // Shows the no-internet dialog while offline and removes it when the connection returns.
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
    public void onClientApproved() {

    }

    /**
     * startSlideActivity and startSlideActivityAlt both play the same slide-from-right animation.
     */
    void startSlideActivity(Intent intent) {
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    void startSlideActivityAlt(Intent intent) {
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Reads the Country parcel stored under "country" and applies its length limits. When there
     * are no extras, the length fields keep their defaults and selectedCountry stays null.
     */
    private void readCountryExtras() {
        if (getIntent().getExtras() != null) {
            selectedCountry = getIntent().getExtras().getParcelable("country");
            phoneNumberLength = selectedCountry.getPhoneNumberLength();
            phoneNumberMinLength = selectedCountry.getPhoneNumberMinLength();
            setPhoneNumberLength(phoneNumberLength);
        }
    }

    /**
     * Replaces all existing input filters on the number field with a single LengthFilter, so typed
     * or pasted text beyond length characters is cut off.
     */
    void setPhoneNumberLength(int length) {
        InputFilter[] fArray = new InputFilter[1];
        fArray[0] = new InputFilter.LengthFilter(length);
        contactNumberEdit.setFilters(fArray);
    }

    private void showCountryCodePicker() {
        countryCodeDialog = null;
        // Builds a fresh dialog on every tap from the country list held in the CurrentTrip
        // singleton, which MainActivity fills in its onCreate.
        countryCodeDialog = new CountryCodeDialog(this, this, CurrentTrip.getInstance().getCountryCodes());
        countryCodeDialog.show();
    }

    private void requestOtp(final Country country, String phoneNumber) {
        AppUtils.showProgressDialog(this, getResources().getString(R.string.msg_loading), false, null);
        // The body is a JSON object with the trimmed number and the country's dialing code, e.g.
        // {"phone":"5551234","country_phone_code":"+1"}.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone", phoneNumber);
            jsonObject.put("country_phone_code", country.getCountryPhoneCode());

            Call<VerificationResponse> call = ApiClient.getClient().create(ApiService.class).getOtp(ApiClient.toRequestBody(jsonObject));
            // Asynchronous call; the callback receives the same country object used to build the
            // request.
            call.enqueue(new LoginVerifyCallback(this,country));

        } catch (JSONException e) {
            // A JSONException here is only logged, and no request is sent.
            AppLog.logException(LoginActivity.class.getSimpleName(), e);
        }
    }

    /**
     * On Lollipop and later, enables content transitions and uses slide_and_changebounds as the
     * shared-element enter transition, which animates the element MainActivity passes when it
     * opens this screen with a scene transition.
     */
    private void setupSharedElementTransition() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
            Transition sharedElementEnterTransition = TransitionInflater.from(this).inflateTransition(
                    R.transition.slide_and_changebounds);
            getWindow().setSharedElementEnterTransition(sharedElementEnterTransition);
        }
    }

}
