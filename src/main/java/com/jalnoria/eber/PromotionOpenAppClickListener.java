/*
 * When the promotion view is clicked, hands a fixed package name to the activity's openApp.
 */
package com.jalnoria.eber;

import android.view.View;

class PromotionOpenAppClickListener implements View.OnClickListener {
    final BaseActivity activity;

    PromotionOpenAppClickListener(BaseActivity promotionActivity) {
        this.activity = promotionActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.openApp(this.activity, "com.jalnoria.edelivery");
    }
}
