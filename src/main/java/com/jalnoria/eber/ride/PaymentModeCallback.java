/*
 * Handles the reply to a payment-mode change made from TripFragment. The requested mode is
 * captured at construction. On success, the fragment shows that mode, with 0 passed as true, and
 * is notified of the trip update. On a valid reply that is not a success, the view is reset from
 * the mode stored in CurrentTrip and the error code is shown.
 */
package com.jalnoria.eber.ride;

import com.jalnoria.eber.models.responsemodels.IsSuccessResponse;
import com.jalnoria.eber.models.singleton.CurrentTrip;
import com.jalnoria.eber.parser.TripDataHandler;
import com.jalnoria.eber.utils.AppLog;
import com.jalnoria.eber.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class PaymentModeCallback implements Callback<IsSuccessResponse> {
    final TripFragment owner;
    final int paymentMode;

    PaymentModeCallback(TripFragment tripFragment, int selectedPaymentType) {
        owner = tripFragment;
        paymentMode = selectedPaymentType;
    }

    @Override
    public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
        if (TripDataHandler.getInstance().isResponseValid(response)) {
            if (response.body().isSuccess()) {
                AppUtils.showToast(response.body().getMessage(), owner.activity);
                owner.updatePaymentMode(paymentMode == 0);
                owner.notifyTripUpdate();
            } else {
                // The stored mode is what gets shown again. For example, with a stored mode of 0
                // and a rejected request for 1, updatePaymentMode receives true.
                owner.updatePaymentMode(
                        CurrentTrip.getInstance().getPaymentMode() == 0);
                AppUtils.showErrorToast(response.body().getErrorCode(), owner.activity);
            }

            // Runs on both branches once the response passed validation.
            AppUtils.hideProgressDialog();
        }
    }

    @Override
    public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
        AppLog.logThrowable(TripFragment.class.getSimpleName(), t);
        // A transport failure hides progress and leaves the payment view unchanged.
        AppUtils.hideProgressDialog();
    }
}
