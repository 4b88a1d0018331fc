/*
 * Handles the server's answer to a call-the-driver request from the trip screen. On success it
 * shows a confirmation and locks the call button, and EnableButtonRunnable unlocks it five seconds
 * later; otherwise the server's error code is shown as a toast. A transport failure only clears
 * the progress dialog and logs.
 */
package com.jalnoria.eber.ride;

import android.os.Handler;

import com.jalnoria.eber.models.responsemodels.IsSuccessResponse;
import com.jalnoria.eber.parser.TripDataHandler;
import com.jalnoria.eber.utils.AppLog;
import com.jalnoria.eber.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class CallDriverCallback implements Callback<IsSuccessResponse> {
    final TripFragment screen;

    CallDriverCallback(TripFragment tripFragment) {
        this.screen = tripFragment;
    }

    @Override
    public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
        if (TripDataHandler.getInstance().isResponseValid(response)) {
            AppUtils.hideProgressDialog();
            if (response.body().isSuccess()) {
                this.screen.showCallConfirmDialog();
                // Keep the button disabled for five seconds to avoid repeated requests.
                this.screen.callDriverButton.setEnabled(false);
                // Handler() with no argument binds to the current thread's looper, so the
                // re-enable runs on the thread that delivered this callback.
                new Handler().postDelayed(new EnableButtonRunnable(this), 5000);
            } else {
                AppUtils.showErrorToast(response.body().getErrorCode(), this.screen.activity);
            }
        }
    }

    @Override
    public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
        AppUtils.hideProgressDialog();
        AppLog.logThrowable(TripFragment.class.getSimpleName(), t);
    }
}
