package com.jalnoria.eber;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannedString;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.res.ResourcesCompat;

import com.elite.user.R;
import com.jalnoria.eber.components.MyFontEdittextView;
import com.jalnoria.eber.components.MyFontTextView;
import com.jalnoria.eber.models.datamodels.Country;
import com.jalnoria.eber.models.responsemodels.VerificationResponse;
import com.jalnoria.eber.parser.ApiClient;
import com.jalnoria.eber.parser.ApiService;
import com.jalnoria.eber.utils.AppLog;
import com.jalnoria.eber.utils.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The OTP step of sign-in, sign-up and forgot password. The code to expect comes with the intent
 * (otpForSMS); once the typed code is as long as it, the two are compared. A match goes on by
 * where the screen was opened from: back to the opener with RESULT_OK (isOpenForResult), to the
 * new password screen (isFromForgetPassword), or else to registration of the verified number.
 * After the countdown the code can be sent again.
 */
public class OtpVerifyActivity extends BaseActivity {
    /**
     * Wait before a new code can be asked for: 60000 ms is 60 seconds, ticking every 1000 ms.
     */
    private static final long RESEND_WAIT_MILLIS = 60000;

    String otp;
    String countryCode;
    String phoneNumber;
    MyFontTextView hintText;
    MyFontTextView resendText;
    LinearLayout resendLayout;
    private MyFontEdittextView otpField;
    private Country country;
    private boolean isOpenForResult, isFromForgetPassword;
    private OtpCountdownTimer countdownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_verify);
        initToolbarSimple();
        toolbar.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.color_white, null));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(0);
        }
        setToolbarTitle("");
        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.color_black), PorterDuff.Mode.SRC_ATOP);
        readIntentExtras();
        hintText = findViewById(R.id.tvOtpHint);
        otpField = findViewById(R.id.etOtp);
        resendLayout = findViewById(R.id.llResendCode);
        resendText = findViewById(R.id.tvResendCode);
        // The resource goes to HTML and back so its styling survives the format call that fills in
        // the country code and number.
        hintText.setText(Html.fromHtml(String.format(Html.toHtml(new SpannedString(
                getResources().getText(R.string.msg_hint_otp_send_number_2))), countryCode, phoneNumber)));
        otpField.addTextChangedListener(new OtpVerifyTextWatcher(this));
        resendText.setOnClickListener(this);
        // The first countdown starts at once, so resend is not available right after the screen
        // opens.
        startCountdown();
    }

    private void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        // All values come from the opener. countryCode is read from the country, so a country
        // extra is needed whenever there are extras.
        if (extras != null) {
            country = extras.getParcelable("country");
            phoneNumber = extras.getString("phone");
            otp = extras.getString("otpForSMS");
            isOpenForResult = extras.getBoolean("isOpenForResult");
            isFromForgetPassword = extras.getBoolean("isFromForgetPassword");
            countryCode = country.getCountryPhoneCode();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setApprovalListener(this);
        setConnectivityListener(this);
    }

    @Override
    protected void onDestroy() {
        // Cancelled so the timer no longer calls back into this activity after it is gone.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        super.onDestroy();
    }

    private void startCountdown() {
        resendText.setEnabled(false);
        // A running timer is cancelled first, so two countdowns never tick at once.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        countdownTimer = new OtpCountdownTimer(this, RESEND_WAIT_MILLIS, 1000);
        countdownTimer.start();
    }

    /**
     * Compares the typed code with the expected one; a wrong code only shows a message, so the
     * user can correct it.
     */
    void verifyOtp() {
        // The typed text is trimmed, so spaces around the code do not fail the match.
        if (!otp.equals(otpField.getText().toString().trim())) {
            AppUtils.showToast(getString(R.string.msg_otp_wrong), this);
            return;
        }
        if (isOpenForResult) {
            // Only RESULT_OK goes back, with no data.
            setResult(RESULT_OK);
            finish();
        } else if (isFromForgetPassword) {
            Intent intent = new Intent(this, NewPasswordActivity.class);
            intent.putExtra("phone", phoneNumber);
            intent.putExtra("country_phone_code", countryCode);
            startNextScreen(intent);
        } else {
            Intent intent = new Intent(this, RegisterActivity.class);
            intent.putExtra("phone", phoneNumber);
            intent.putExtra("is_verified", true);
            intent.putExtra("login_by", "manual");
            intent.putExtra("country", country);
            startNextScreen(intent);
        }
    }

    /**
     * Finishing removes this screen, so back from the next screen does not return here. The
     * transition call after finish sets the animation for this change.
     */
    private void startNextScreen(Intent intent) {
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Asks for a new code the way the opener got the first one: "verification" for sign-up,
     * "get_otp" for sign-in and forgot password.
     */
    private void resendOtp() {
        AppUtils.showProgressDialog(this, getResources().getString(R.string.msg_loading), false, null);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone", phoneNumber);
            jsonObject.put("country_phone_code", countryCode);
            // Both endpoints get the same body, the phone number and country phone code.
            ApiService apiService = ApiClient.getClient().create(ApiService.class);
            (isOpenForResult ? apiService.verifyUser(ApiClient.toRequestBody(jsonObject))
                    : apiService.getOtp(ApiClient.toRequestBody(jsonObject)))
                    .enqueue(new OtpResendCallback(this));
        } catch (JSONException e) {
            AppLog.logException(TAG, e);
        }
    }

    /**
     * The answer to a resend: the new code replaces the expected one and the countdown starts
     * again.
     */
    void onOtpResent(VerificationResponse response) {
        AppUtils.hideProgressDialog();
        if (response.isSuccess()) {
            // The earlier code stops matching once the new one replaces it.
            otp = response.getOtpForSMS();
            // Clearing the field drops any partial entry typed for the earlier code.
            otpField.setText("");
            startCountdown();
        } else {
            // The link is enabled again only here; after a success it waits for the new countdown.
            resendText.setEnabled(true);
            AppUtils.showErrorToast(response.getErrorCode(), this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvResendCode) {
            // Disabled at once so repeated taps do not send several requests.
            resendText.setEnabled(false);
            resendOtp();
        }
    }

    @Override
    public void onToolbarNavigationClick() {
        toggleKeyboard();
        onBackPressed();
    }

    @Override
    public void onConnectionChanged(boolean isConnected) {
        if (isConnected) {
            dismissInternetDialog();
        } else {
            showInternetDialog();
        }
    }

    /**
     * This screen does not react to GPS or approval changes.
     */
    @Override
    public void onGpsStatusChanged(boolean isGpsEnabled) {
    }

    @Override
    public void onClientApproved() {
    }

    @Override
    public void onClientDeclined() {
    }
}
