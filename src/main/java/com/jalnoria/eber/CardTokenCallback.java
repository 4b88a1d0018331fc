/*
 * Receives the Stripe tokenization result for a new card. On success it passes the token id, the
 * card's last four digits and the brand detected while typing to the activity's saveCard. On error
 * it shows an error toast and hides the progress dialog.
 */
package com.jalnoria.eber;

import com.elite.user.R;
import com.jalnoria.eber.utils.AppLog;
import com.jalnoria.eber.utils.AppUtils;
import com.stripe.android.TokenCallback;
import com.stripe.android.model.Token;

class CardTokenCallback implements TokenCallback {
    final AddCardActivity activity;

    CardTokenCallback(AddCardActivity addCardActivity) {
        this.activity = addCardActivity;
    }

    @Override
    public void onSuccess(Token dataStripe) {
        AppLog.logInfo("CARD_CURRENCY", dataStripe.getCard().getCurrency());
        AppLog.logInfo("CARD_COUNTRY", dataStripe.getCard().getCountry());
        String lastFour = dataStripe.getCard().getLast4();
        this.activity.saveCard(dataStripe.getId(), lastFour, this.activity.cardType);
    }

    @Override
    public void onError(Exception e) {
        AppUtils.showToast(this.activity.getString(R.string.text_error), this.activity);
        AppUtils.hideProgressDialog();
    }
}
