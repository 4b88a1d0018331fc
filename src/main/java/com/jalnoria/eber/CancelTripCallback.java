/*
 * Handles the reply to a trip cancel request on the booking screen. On success it removes the
 * cancelled row; otherwise it shows the server's error code.
 */
package com.jalnoria.eber;

import com.jalnoria.eber.models.responsemodels.IsSuccessResponse;
import com.jalnoria.eber.utils.AppLog;
import com.jalnoria.eber.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class CancelTripCallback implements Callback<IsSuccessResponse> {
    final BookingActivity activity;

    CancelTripCallback(BookingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
        if (activity.networkHelper.isResponseValid(response)) {
            AppUtils.hideProgressDialog();
            if (response.body().isSuccess()) {
                // Relies on selectedTripPosition set by the row click and on the adapter built by
                // ScheduledTripsCallback. The reason is reset so the next dialog starts empty.
                activity.scheduledTrips.remove(activity.selectedTripPosition);
                activity.bookingTripAdapter.notifyDataSetChanged();
                activity.cancelReason = "";
                // Cancelling the last trip switches the screen to its empty state.
                if (activity.scheduledTrips.isEmpty()) {
                    activity.setListVisible(false);
                }
            } else {
                AppUtils.showErrorToast(response.body().getErrorCode(), activity);
            }
        }
    }

    @Override
    public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
        AppLog.logThrowable(BookingActivity.class.getSimpleName(), t);
        AppUtils.hideProgressDialog();
    }
}
