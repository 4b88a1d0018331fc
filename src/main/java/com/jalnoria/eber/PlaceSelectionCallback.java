/*
 * Receives the details of a place chosen from autocomplete and stores its coordinates on
 * DestinationSelectionActivity. Mode 1 sets the pickup and starts a GeocodeTask for it. Any other
 * mode sets the destination and requests a route, but only when pickup text and pickup coordinates
 * are both already present. A fresh session token is stored after every fetch.
 */
package com.jalnoria.eber;

import android.text.TextUtils;

import com.elite.user.R;
import com.jalnoria.eber.models.singleton.CurrentTrip;
import com.jalnoria.eber.utils.AppLog;
import com.jalnoria.eber.utils.AppUtils;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;

class PlaceSelectionCallback implements OnSuccessListener<FetchPlaceResponse> {
    final DestinationSelectionActivity activity;
    final int mode;

    PlaceSelectionCallback(DestinationSelectionActivity destinationSelectionActivity, int placeMode) {
        this.activity = destinationSelectionActivity;
        this.mode = placeMode;
    }

    @Override
    public void onSuccess(FetchPlaceResponse response) {
        Place place = response.getPlace();
        AppLog.logInfo("Place", place.getLatLng() + "");
        if (mode == 1) {
            activity.addressUtils.setPickupLatLng(place.getLatLng());
            activity.new GeocodeTask().execute(place.getLatLng());
        } else {
            activity.addressUtils.setDestinationLatLng(place.getLatLng());
            // Missing either the pickup text or its coordinates shows a toast instead of a route
            // request.
            if (TextUtils.isEmpty(activity.etPickupAddress.getText().toString().trim())
                    || activity.addressUtils.getPickupLatLng() == null) {
                AppUtils.showToast(activity.getResources()
                        .getString(R.string.msg_plz_select_pic_up_add), activity);
            } else {
                activity.requestRoute(1);
            }
        }
        // Replaced so the next autocomplete queries begin a new session.
        CurrentTrip.getInstance().setAutocompleteSessionToken(
                AutocompleteSessionToken.newInstance());
    }
}
