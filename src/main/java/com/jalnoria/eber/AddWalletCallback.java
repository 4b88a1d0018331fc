package com.jalnoria.eber;

import com.jalnoria.eber.models.responsemodels.AddWalletResponse;
import com.jalnoria.eber.utils.AppLog;
import com.jalnoria.eber.utils.AppUtils;

/**
 * After a successful top-up, shows the new wallet balance and hides the amount input.
 */
class AddWalletCallback implements g.d_2<AddWalletResponse> {
    final PaymentActivity activity;

    AddWalletCallback(PaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(g.b_2<AddWalletResponse> call,
                  g.u<AddWalletResponse> response) {
        // When the HTTP call fails, the progress dialog is left showing.
        if (activity.networkHelper.isResponseValid(response)) {
            if (response.a().isSuccess()) {
                AppUtils.hideProgressDialog();
                String walletAmount = activity.networkHelper.priceFormat.format(response.a()
                        .getWallet()) + " " + response.a().getWalletCurrencyCode();
                activity.walletAmountLabel.setText(walletAmount);
                activity.setWalletInputVisible(false);
                AppUtils.showToast(response.a().getMessage(), activity);
            } else {
                AppUtils.hideProgressDialog();
                AppUtils.showErrorToast(response.a().getErrorCode(), activity);
            }
        }
    }

    @Override
    public void a(g.b_2<AddWalletResponse> call, Throwable t) {
        AppLog.logThrowable(PaymentActivity.class.getSimpleName(), t);
    }
}
