package com.jalnoria.eber;

import com.jalnoria.eber.models.datamodels.Card;
import com.jalnoria.eber.models.responsemodels.IsSuccessResponse;
import com.jalnoria.eber.utils.AppLog;
import com.jalnoria.eber.utils.AppUtils;

/**
 * Marks the card at selectedCardPosition as the only default card, but only after the server
 * confirms.
 */
class CardDefaultCallback implements g.d_2<IsSuccessResponse> {
    final PaymentActivity activity;

    CardDefaultCallback(PaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(g.b_2<IsSuccessResponse> call, g.u<IsSuccessResponse> response) {
        if (activity.networkHelper.isResponseValid(response)) {
            IsSuccessResponse cashResponse = response.a();
            if (!cashResponse.isSuccess()) {
                return;
            }
            for (Card card : activity.cards) {
                card.setIsDefault(0);
            }
            activity.cards.get(activity.selectedCardPosition).setIsDefault(1);
            activity.selectCard(activity.selectedCardPosition);
            // When opened from the invoice, choosing a card also closes this screen.
            if (activity.isFromInvoice) {
                activity.onBackPressed();
            }
        } else {
            // A failed HTTP response may have no body here.
            AppUtils.showErrorToast(response.a().getErrorCode(), activity);
        }
        AppUtils.hideProgressDialog();
    }

    @Override
    public void a(g.b_2<IsSuccessResponse> call, Throwable t) {
        AppLog.logThrowable(PaymentActivity.class.getSimpleName(), t);
    }
}
