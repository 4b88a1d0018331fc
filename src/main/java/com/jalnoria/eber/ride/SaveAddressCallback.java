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
        // Progress is hidden before validation, so it clears even for rejected responses.
        AppUtils.hideProgressDialog();
        if (TripDataHandler.getInstance().isResponseValid(response) && response.body().isSuccess
                ()) {
            AddressUtils singletonObject = AddressUtils.getInstance();
            // Both saved addresses are cleared first, so one missing from the response ends up
            // empty rather than stale.
            singletonObject.clearHomeAddress();
            singletonObject.clearWorkAddress();
            singletonObject.setHomeAddress(response
                    .body().getUserAddress().getHomeAddress
                            ());
            if (!TextUtils.isEmpty(singletonObject.getHomeAddress())) {
                singletonObject.setTrimmedHomeAddress(AppUtils
                        .trimAddress(singletonObject.getHomeAddress()));
                // Location lists are [latitude, longitude]; they are read only when the matching
                // address text is non-empty and must then hold two entries.
                singletonObject.setHomeLatitude(response.body().getUserAddress()
                        .getHomeLocation().get(0));
                singletonObject.setHomeLongitude(response.body().getUserAddress()
                        .getHomeLocation().get(1));
            }
            singletonObject.setWorkAddress(response.body().getUserAddress().getWorkAddress
                    ());
            if (!TextUtils.isEmpty(singletonObject.getWorkAddress())) {
                singletonObject.setTrimmedWorkAddress(AppUtils
                        .trimAddress(singletonObject.getWorkAddress()));
                singletonObject.setWorkLatitude(response.body().getUserAddress()
                        .getWorkLocation().get(0));
                singletonObject.setWorkLongitude(response
                        .body()
                        .getUserAddress().getWorkLocation().get(1));
            }
            // The host reads the singleton, so it refreshes only after both addresses are written.
            this.host.refreshAddresses();
        }
    }

    @Override
    public void onFailure(Call<SaveAddressResponse> call, Throwable t) {
        AppLog.logThrowable(MapFragment.class.getSimpleName(), t);
    }
}
