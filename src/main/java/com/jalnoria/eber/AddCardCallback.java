/*
 * Handles the server's reply to adding a card from AddCardActivity. An accepted card closes the
 * screen with RESULT_OK, a refused one shows the error for its code, and a transport failure is
 * logged and only hides the progress dialog.
 */
package com.jalnoria.eber;

import android.app.Activity;

import com.jalnoria.eber.models.responsemodels.IsSuccessResponse;
import com.jalnoria.eber.utils.AppLog;
import com.jalnoria.eber.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class AddCardCallback implements Callback<IsSuccessResponse> {
    final AddCardActivity activity;

    AddCardCallback(AddCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<IsSuccessResponse> call,
                           Response<IsSuccessResponse> response) {
        if (activity.networkHelper.isResponseValid(response)) {
            AppUtils.hideProgressDialog();
            // body() is read only after isResponseValid passes. setResult comes before finish so
            // that the caller receives RESULT_OK when this screen closes.
            if (response.body().isSuccess()) {
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            } else {
                AppUtils.showErrorDialog(response.body()
                        .getErrorCode(), activity);
            }
        }
    }

    @Override
    public void onFailure(Call<IsSuccessResponse> call,
                          Throwable t) {
        AppLog.logThrowable(PaymentActivity.class.getSimpleName(), t);
        AppUtils.hideProgressDialog();
    }
}
