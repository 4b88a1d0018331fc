package com.jalnoria.eber;

import com.elite.user.R;
import com.jalnoria.eber.utils.AppLog;
import com.jalnoria.eber.utils.AppUtils;

class CardTokenCallback implements c.e.a.d_2 {
    final AddCardActivity activity;

    CardTokenCallback(AddCardActivity addCardActivity) {
        this.activity = addCardActivity;
    }

    @Override
    public void a(c.e.a.b.b_2 dataStripe) {
        AppLog.logInfo("CARD_CURRENCY", dataStripe.a().j());
        AppLog.logInfo("CARD_COUNTRY", dataStripe.a().i());
        String cardInfo = dataStripe.a().m();
        this.activity.saveCard(dataStripe.b(), cardInfo, this.activity.cardType);
    }

    @Override
    public void a(Exception e) {
        AppUtils.showToast(this.activity.getString(R.string.text_error), this.activity);
        AppUtils.hideProgressDialog();
    }
}
