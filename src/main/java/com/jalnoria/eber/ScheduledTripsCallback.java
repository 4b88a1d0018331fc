/*
 * Handles the reply listing scheduled trips. On success the trips fill the booking list through a
 * fresh adapter, and the list is shown only when that succeeded.
 */
package com.jalnoria.eber;

import com.jalnoria.eber.adapter.BookingTripAdapter;
import com.jalnoria.eber.models.responsemodels.SchedulesTripResponse;
import com.jalnoria.eber.utils.AppLog;
import com.jalnoria.eber.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class ScheduledTripsCallback implements Callback<SchedulesTripResponse> {
    final BookingActivity activity;

    ScheduledTripsCallback(BookingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<SchedulesTripResponse> call, Response<SchedulesTripResponse> response) {
        if (activity.networkHelper.isResponseValid(response)) {
            boolean isSuccess = false;
            AppUtils.hideProgressDialog();
            if (response.body().isSuccess()) {
                // Appends to the existing list and builds a new adapter over it.
                // CancelTripCallback later uses this adapter, so it has to exist before any
                // cancel.
                activity.scheduledTrips.addAll(response.body().getScheduledTrips());
                activity.bookingTripAdapter = new BookingTripAdapter(activity.scheduledTrips);
                activity.bookingList.setAdapter(activity.bookingTripAdapter);
                isSuccess = true;
            }
            // A valid but unsuccessful reply hides the list, the same call CancelTripCallback
            // makes when the last trip is removed.
            activity.setListVisible(isSuccess);
        }
    }

    @Override
    public void onFailure(Call<SchedulesTripResponse> call, Throwable t) {
        AppLog.logThrowable(BookingActivity.class.getSimpleName(), t);
        AppUtils.hideProgressDialog();
    }
}
