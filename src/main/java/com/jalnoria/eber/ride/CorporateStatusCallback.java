/*
 * Handles the server reply to a corporate approve or reject request made from MapFragment. The
 * approve flag is captured when the request is made. On success it decides the status written to
 * the shared CurrentTrip corporate detail, 1 for approve and 0 for reject, after which the
 * corporate view is refreshed.
 */
package com.jalnoria.eber.ride;

import com.jalnoria.eber.models.responsemodels.IsSuccessResponse;
import com.jalnoria.eber.models.singleton.CurrentTrip;
import com.jalnoria.eber.utils.AppLog;
import com.jalnoria.eber.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class CorporateStatusCallback implements Callback<IsSuccessResponse> {
    final MapFragment owner;
    final boolean approve;

    CorporateStatusCallback(MapFragment mapFragment, boolean isCorporateApprove) {
        owner = mapFragment;
        approve = isCorporateApprove;
    }

    @Override
    public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
        // The progress dialog is hidden first, so it closes for valid, invalid and failed replies
        // alike.
        AppUtils.hideProgressDialog();
        if (owner.activity.networkHelper.isResponseValid(response)) {
            if (response.body().isSuccess()) {
                CurrentTrip.getInstance().getCorporateDetail().setStatus(approve ? 1 : 0);
                owner.updateCorporateView();
            } else {
                AppUtils.showErrorToast(response.body().getErrorCode(), owner.activity);
            }
        }
    }

    @Override
    public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
        AppUtils.hideProgressDialog();
        AppLog.logThrowable("MapFragment", t);
    }
}
