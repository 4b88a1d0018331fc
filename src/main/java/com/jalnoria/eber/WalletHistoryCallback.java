package com.jalnoria.eber;

import com.jalnoria.eber.models.responsemodels.WalletHistoryResponse;
import com.jalnoria.eber.utils.AppLog;
import com.jalnoria.eber.utils.AppUtils;

class WalletHistoryCallback implements g.d_2<WalletHistoryResponse> {
    final WalletHistoryActivity activity;

    WalletHistoryCallback(WalletHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(g.b_2<WalletHistoryResponse> call,
                  g.u<WalletHistoryResponse> response) {
        // Nothing happens when isResponseValid rejects the response. Otherwise the progress dialog
        // closes before success is checked.
        if (activity.networkHelper.isResponseValid(response)) {
            AppUtils.hideProgressDialog();
            if (response.a().isSuccess()) {
                // Appends to the existing list, so entries from an earlier load are kept ahead of
                // these.
                activity.walletHistories.addAll(response.a().getWalletHistory());
                activity.adapter.notifyDataSetChanged();
            }
            else {
                AppUtils.showErrorToast(response.a().getErrorCode(), activity);
            }
        }
    }

    @Override
    public void a(g.b_2<WalletHistoryResponse> call, Throwable throwable) {
        AppLog.logThrowable(WalletHistoryActivity.class.getSimpleName(),
                throwable);
    }
}
