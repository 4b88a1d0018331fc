/*
 * Shows the admin email and phone number saved in preferences, each in an edit field that acts as
 * a tap target. Tapping the email opens a mail composer through a mailto link. Tapping the phone
 * opens a WhatsApp send link through ACTION_VIEW. The screen also shows or dismisses the internet
 * and GPS dialogs as connectivity and GPS status change.
 */
package com.jalnoria.eber;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.elite.user.R;
import com.jalnoria.eber.components.MyFontEdittextView;
import com.jalnoria.eber.components.MyFontTextView;
import com.jalnoria.eber.utils.AppUtils;

public class ContactUsActivity extends BaseActivity {
    private MyFontEdittextView emailEditText;
    private MyFontEdittextView phoneEditText;
    private MyFontTextView thankYouTextView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        initToolbarSimple();
        setToolbarTitle(getResources().getString(R.string.text_contact));
        emailEditText = (MyFontEdittextView) findViewById(R.id.etAdminEmail);

        thankYouTextView = (MyFontTextView) findViewById(R.id.tvThankYouFor);
        phoneEditText = (MyFontEdittextView) findViewById(R.id.etAdminPhoneNo);

        // The app name is appended directly after the thank-you string, so any space between them
        // has to come from the string resource.
        thankYouTextView.setText(getResources().getString(R.string.text_thank_you_for_choosing)
                + getString(R.string.app_name));
        // Clicks on both fields are routed to this activity's onClick, which dispatches on the
        // view id.
        emailEditText.setOnClickListener(this);
        phoneEditText.setOnClickListener(this);
        loadAdminDetails();
    }

    private void sendEmail(String email) {
        // A null or empty address does nothing, because TextUtils.isEmpty treats both as empty.
        if (!TextUtils.isEmpty(email)) {
            String uriText = "mailto:" + email;
            // ACTION_SENDTO with a mailto URI matches only email apps. If none is installed, the
            // ActivityNotFoundException is caught and a toast is shown.
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            emailIntent.setData(Uri.parse(uriText));
            try {
                startActivity(emailIntent);
            } catch (ActivityNotFoundException e) {
                AppUtils.showToast(getString(R.string.text_no_email_app), this);
            }
        }

    }


    private void loadAdminDetails() {
        emailEditText.setText(preferenceHelper.getAdminEmail());
        phoneEditText.setText(preferenceHelper.getAdminPhone());
    }

    @Override
    public void onToolbarNavigationClick() {
        onBackPressed();
    }

    @Override
    public void onClientDeclined() {
        onLocationProvidersChanged();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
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
        if (isGpsEnabled) {
            dismissGpsDialog();
        } else {
            showGpsDialog();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.etAdminEmail:
                // Reads the address from preferences again rather than from the field, so text
                // edited in the field never changes the recipient.
                sendEmail(preferenceHelper.getAdminEmail());
                break;
            case R.id.etAdminPhoneNo:
                openWhatsApp(preferenceHelper.getAdminPhone());
                break;
        }
    }

    public void openWhatsApp(String number) {
        // The number is appended to the phone query parameter exactly as stored.
        String whatsAppUrl = "https://api.whatsapp.com/send?phone=" + number;
        Intent phIntent = new Intent(Intent.ACTION_VIEW);
        // ACTION_VIEW on this https link lets any app registered for it, such as WhatsApp or a
        // browser, handle it.
        phIntent.setData(Uri.parse(whatsAppUrl));
        startActivity(phIntent);
    }

    @Override
    public void onClientApproved() {
        onNetworkChanged();
    }
}
