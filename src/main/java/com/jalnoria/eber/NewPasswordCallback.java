package com.jalnoria.eber;

import com.jalnoria.eber.models.responsemodels.IsSuccessResponse;
import com.jalnoria.eber.utils.AppLog;
import com.jalnoria.eber.utils.AppUtils;

/**
 * Handles the reply to the new-password request. Nothing is done here when isResponseValid rejects
 * the response.
 */
class NewPasswordCallback implements g.d_2<IsSuccessResponse> {
    final NewPasswordActivity activity;

    NewPasswordCallback(NewPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(g.b_2<IsSuccessResponse> call,
                  g.u<IsSuccessResponse> response) {
        if (activity.networkHelper.isResponseValid(response)) {
            if (response.a().isSuccess()) {
                // On success the activity is told first, then the server message is shown.
                activity.onPasswordUpdated();
                AppUtils.showToast(response.a().getMessage(), activity);
                AppUtils.hideProgressDialog();
            } else {
                AppUtils.hideProgressDialog();
                AppUtils.showErrorToast(response.a().getErrorCode(), activity);
            }
        }
    }

    @Override
    public void a(g.b_2<IsSuccessResponse> call, Throwable throwable) {
        // Failures are only logged. The progress dialog is not hidden on this path.
        AppLog.logThrowable(NewPasswordActivity.class.getSimpleName(), throwable);
    }
}
