/*
 * Applies the server's saved home and work addresses to the AddressUtils singleton after a save
 * request, then asks the map screen to refresh its address views. Both addresses are cleared first
 * and rebuilt from the reply, so the singleton follows the server rather than mixing in earlier
 * values.
 */
package com.jalnoria.eber.ride;

import android.text.TextUtils;

import com.jalnoria.eber.models.responsemodels.SaveAddressResponse;
import com.jalnoria.eber.models.singleton.AddressUtils;
import com.jalnoria.eber.parser.TripDataHandler;
import com.jalnoria.eber.utils.AppLog;
import com.jalnoria.eber.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class SaveAddressCallback implements Callback<SaveAddressResponse> {
    final MapFragment host;

    SaveAddressCallback(MapFragment mapFragment) {
        this.host = mapFragment;
    }

    @Override
    public void onResponse(Call<SaveAddressResponse> call, Response<SaveAddressResponse> response) {
        // The progress dialog is hidden before validation, so it also closes on invalid and
        // unsuccessful replies.
        AppUtils.hideProgressDialog();
        if (TripDataHandler.getInstance().isResponseValid(response) && response.body().isSuccess
                ()) {
            AddressUtils addressUtils = AddressUtils.getInstance();
            addressUtils.clearHomeAddress();
            addressUtils.clearWorkAddress();
            addressUtils.setHomeAddress(response
                    .body().getUserAddress().getHomeAddress
                            ());
            // The trimmed text and coordinates are set only for a non-empty address; otherwise
            // only the address itself is written.
            if (!TextUtils.isEmpty(addressUtils.getHomeAddress())) {
                addressUtils.setTrimmedHomeAddress(AppUtils
                        .trimAddress(addressUtils.getHomeAddress()));
                // Home location is read as index 0 latitude and index 1 longitude.
                addressUtils.setHomeLatitude(response.body().getUserAddress()
                        .getHomeLocation().get(0));
                addressUtils.setHomeLongitude(response.body().getUserAddress()
                        .getHomeLocation().get(1));
            }
            addressUtils.setWorkAddress(response.body().getUserAddress().getWorkAddress
                    ());
            if (!TextUtils.isEmpty(addressUtils.getWorkAddress())) {
                addressUtils.setTrimmedWorkAddress(AppUtils
                        .trimAddress(addressUtils.getWorkAddress()));
                // Work location uses the same order: index 0 latitude, index 1 longitude.
                addressUtils.setWorkLatitude(response.body().getUserAddress()
                        .getWorkLocation().get(0));
                addressUtils.setWorkLongitude(response
                        .body()
                        .getUserAddress().getWorkLocation().get(1));
            }
            // The refresh runs only after both addresses have been written.
            this.host.refreshAddresses();
        }
    }

    @Override
    public void onFailure(Call<SaveAddressResponse> call, Throwable t) {
        // Transport failures are only logged and the singleton is left as it was.
        AppLog.logThrowable(MapFragment.class.getSimpleName(), t);
    }
}
