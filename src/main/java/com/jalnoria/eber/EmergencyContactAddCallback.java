/*
 * Applies the server's answer to adding an emergency contact in SettingActivity. On success the
 * returned contact is appended to the activity's list, the max-contacts view is rechecked and the
 * adapter is redrawn. On refusal the error for its code is shown, and a transport failure is
 * logged and only hides the progress dialog.
 */
package com.jalnoria.eber;

import com.jalnoria.eber.models.responsemodels.EmergencyContactResponse;
import com.jalnoria.eber.utils.AppLog;
import com.jalnoria.eber.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class EmergencyContactAddCallback implements Callback<EmergencyContactResponse> {
    final SettingActivity activity;

    EmergencyContactAddCallback(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<EmergencyContactResponse> call,
                           Response<EmergencyContactResponse> response) {
        if (activity.networkHelper.isResponseValid(response)) {
            if (response.body().isSuccess()) {
                // The max-contacts check reads the list after the new entry is added, so the count
                // already includes it.
                activity.emergencyContacts.add(response.body().getEmergencyContactData());
                activity.updateMaxContactsVisibility(activity.emergencyContacts);
                activity.contactsAdapter.notifyDataSetChanged();
                AppUtils.hideProgressDialog();
            } else {
                AppUtils.hideProgressDialog();
                AppUtils.showErrorDialog(response.body().getErrorCode(), activity);
            }
        }
    }

    @Override
    public void onFailure(Call<EmergencyContactResponse> call,
                          Throwable t) {
        AppLog.logThrowable(SettingActivity.class.getSimpleName(), t);
        AppUtils.hideProgressDialog();
    }
}
