package com.jalnoria.eber;

import android.view.View;

class PromotionShareClickListener implements View.OnClickListener {
    final PromotionActivity activity;

    PromotionShareClickListener(PromotionActivity promotionActivity) {
        this.activity = promotionActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.openApp(this.activity, "com.jalnoria.edelivery");
    }
}
