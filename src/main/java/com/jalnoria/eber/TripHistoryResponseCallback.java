/*
 * Rebuilds the trip history list from a server response and groups it by date for display.
 */
package com.jalnoria.eber;

import com.jalnoria.eber.adapter.TripHistoryAdapter;
import com.jalnoria.eber.models.responsemodels.TripHistoryResponse;
import com.jalnoria.eber.utils.AppLog;
import com.jalnoria.eber.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class TripHistoryResponseCallback implements Callback<TripHistoryResponse> {

    final TripHistoryActivity activity;

    TripHistoryResponseCallback(TripHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<TripHistoryResponse> call, Response<TripHistoryResponse> response) {
        if (activity.networkHelper.isResponseValid(response)) {
            // The list is emptied for every accepted response, so an unsuccessful body leaves an
            // empty list behind.
            activity.tripHistoryList.clear();
            if (response.body().isSuccess()) {
                activity.tripHistoryList.clear();
                activity.tripHistoryList.addAll(response.body().getTrips());
                // groupTripsByDate produces the grouped data that the adapter shows together with
                // the activity's headerPositions.
                activity.groupedHistory = activity.groupTripsByDate(activity.tripHistoryList);
                // The adapter is created and attached only on the first successful load. Later
                // loads only notify the existing adapter.
                if (activity.tripHistoryAdapter == null) {
                    activity.tripHistoryAdapter = new TripHistoryAdapter(activity, activity.groupedHistory,
                            activity.headerPositions);
                    activity.historyRecyclerView.setAdapter(activity.tripHistoryAdapter);
                } else {
                    activity.tripHistoryAdapter.notifyDataSetChanged();
                }
                // updateEmptyView receives true when at least one trip came back and false
                // otherwise, including for an unsuccessful body.
                activity.updateEmptyView(activity.tripHistoryList.size() > 0);
            } else {
                activity.updateEmptyView(false);
            }
            // An invalid response has its dialog hidden by isResponseValid, a failure by onFailure.
            AppUtils.hideProgressDialog();
        }
    }

    @Override
    public void onFailure(Call<TripHistoryResponse> call, Throwable throwable) {
        // A network failure logs the error and hides the dialog, and the list stays as it was.
        AppLog.logThrowable(TripHistoryActivity.class.getSimpleName(), throwable);
        AppUtils.hideProgressDialog();
    }
}
