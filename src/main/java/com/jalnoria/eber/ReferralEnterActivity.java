/*
 * Screen for applying a referral code or skipping it. Submit and skip post the same request with
 * user id, session token, code and a skip flag, and ReferralCallback handles the reply. The back
 * key opens the exit dialog instead of leaving, so the user must submit or skip. The invalid-code
 * notice starts hidden and is toggled through setInvalidReferralVisible.
 */
package com.jalnoria.eber;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.elite.user.R;
import com.jalnoria.eber.components.MyFontButton;
import com.jalnoria.eber.components.MyFontEdittextView;
import com.jalnoria.eber.parser.ApiClient;
import com.jalnoria.eber.parser.ApiService;
import com.jalnoria.eber.utils.AppLog;
import com.jalnoria.eber.utils.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ReferralEnterActivity extends BaseActivity {

    private MyFontEdittextView referralCodeField;
    private LinearLayout invalidReferralLayout;
    private MyFontButton skipButton;
    private MyFontButton submitButton;
    /**
     * Session token captured once in onCreate and sent with each request.
     */
    String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referral_enter);
        invalidReferralLayout = findViewById(R.id.llInvalidReferral);
        referralCodeField = findViewById(R.id.etReferralCode);
        skipButton = findViewById(R.id.btnReferralSkip);
        submitButton = findViewById(R.id.btnReferralSubmit);
        skipButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        setInvalidReferralVisible(false);
        token = preferenceHelper.getSessionToken();
        // Clears any stored pending referral code as soon as this screen opens.
        preferenceHelper.setPendingReferralCode(null);

    }


    @Override
    protected void onResume() {
        super.onResume();
        setApprovalListener(this);
        setConnectivityListener(this);
    }

    @Override
    public void onBackPressed() {
        // Back does not close the screen; it opens the exit dialog instead.
        showExitDialog(this);
    }

    final void setInvalidReferralVisible(boolean isVisible) {
        invalidReferralLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        // 0 means submit and 1 means skip; the value is sent as is_skip.
        int isSkip = 0;
        switch (view.getId()) {
            case R.id.btnReferralSkip:
                isSkip = 1;
                // Skip bypasses validation, so an empty field does not block it.
                submitReferral(isSkip);
                break;
            case R.id.btnReferralSubmit:
                if (validateReferralInput()) {
                    submitReferral(isSkip);
                }
                break;
        }
    }

    private void submitReferral(int isSkip) {
        // The progress dialog is shown before the JSON is built, and the request then runs
        // asynchronously.
        AppUtils.showProgressDialog(this, getResources().getString(R.string.msg_waiting_for_apply_referral), false, null);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", preferenceHelper.getUserId());
            jsonObject.put("token", token);
            // On skip, the user's own stored referral code is sent instead of the field's text.
            jsonObject.put("referral_code", isSkip == 1 ? preferenceHelper.getReferralCode() : referralCodeField.getText().toString());
            jsonObject.put("is_skip", isSkip);

            // ReferralCallback receives the server reply for both submit and skip.
            ApiClient.getClient().create(ApiService.class).applyReferralCode(ApiClient.toRequestBody(jsonObject))
                    .enqueue(new ReferralCallback(this));


        } catch (JSONException e) {
            AppLog.logException("ReferralEnterActivity", e);
        }
    }

    protected boolean validateReferralInput() {
        // Only an empty field fails; the text is not trimmed, so a field holding only spaces
        // passes.
        return !TextUtils.isEmpty(referralCodeField.getText().toString());

    }

    @Override
    public void onClientApproved() {
        onNetworkChanged();
    }

    @Override
    public void onConnectionChanged(boolean isConnected) {
        // Shows the no-internet dialog while offline and removes it on reconnect.
        if (isConnected) { dismissInternetDialog();
        } else {
            showInternetDialog();
        }
    }

    @Override
    public void onClientDeclined() {
        onLocationProvidersChanged();
    }

    @Override
    public void onGpsStatusChanged(boolean isGpsEnabled) {
        if (isGpsEnabled) {
            dismissGpsDialog();
        } else {
            showGpsDialog();
        }
    }

    @Override
    public void onToolbarNavigationClick() {

    }
}
