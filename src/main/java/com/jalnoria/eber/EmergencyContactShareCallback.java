/*
 * Applies the server's result of switching whether rides are always shared with an emergency
 * contact. On success, only the share flag of the contact at the stored position changes. On
 * refusal the error for its code is shown, and a transport failure is logged and only hides the
 * progress dialog.
 */
package com.jalnoria.eber;

import com.jalnoria.eber.models.responsemodels.EmergencyContactResponse;
import com.jalnoria.eber.utils.AppLog;
import com.jalnoria.eber.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class EmergencyContactShareCallback implements Callback<EmergencyContactResponse> {
    final SettingActivity activity;
    final int position;

    EmergencyContactShareCallback(SettingActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onResponse(Call<EmergencyContactResponse> call,
                           Response<EmergencyContactResponse> response) {
        if (activity.networkHelper.isResponseValid(response)) {
            if (response.body().isSuccess()) {
                // The new value is taken from the server's reply, not from the switch, so the
                // model holds what the server stored. The adapter is not notified afterwards.
                activity.emergencyContacts.get(position)
                        .setIsAlwaysShareRideDetail(
                                response.body().getEmergencyContactData().getIsAlwaysShareRideDetail());
                AppUtils.hideProgressDialog();
            } else {
                AppUtils.hideProgressDialog();
                AppUtils.showErrorDialog(response.body().getErrorCode(),activity);
            }
        }
    }

    @Override
    public void onFailure(Call<EmergencyContactResponse> call,
                          Throwable t) {
        AppLog.logThrowable(SettingActivity.class.getSimpleName(),t);
        AppUtils.hideProgressDialog();
    }
}
