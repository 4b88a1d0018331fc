/*
 * Fills the payment screen from the card-list reply. It replaces the cards and the payment
 * gateways, refreshes the gateway adapter, shows the wallet balance with its currency code and
 * sets the use-wallet switch from the server flag. After that it shows the card list only when
 * cards exist and selects the first card flagged as default.
 */
package com.jalnoria.eber;

import com.jalnoria.eber.models.responsemodels.CardsResponse;
import com.jalnoria.eber.utils.AppLog;
import com.jalnoria.eber.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class CardsCallback implements Callback<CardsResponse> {
    final PaymentActivity activity;

    CardsCallback(PaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<CardsResponse> call, Response<CardsResponse> response) {
        if (activity.networkHelper.isResponseValid(response)) {
            CardsResponse cardListResponse = response.body();
            if (cardListResponse.isSuccess()) {
                // Clearing before addAll stops repeated loads from duplicating entries in the
                // activity's shared lists.
                activity.cards.clear();
                activity.cards.addAll(cardListResponse.getCard());
                activity.paymentGateways.clear();
                activity.paymentGateways.addAll(cardListResponse.getPaymentGateway());
                activity.gatewayAdapter.notifyDataSetChanged();
                String walletAmount = activity.networkHelper.priceFormat.format(cardListResponse.getWallet()) + " "
                        + cardListResponse.getWalletCurrencyCode();
                activity.walletAmountLabel.setText(walletAmount);
                // Only the value 1 turns the switch on; any other value leaves it off.
                activity.walletSwitch.setChecked(cardListResponse.getIsUseWallet() == 1);
                int cardSize = activity.cards.size();

                if (cardSize > 0) {
                    activity.setCardListVisible(true);
                    // Only the first card flagged 1 is selected and the loop stops there; if no
                    // card has the flag, no card is selected.
                    for (int i = 0; i < cardSize; i++) {
                        if (1 == activity.cards.get(i).getIsDefault()) {
                            activity.selectCard(i);
                            break;
                        }
                    }
                } else {
                    activity.setCardListVisible(false);
                }
            }
            // Closes the dialog whether or not the reply reported success.
            AppUtils.hideProgressDialog();
        }
    }


    @Override
    public void onFailure(Call<CardsResponse> call, Throwable t) {
        AppLog.logThrowable(PaymentActivity.class.getSimpleName(), t);
        AppUtils.hideProgressDialog();
    }
}
