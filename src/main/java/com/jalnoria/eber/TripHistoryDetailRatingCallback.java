/*
 * Handles the server's reply to a trip rating sent from TripHistoryDetailActivity.
 */
package com.jalnoria.eber;

import android.view.View;

import com.elite.user.R;
import com.jalnoria.eber.models.responsemodels.IsSuccessResponse;
import com.jalnoria.eber.parser.TripDataHandler;
import com.jalnoria.eber.ride.FeedbackFragment;
import com.jalnoria.eber.utils.AppLog;
import com.jalnoria.eber.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class TripHistoryDetailRatingCallback implements
        Callback<IsSuccessResponse> {
    final TripHistoryDetailActivity activity;

    TripHistoryDetailRatingCallback(TripHistoryDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<IsSuccessResponse> call,
                  Response<IsSuccessResponse> response) {
        // Validity is judged by the TripDataHandler singleton; once a response is accepted, the
        // progress dialog and the rating dialog close whatever the outcome.
        if (TripDataHandler.getInstance().isResponseValid(response)) {
            AppUtils.hideProgressDialog();
            activity.ratingDialog.dismiss();
            if (response.body().isSuccess()) {
                AppUtils.showToast(activity.getResources()
                        .getString(R.string.text_succesfully_rated), activity);
                // Hiding the rating layout removes the way to rate this trip again from this
                // screen.
                activity.ratingLayout.setVisibility(View.GONE);
            }
            else {
                AppUtils.showErrorToast(response.body().getErrorCode(), activity);
            }
        }
    }

    @Override
    public void onFailure(Call<IsSuccessResponse> call, Throwable throwable) {
        // Failures are only logged, under FeedbackFragment's name; the dialogs are not touched
        // here.
        AppLog.logThrowable(FeedbackFragment.class.getSimpleName(),
                throwable);
    }
}
