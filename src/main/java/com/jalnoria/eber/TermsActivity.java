package com.jalnoria.eber;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.elite.user.R;

public class TermsActivity extends BaseActivity {
    private WebView webView;

    private void loadTermsPage() {

        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebViewClient(new TermsWebViewClient(this));
        webView.loadUrl("http://203.0.113.10/terms");
    }

    @Override
    public void initViews() {
        onBackPressed();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onToggle(boolean isConnected) {
        if (isConnected) {
            dismissInternetDialog();
        } else {
            showInternetDialog();
        }
    }

    @Override
    public void onConfirm() {
        onNetworkChanged();
    }

    @Override
    public void onCancel() {
        onLocationProvidersChanged();
    }

    @Override
    public void onUpdate(boolean isCancel) {
        if (isCancel) {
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
        webView = (WebView) findViewById(R.id.webViewTerms);
        loadTermsPage();

    }

}
