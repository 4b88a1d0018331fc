/*
 * Loads wallet history entries into WalletHistoryActivity's list and refreshes its adapter, or
 * shows the server's error for the returned code.
 */
package com.jalnoria.eber;

import com.jalnoria.eber.models.responsemodels.WalletHistoryResponse;
import com.jalnoria.eber.utils.AppLog;
import com.jalnoria.eber.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class WalletHistoryCallback implements Callback<WalletHistoryResponse> {
    final WalletHistoryActivity activity;

    WalletHistoryCallback(WalletHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<WalletHistoryResponse> call,
                  Response<WalletHistoryResponse> response) {
        if (activity.networkHelper.isResponseValid(response)) {
            AppUtils.hideProgressDialog();
            if (response.body().isSuccess()) {
                // Entries are appended to what the list already holds, and because the list is
                // changed directly, the adapter must be told with notifyDataSetChanged.
                activity.walletHistories.addAll(response.body().getWalletHistory());
                activity.adapter.notifyDataSetChanged();
            }
            else {
                AppUtils.showErrorToast(response.body().getErrorCode(), activity);
            }
        }
    }

    @Override
    public void onFailure(Call<WalletHistoryResponse> call, Throwable throwable) {
        // The progress dialog closes on failure as well as on any accepted response.
        AppLog.logThrowable(WalletHistoryActivity.class.getSimpleName(),
                throwable);
        AppUtils.hideProgressDialog();
    }
}
