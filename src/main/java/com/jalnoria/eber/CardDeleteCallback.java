/*
 * Handles the reply to deleting the card at a given list position. On success it removes the card
 * from both the list and the adapter, then shows or hides the card list. If the deleted card was
 * the default and other cards remain, the first card is made the new default with a fresh request.
 * Error code 464 opens the pending-payment dialog instead of an error toast.
 */
package com.jalnoria.eber;

import com.jalnoria.eber.models.responsemodels.IsSuccessResponse;
import com.jalnoria.eber.utils.AppLog;
import com.jalnoria.eber.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class CardDeleteCallback implements Callback<IsSuccessResponse> {
    final PaymentActivity activity;
    final int position;

    CardDeleteCallback(PaymentActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
        if (activity.networkHelper.isResponseValid(response)) {
            IsSuccessResponse deleteCardResponse = response.body();
            if (deleteCardResponse.isSuccess()) {
                // This is read before removal, because afterwards the same index points at another
                // card or past the end of the list.
                boolean isDeletedCardDefault = activity.cards.get(position).getIsDefault() == 1;
                activity.cards.remove(position);
                activity.cardAdapter.notifyItemRemoved(position);
                activity.setCardListVisible(!activity.cards.isEmpty());
                AppUtils.hideProgressDialog();
                // Example: deleting the default card at position 2 of three leaves two cards, so
                // position 0 becomes the selection and a default-card request goes out for it.
                if (isDeletedCardDefault && !activity.cards.isEmpty()) {
                    activity.selectedCardPosition = 0;
                    activity.setDefaultCard(activity.cards.get(activity.selectedCardPosition).getId());
                }
            } else {
                AppUtils.hideProgressDialog();
                if (response.body().getErrorCode() == 464) {
                    activity.showPendingPaymentDialog();
                } else {
                    AppUtils.showErrorToast(response.body().getErrorCode(), activity);
                }
            }
        }
    }

    @Override
    public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
        AppLog.logThrowable(PaymentActivity.class.getSimpleName(), t);
        AppUtils.hideProgressDialog();
    }
}
