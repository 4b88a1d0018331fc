/*
 * Lets a user choose a new password while resetting a forgotten one. The phone number and country
 * code come from the launching intent, and both password fields must be filled and equal. The
 * confirmed password is then posted with the phone to the update-password endpoint, and
 * NewPasswordCallback handles the reply. onPasswordUpdated returns to the password entry screen.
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
import com.jalnoria.eber.models.responsemodels.IsSuccessResponse;
import com.jalnoria.eber.parser.ApiClient;
import com.jalnoria.eber.parser.ApiService;
import com.jalnoria.eber.utils.AppLog;
import com.jalnoria.eber.utils.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class NewPasswordActivity extends BaseActivity {

    private MyFontEdittextView confirmPasswordField, newPasswordField;
    private String phoneNumber, countryPhoneCode;
    /**
     * Without extras both fields stay null.
     */
    private void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            phoneNumber = getIntent().getExtras().getString("phone");
            countryPhoneCode = getIntent().getExtras().getString("country_phone_code");
        }
    }

    @Override
    public void onClientApproved() {
        //Do Nothing

    }

    @Override
    public void onClientDeclined() {
        //Do Nothing
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnUpdatePassword:
                if (validateInputs()) {
                    // Sends the confirm field, which validateInputs has just checked equals the
                    // new password after trimming.
                    updatePassword(countryPhoneCode,
                            phoneNumber,
                            confirmPasswordField.getText().toString().trim());
                }
                break;

        }

    }



    /**
     * Returns to the password entry of the same number (the one that opened the forgot-password
     * screen), dropping the screens of the reset flow above it.
     */
    void onPasswordUpdated() {
        Intent intent = new Intent(this, EnterPasswordActivity.class);
        // With SINGLE_TOP the existing EnterPasswordActivity is reused and receives onNewIntent
        // instead of being created again.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onToolbarNavigationClick() {
        toggleKeyboard();
        onBackPressed();
    }

    private void updatePassword(String countryPhoneCode, String phone, String password) {
        AppUtils.showProgressDialog(this, getResources().getString(R.string.msg_loading), false, null);

        JSONObject objectUpdatePassword = new JSONObject();
        try {
            // put with a null value removes the key, so a missing phone or country code is left
            // out of the request.
            objectUpdatePassword.put("phone", phone);
            objectUpdatePassword.put("country_phone_code", countryPhoneCode);
            objectUpdatePassword.put("password", password);
            Call<IsSuccessResponse> responseCall = ApiClient.getClient().create(ApiService.class)
                    .updatePassword(ApiClient.toRequestBody(objectUpdatePassword));
            responseCall.enqueue(new NewPasswordCallback(this));
        } catch (JSONException e) {
            AppLog.logException("SignInActivity", e);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_password);
        initToolbarSimple();
        // The toolbar is made white, without elevation from API 21 up, and the navigation icon is
        // tinted black so it stays visible.
        toolbar.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.color_white, null));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(0.0f);
        }
        setToolbarTitle("");
        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.color_black), PorterDuff.Mode.SRC_ATOP);
        readIntentExtras();
        confirmPasswordField = findViewById(R.id.etConfirmPassword);
        newPasswordField=findViewById(R.id.etNewPassword);
        findViewById(R.id.btnUpdatePassword).setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        setApprovalListener(this);
        setConnectivityListener(this);

    }


    /**
     * Checks, in order, an empty new password, an empty confirmation and a mismatch. The first
     * failure puts an error on one field and returns false. Both values are trimmed, so "abc " and
     * "abc" match. On a mismatch the focus is not moved.
     */
    protected boolean validateInputs() {

        String newPassword = newPasswordField.getText().toString().trim();
        String confirmPassword = confirmPasswordField.getText().toString().trim();
        String errorMessage = null;
        if (TextUtils.isEmpty(newPassword)) {
            errorMessage = getString(R.string.msg_enter_password);
            newPasswordField.requestFocus();
            newPasswordField.setError(errorMessage);
        } else if (TextUtils.isEmpty(confirmPassword)) {
            errorMessage = getString(R.string.msg_enter_valid_password);
            confirmPasswordField.requestFocus();
            confirmPasswordField.setError(errorMessage);
        } else if (!TextUtils.equals(newPassword, confirmPassword)) {
            errorMessage = getString(R.string.msg_incorrect_confirm_password);
            confirmPasswordField.setError(errorMessage);
        }
        return errorMessage == null;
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
    public void onGpsStatusChanged(boolean isGpsEnabled) {


    }
}
