/*
 * Handles the invoice reply for InvoiceFragment. When a reply passes validation, the invoice
 * progress is hidden. Then either the trip and its service data go to setInvoiceData, or the error
 * code is shown. A transport failure is logged and changes nothing in the invoice view.
 */
package com.jalnoria.eber.ride;

import com.jalnoria.eber.models.responsemodels.InvoiceResponse;
import com.jalnoria.eber.parser.TripDataHandler;
import com.jalnoria.eber.utils.AppLog;
import com.jalnoria.eber.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class InvoiceCallback implements Callback<InvoiceResponse> {
    final InvoiceFragment controller;

    InvoiceCallback(InvoiceFragment invoiceController) {
        controller = invoiceController;
    }

    @Override
    public void onResponse(Call<InvoiceResponse> call, Response<InvoiceResponse> response) {
        if (TripDataHandler.getInstance().isResponseValid(response)) {
            // Progress is hidden before the branch, so it goes away for both a success and a
            // server-side error.
            controller.hideInvoiceProgress();
            if (response.body().isSuccess()) {
                controller.setInvoiceData(
                        response.body().getTrip(),
                        response.body().getTripService()
                );
            } else {
                AppUtils.showErrorToast(response.body().getErrorCode(), controller.activity);
            }
        }
    }

    @Override
    public void onFailure(Call<InvoiceResponse> call, Throwable t) {
        AppLog.logThrowable(InvoiceFragment.class.getSimpleName(), t);
    }
}
