/*
 * Handles the server's reply to a wallet top-up request made from PaymentActivity. When the reply
 * is valid and successful, it formats the new balance with the activity's shared price format and
 * puts it in the wallet label. It then hides the amount input and shows the server's message. A
 * valid but unsuccessful reply shows an error toast for the returned error code instead.
 */
package com.jalnoria.eber;

import com.jalnoria.eber.models.responsemodels.AddWalletResponse;
import com.jalnoria.eber.utils.AppLog;
import com.jalnoria.eber.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class AddWalletCallback implements Callback<AddWalletResponse> {
    final PaymentActivity activity;

    AddWalletCallback(PaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<AddWalletResponse> call,
                  Response<AddWalletResponse> response) {
        if (activity.networkHelper.isResponseValid(response)) {
            if (response.body().isSuccess()) {
                AppUtils.hideProgressDialog();
                // The label text is the formatted amount, then one space, then the currency code
                // that the server returned with it.
                String walletAmount = activity.networkHelper.priceFormat.format(response.body()
                        .getWallet()) + " " + response.body().getWalletCurrencyCode();
                activity.walletAmountLabel.setText(walletAmount);
                activity.setWalletInputVisible(false);
                AppUtils.showToast(response.body().getMessage(), activity);
            } else {
                AppUtils.hideProgressDialog();
                AppUtils.showErrorToast(response.body().getErrorCode(), activity);
            }
        }
    }

    @Override
    public void onFailure(Call<AddWalletResponse> call, Throwable t) {
        AppLog.logThrowable(PaymentActivity.class.getSimpleName(), t);
        AppUtils.hideProgressDialog();
    }
}
