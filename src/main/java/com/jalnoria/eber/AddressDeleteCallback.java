/*
 * Handles the reply to deleting the saved home address or work address on the destination screen;
 * isHome chooses which of the two rows is reset. On a valid, successful reply the chosen row hides
 * its clear icon, shows its "add" label with a plus icon at the end, and the local copy of that
 * address is cleared through the activity's address helper.
 */
package com.jalnoria.eber;

import android.view.View;

import com.elite.user.R;
import com.jalnoria.eber.models.responsemodels.IsSuccessResponse;
import com.jalnoria.eber.parser.TripDataHandler;
import com.jalnoria.eber.utils.AppLog;
import com.jalnoria.eber.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import androidx.appcompat.content.res.AppCompatResources;

class AddressDeleteCallback implements Callback<IsSuccessResponse> {
    final DestinationSelectionActivity activity;
    final boolean isHome;

    AddressDeleteCallback(DestinationSelectionActivity activity, boolean isHome) {
        this.activity = activity;
        this.isHome = isHome;
    }

    @Override
    public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
        if (TripDataHandler.getInstance().isResponseValid(response)) {
            // The dialog is hidden before success is checked, so it closes for both successful and
            // unsuccessful replies once the response is valid.
            AppUtils.hideProgressDialog();
            if (response.body().isSuccess()) {
                if (response.body().isSuccess()) {
                    if (isHome) {
                        activity.ivClearHomeAddress.setVisibility(View.GONE);
                        activity.tvHomeAddress.setText(activity.getString(R.string.text_add_home));
                        // Only the relative end slot gets the plus drawable; the start, top and
                        // bottom slots are set to null.
                        activity.tvHomeAddress.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
                                null, AppCompatResources.getDrawable(activity, R.drawable.plus), null);
                        activity.addressUtils.clearHomeAddress();

                    } else {
                        activity.ivClearWorkAddress.setVisibility(View.GONE);
                        activity.tvWorkAddress.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
                                null, AppCompatResources.getDrawable(activity, R.drawable.plus), null);
                        activity.tvWorkAddress.setText(activity.getString(R.string.text_add_work));
                        activity.addressUtils.clearWorkAddress();
                    }
                }
            }
        }
    }

    @Override
    public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
        // Failures are logged under SettingActivity's simple name and only close the progress
        // dialog, so both address rows keep their current state.
        AppLog.logThrowable(SettingActivity.class.getSimpleName(), t);
        AppUtils.hideProgressDialog();
    }
}
