package com.jalnoria.eber;

import android.view.View;

class PromotionShareClickListener implements View.OnClickListener {
    final BaseActivity activity;

    PromotionShareClickListener(BaseActivity promotionActivity) {
        this.activity = promotionActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.openApp(this.activity, "com.jalnoria.edelivery");
    }
}
