/*
 * Screen that shows the user's stored referral code and lets them share it as plain text through
 * the system chooser. The code is read from preferences once in onCreate, and the share button is
 * the only click handled. Connectivity and GPS callbacks show or hide the matching dialogs. The
 * toolbar back arrow behaves like the back button and plays the slide animation.
 */
package com.jalnoria.eber;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elite.user.R;
import com.jalnoria.eber.components.MyFontButton;
import com.jalnoria.eber.components.MyFontTextView;

public class ReferralDisplayActivtiy extends BaseActivity {

    private MyFontButton shareButton;
    private MyFontTextView referralCodeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referral_display);
        initToolbarSimple();
        setToolbarTitle(getResources().getString(R.string.text_referral));
        referralCodeView=findViewById(R.id.tvUserReferralCode);
        shareButton=findViewById(R.id.btnShareReferralCode);
        // This activity is the listener; onClick routes the share button to shareReferralCode.
        shareButton.setOnClickListener(this);
        referralCodeView.setText(preferenceHelper.getReferralCode());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered again on every resume so approval and connectivity events reach this screen.
        setApprovalListener(this);
        setConnectivityListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
    private void shareReferralCode() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // The text is a leading space, the localized prefix, a space and the code; e.g. with code
        // ABC123 it ends in " ABC123".
        shareIntent.putExtra(Intent.EXTRA_TEXT, " " + getResources().getString(R.string.msg_my_referral_code_is) + " " + preferenceHelper.getReferralCode());
        // The chooser lets the user pick a target app each time, with the localized share title.
        startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.text_referral_share_with_)));

    }
    @Override
    public void onClick(View v) {
        // Only the share button is handled; other ids fall through and do nothing.
        switch (v.getId()){
            case R.id.btnShareReferralCode:
                shareReferralCode();
                break;
        }
    }

    @Override
    public void onClientApproved() {
        onNetworkChanged();
    }

    @Override
    public void onConnectionChanged(boolean isConnected) {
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
        onBackPressed();
    }
}
