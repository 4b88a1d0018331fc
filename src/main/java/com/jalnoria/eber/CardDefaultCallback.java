/*
 * Handles the reply to making a card the default payment card. On success every card in the
 * activity's list is marked non-default, the card at selectedCardPosition is marked default and
 * selected, and the screen closes if it was opened from an invoice. An unsuccessful reply shows
 * the error code and returns early.
 */
package com.jalnoria.eber;

import com.jalnoria.eber.models.datamodels.Card;
import com.jalnoria.eber.models.responsemodels.IsSuccessResponse;
import com.jalnoria.eber.utils.AppLog;
import com.jalnoria.eber.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class CardDefaultCallback implements Callback<IsSuccessResponse> {
    final PaymentActivity activity;

    CardDefaultCallback(PaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
        if (activity.networkHelper.isResponseValid(response)) {
            IsSuccessResponse defaultCardResponse = response.body();
            if (!defaultCardResponse.isSuccess()) {
                AppUtils.hideProgressDialog();
                AppUtils.showErrorToast(defaultCardResponse.getErrorCode(), activity);
                return;
            }
            // Clearing every flag first leaves exactly one card flagged, the one at
            // selectedCardPosition, which must be set before the request is sent.
            for (Card card : activity.cards) {
                card.setIsDefault(0);
            }
            activity.cards.get(activity.selectedCardPosition).setIsDefault(1);
            activity.selectCard(activity.selectedCardPosition);
            if (activity.isFromInvoice) {
                activity.onBackPressed();
            }
        }
        // Reached after success and after an invalid response; the unsuccessful branch has already
        // hidden the dialog and returned.
        AppUtils.hideProgressDialog();
    }

    @Override
    public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
        AppLog.logThrowable(PaymentActivity.class.getSimpleName(), t);
        AppUtils.hideProgressDialog();
    }
}
