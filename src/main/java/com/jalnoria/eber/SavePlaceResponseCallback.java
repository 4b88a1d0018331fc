/*
 * Applies the result of saving a home or work place on the destination screen. When the server
 * confirms the save, it stores the address and its coordinates in the activity's address store and
 * shows the shortened address in the matching row. The address type, the full address and the
 * coordinates are captured when the request is made and used only when the response arrives.
 */
package com.jalnoria.eber;

import android.view.View;

import com.jalnoria.eber.components.AddressSelectionDialog;
import com.jalnoria.eber.models.responsemodels.IsSuccessResponse;
import com.jalnoria.eber.parser.TripDataHandler;
import com.jalnoria.eber.utils.AppLog;
import com.jalnoria.eber.utils.AppUtils;
import com.google.android.gms.maps.model.LatLng;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class SavePlaceResponseCallback implements Callback<IsSuccessResponse> {

    final DestinationSelectionActivity activity;
    final int addressType;
    final String address;
    final LatLng latLng;

    SavePlaceResponseCallback(DestinationSelectionActivity activity, int addressType, String address, LatLng latLng) {
        this.activity = activity;
        this.addressType = addressType;
        this.address = address;
        this.latLng = latLng;
    }

    @Override
    public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
        // Validity is checked through the TripDataHandler singleton rather than the activity. The
        // dialog is hidden here only for a valid response.
        if (TripDataHandler.getInstance().isResponseValid(response)) {
            AppUtils.hideProgressDialog();
            // If the server reports no success, nothing is stored and the rows stay as they were.
            if (response.body().isSuccess()) {
                // Type 3 updates the home entries. Any other type value goes to the work entries.
                if (addressType == 3) {
                    activity.addressUtils.setHomeAddress(address);
                    // Both the full and the trimmed address are kept. The row shows the trimmed
                    // form, read back from the store.
                    activity.addressUtils.setTrimmedHomeAddress(AppUtils.trimAddress(address));
                    activity.addressUtils.setHomeLatitude(latLng.latitude);
                    activity.addressUtils.setHomeLongitude(latLng.longitude);
                    activity.tvHomeAddress.setText(activity.addressUtils.getTrimmedHomeAddress());
                    // Once an address is saved, the clear icon is shown and the row's start, top,
                    // end and bottom drawables are removed.
                    activity.ivClearHomeAddress.setVisibility(View.VISIBLE);
                    activity.tvHomeAddress.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                } else {
                    activity.addressUtils.setWorkAddress(address);
                    activity.addressUtils.setTrimmedWorkAddress(AppUtils.trimAddress(address));
                    activity.addressUtils.setWorkLatitude(latLng.latitude);
                    activity.addressUtils.setWorkLongitude(latLng.longitude);
                    activity.tvWorkAddress.setText(activity.addressUtils.getTrimmedWorkAddress());
                    activity.ivClearWorkAddress.setVisibility(View.VISIBLE);
                    activity.tvWorkAddress.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                }
            }
        }
    }

    @Override
    public void onFailure(Call<IsSuccessResponse> call, Throwable throwable) {
        // The failure is logged under the address selection dialog's class name, not this
        // activity's.
        AppLog.logThrowable(AddressSelectionDialog.class.getSimpleName(), throwable);
        AppUtils.hideProgressDialog();
    }
}
