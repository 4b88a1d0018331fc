/*
 * Fills the trip detail screen from the server's trip detail response.
 */
package com.jalnoria.eber;

import com.jalnoria.eber.models.responsemodels.TripHistoryDetailResponse;
import com.jalnoria.eber.utils.AppLog;
import com.jalnoria.eber.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class TripHistoryDetailResponseCallback implements Callback<TripHistoryDetailResponse> {

    final TripHistoryDetailActivity activity;

    TripHistoryDetailResponseCallback(TripHistoryDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<TripHistoryDetailResponse> call, Response<TripHistoryDetailResponse> response) {
        if (activity.networkHelper.isResponseValid(response)) {
            // tripService, trip and currencySymbol are assigned before any of the three setters
            // run, so they are already set when setTripData is called. The currency symbol is
            // looked up from the trip's currency code.
            if (response.body().isSuccess()) {
                activity.tripService = response.body().getTripService();
                activity.trip = response.body().getTrip();
                activity.currencySymbol = activity.currencyFormatter.getCurrencySymbol(activity.trip.getCurrencycode());
                activity.setTripData(response.body());
                activity.setProviderData(response.body().getProvider());
                activity.setTripSummaryData(response.body());
            }
            // For any response the network helper accepts, the dialog is hidden whether isSuccess
            // is true or not. An unsuccessful body leaves the screen's earlier data in place.
            AppUtils.hideProgressDialog();
        }
    }

    @Override
    public void onFailure(Call<TripHistoryDetailResponse> call, Throwable throwable) {
        // A network failure is logged under the activity's tag and shows no new data.
        AppLog.logThrowable(TripHistoryDetailActivity.class.getSimpleName(), throwable);
        AppUtils.hideProgressDialog();
    }
}
