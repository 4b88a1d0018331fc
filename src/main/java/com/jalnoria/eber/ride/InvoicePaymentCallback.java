/*
 * Closes the loading dialog that the invoice requests opened, then acts on the reply. A reply
 * TripDataHandler rejects stops there. A successful one goes to the activity's rating screen,
 * error 464 goes back to the invoice's pending-payment dialog, and any other error code shows its
 * toast.
 */
package com.jalnoria.eber.ride;

import com.jalnoria.eber.models.responsemodels.IsSuccessResponse;
import com.jalnoria.eber.parser.TripDataHandler;
import com.jalnoria.eber.utils.AppLog;
import com.jalnoria.eber.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Reply to submitting the invoice or paying it again: paid leads to the rating screen, a pending
 * card payment (error 464) to the pay-again dialog.
 */
class InvoicePaymentCallback implements Callback<IsSuccessResponse> {
    final InvoiceFragment owner;

    InvoicePaymentCallback(InvoiceFragment invoiceFragment) {
        owner = invoiceFragment;
    }

    @Override
    public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
        // Closed before anything else on both paths, so the loading dialog never stays up over the
        // next screen or dialog.
        AppUtils.hideProgressDialog();
        if (TripDataHandler.getInstance().isResponseValid(response)) {
            if (response.body().isSuccess()) {
                owner.activity.showFeedbackFragment();
            } else if (response.body().getErrorCode() == 464) {
                owner.showPendingPaymentDialog();
            } else {
                AppUtils.showErrorToast(response.body().getErrorCode(), owner.activity);
            }
        }
    }

    @Override
    public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
        // A network failure is only logged; the invoice stays on screen and the user can submit
        // again.
        AppUtils.hideProgressDialog();
        AppLog.logThrowable(InvoiceFragment.class.getSimpleName(), t);
    }
}
