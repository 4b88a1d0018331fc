/*
 * Sets up a titled toolbar screen whose one button gets a PromotionOpenAppClickListener built on
 * this activity. Unlike the trip and wallet screens, it registers no approval or connectivity
 * listener on resume. Its click, approval, connectivity and GPS callbacks are empty.
 */
package com.jalnoria.eber;

import android.os.Bundle;
import android.view.View;

import com.elite.user.R;

/**
 * Promotes the partner delivery app: a line of text and a button that opens it.
 */
public class PromotionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion);
        initToolbarSimple();
        setToolbarTitle(getResources().getString(R.string.text_promotion));
        findViewById(R.id.btnOpenDeliveryApp).setOnClickListener(new PromotionOpenAppClickListener(this));
    }

    @Override
    public void onToolbarNavigationClick() {
        onBackPressed();
    }

    /**
     * The promotion button is wired to its own listener in onCreate rather than to this method.
     */
    @Override
    public void onClick(View v) {
    }

    @Override
    public void onClientApproved() {
    }

    @Override
    public void onClientDeclined() {
    }

    @Override
    public void onConnectionChanged(boolean isConnected) {
    }

    @Override
    public void onGpsStatusChanged(boolean isGpsEnabled) {
    }
}
