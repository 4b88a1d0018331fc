/*
 * Retrofit callback for TripFragment's distance-matrix request. It parses the reply into a map and
 * builds a sentence naming the destination, the driver and the travel time, then hands that
 * sentence to shareEta.
 */
package com.jalnoria.eber.ride;

import com.elite.user.R;
import com.jalnoria.eber.parser.TripDataHandler;
import com.jalnoria.eber.utils.AppLog;
import com.jalnoria.eber.utils.AppUtils;

import java.util.HashMap;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class DistanceMatrixCallback implements Callback<ResponseBody> {
        final TripFragment owner;

        DistanceMatrixCallback(TripFragment tripFragment) {
            this.owner = tripFragment;
        }

        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            if (TripDataHandler.getInstance().isResponseValid(response)) {
                // The progress dialog is hidden only for an accepted reply or a failure; a reply
                // that isResponseValid rejects leaves it showing.
                AppUtils.hideProgressDialog();
                HashMap<String, String> distanceMatrix = this.owner.activity.networkHelper.parseDistanceMatrixResponse(response);
                // A null map from parseDistanceMatrixResponse means nothing is shared.
                if (distanceMatrix != null) {
                    String message = this.owner.activity.getResources().getString(R.string.text_i_will_reach);
                    message = message + " " + distanceMatrix.get("destination_addresses") + " ";
                    message = (message + this.owner.activity.getResources().getString(R.string.text_with) + " ") + this.owner.activity.currentTrip.getProviderFirstName() + " " + this.owner.activity.currentTrip.getProviderLastName() + " ";
                    // The parts are joined with single spaces in this order: text_i_will_reach,
                    // the destination_addresses entry, text_with, the provider's first and last
                    // name, text_in, then the "text" entry. For example: "<i_will_reach> Station
                    // Road <with> First Last <in> 5 mins".
                    this.owner.shareEta((message + this.owner.activity.getResources().getString(R.string.text_in) + " ") + distanceMatrix.get("text"));
                }
            }
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable throwable) {
            AppLog.logThrowable(MapFragment.class.getSimpleName(), throwable);
            AppUtils.hideProgressDialog();
        }
    }
