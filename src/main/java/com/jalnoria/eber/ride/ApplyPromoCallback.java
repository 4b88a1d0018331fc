/*
 * Handles the server reply to a promo-code request made from TripFragment. A successful valid
 * reply closes the promo dialog if it is open, shows the server message and marks the promo as
 * applied. A valid reply that is not a success shows the error code instead. The progress dialog
 * is hidden after a valid reply of either kind and after a transport failure.
 */
package com.jalnoria.eber.ride;

import com.jalnoria.eber.models.responsemodels.IsSuccessResponse;
import com.jalnoria.eber.parser.TripDataHandler;
import com.jalnoria.eber.utils.AppLog;
import com.jalnoria.eber.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class ApplyPromoCallback implements Callback<IsSuccessResponse> {
    final TripFragment owner;

    ApplyPromoCallback(TripFragment tripFragment) {
        owner = tripFragment;
    }

    @Override
    public void onResponse(Call<IsSuccessResponse> call,
                           Response<IsSuccessResponse> response) {
        if (TripDataHandler.getInstance().isResponseValid(response)) {
            if (response.body().isSuccess()) {
                // The promo dialog may never have been created or may already be closed when the
                // reply arrives, so it is dismissed only when it exists and is showing.
                if (owner.promoDialog != null && owner.promoDialog.isShowing()) {
                    owner.promoDialog.dismiss();
                }
                AppUtils.showToast(response.body().getMessage(), owner.activity);
                owner.showPromoApplied();
            } else {
                AppUtils.showErrorToast(response.body().getErrorCode(), owner.activity);
            }
            AppUtils.hideProgressDialog();
        }
    }

    @Override
    public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
        AppLog.logThrowable(TripFragment.class.getSimpleName(), t);
        AppUtils.hideProgressDialog();
    }
}
