/*
 * Shows a progress dialog whenever the terms web view starts loading a page, and hides it when the
 * page finishes.
 */
package com.jalnoria.eber;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalnoria.eber.utils.AppUtils;

class TermsWebViewClient extends WebViewClient {
    final TermsActivity activity;

    TermsWebViewClient(TermsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        AppUtils.hideProgressDialog();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        AppUtils.showProgressDialog(activity, "", false, null);
    }
}
