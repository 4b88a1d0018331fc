/*
 * Receives the emergency-contact lookup made for SOS. When the server reports success, the trip
 * screen opens its SOS dialog; otherwise a toast says there is no emergency contact. Transport
 * failures are logged and the progress dialog is cleared.
 */
package com.jalnoria.eber.ride;

import com.elite.user.R;
import com.jalnoria.eber.models.responsemodels.AllEmergencyContactsResponse;
import com.jalnoria.eber.parser.TripDataHandler;
import com.jalnoria.eber.utils.AppLog;
import com.jalnoria.eber.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class EmergencyContactsCallback implements Callback<AllEmergencyContactsResponse> {
    final TripFragment screen;

    EmergencyContactsCallback(TripFragment tripFragment) {
        this.screen = tripFragment;
    }

    @Override
    public void onResponse(Call<AllEmergencyContactsResponse> call, Response<AllEmergencyContactsResponse> response) {
        if (TripDataHandler.getInstance().isResponseValid(response)) {
            AppUtils.hideProgressDialog();
            if (response.body().isSuccess()) {
                // The argument 10 is passed unchanged to showSosDialog.
                this.screen.showSosDialog(10);
                // Returning here keeps the no-contact toast below for unsuccessful replies only.
                return;
            }
            AppUtils.showToast(this.screen.activity.getResources().getString(R.string.text_no_emergency_contact),
                    this.screen.activity);
        }
    }

    @Override
    public void onFailure(Call<AllEmergencyContactsResponse> call, Throwable t) {
        AppLog.logThrowable(TripFragment.class.getSimpleName(), t);
        AppUtils.hideProgressDialog();
    }
}
