/*
 * Shows the terms and conditions page, loaded from the server's base URL plus "terms", in a
 * WebView under a toolbar that goes back, with internet and GPS dialogs that follow status
 * changes.
 */
package com.jalnoria.eber;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.elite.user.R;

public class TermsActivity extends BaseActivity {
    private WebView webView;

    /**
     * JavaScript stays off and pinch zoom is allowed while the on-screen zoom buttons are hidden;
     * page events go to TermsWebViewClient.
     */
    private void loadTermsPage() {

        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(false);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebViewClient(new TermsWebViewClient(this));
        webView.loadUrl(com.jalnoria.eber.parser.ApiClient.getBaseUrl() + "terms");
    }

    @Override
    public void onToolbarNavigationClick() {
        onBackPressed();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onConnectionChanged(boolean isConnected) {
        // Only the dialog changes on reconnect; the page is not reloaded.
        if (isConnected) {
            dismissInternetDialog();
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
        } else {
            showGpsDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);
        initToolbarSimple();
        setToolbarTitle(getResources().getString(R.string.title_terms_condition));
        // The WebView must be found before loadTermsPage, which uses it straight away.
        webView = findViewById(R.id.webViewTerms);
        loadTermsPage();

    }

}
