/*
 * Finishes deleting one emergency contact. When the server confirms, the entry at the stored
 * position is removed from SettingActivity's list, the adapter is redrawn and the max-contacts
 * view is rechecked. A refusal shows no error and only hides the progress dialog.
 */
package com.jalnoria.eber;

import com.jalnoria.eber.models.responsemodels.IsSuccessResponse;
import com.jalnoria.eber.utils.AppLog;
import com.jalnoria.eber.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class EmergencyContactDeleteCallback implements Callback<IsSuccessResponse> {
    final SettingActivity activity;
    /**
     * Index captured when the delete was requested. remove(position) uses it directly, so it must
     * still point at the same entry when the reply arrives.
     */
    final int position;

    EmergencyContactDeleteCallback(SettingActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onResponse(Call<IsSuccessResponse> call,
                           Response<IsSuccessResponse> response) {
        if (activity.networkHelper.isResponseValid(response)) {
            if (response.body().isSuccess()) {
                activity.emergencyContacts.remove(position);
                activity.contactsAdapter.notifyDataSetChanged();
                activity.updateMaxContactsVisibility(activity.emergencyContacts);
            }
            AppUtils.hideProgressDialog();
        }
    }

    @Override
    public void onFailure(Call<IsSuccessResponse> call,
                          Throwable t) {
        AppLog.logThrowable(SettingActivity.class.getSimpleName(), t);
        AppUtils.hideProgressDialog();
    }
}
