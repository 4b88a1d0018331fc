/*
 * Handles the server reply to a request started from PaymentActivity. A successful reply only
 * hides the progress dialog. A rejected, invalid or failed call toggles walletSwitch again,
 * flipping it back, and a rejection also shows the error code as a toast.
 */
package com.jalnoria.eber;

import com.jalnoria.eber.models.responsemodels.IsSuccessResponse;
import com.jalnoria.eber.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class PaymentCallback implements Callback<IsSuccessResponse> {

    final PaymentActivity activity;

    PaymentCallback(PaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
        // isResponseValid comes from the activity's network helper; when it returns false, only
        // the switch is toggled here.
        if (activity.networkHelper.isResponseValid(response)) {
            if (response.body().isSuccess()) {
                AppUtils.hideProgressDialog();
            } else {
                AppUtils.hideProgressDialog();
                AppUtils.showErrorToast(response.body().getErrorCode(), activity);
                activity.walletSwitch.toggle();
            }
        } else {
            activity.walletSwitch.toggle();
        }
    }

    @Override
    public void onFailure(Call<IsSuccessResponse> call, Throwable throwable) {
        AppUtils.hideProgressDialog();
        activity.walletSwitch.toggle();
    }
}
