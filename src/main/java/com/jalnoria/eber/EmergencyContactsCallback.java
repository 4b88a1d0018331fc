/*
 * Handles the reply listing emergency contacts on the settings screen. On success the contacts are
 * appended, the adapter is refreshed and the max-contacts view is updated.
 */
package com.jalnoria.eber;

import com.jalnoria.eber.models.responsemodels.AllEmergencyContactsResponse;
import com.jalnoria.eber.utils.AppLog;
import com.jalnoria.eber.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class EmergencyContactsCallback implements Callback<AllEmergencyContactsResponse> {
    final SettingActivity activity;

    EmergencyContactsCallback(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<AllEmergencyContactsResponse> call,
                           Response<AllEmergencyContactsResponse> response) {
        if (activity.networkHelper.isResponseValid(response)) {
            if (response.body().isSuccess()) {
                // Appends rather than replaces, so contacts already in the list stay.
                activity.emergencyContacts.
                        addAll(response.body().getEmergencyContactData());
                activity.contactsAdapter.notifyDataSetChanged();
                activity.updateMaxContactsVisibility(activity.emergencyContacts);
            }
            // Runs for any valid response, successful or not, so the progress dialog closes either
            // way.
            AppUtils.hideProgressDialog();
        }
    }

    @Override
    public void onFailure(Call<AllEmergencyContactsResponse> call, Throwable t) {
        AppLog.logThrowable(SettingActivity.class.getSimpleName(), t);
        AppUtils.hideProgressDialog();
    }
}
