/*
 * Handles the reply to a distance-matrix request made for the map screen. The reply is parsed into
 * a string map, and its duration is handed to the map fragment as a whole number, but only while
 * the fragment is still attached. A request failure is only logged.
 */
package com.jalnoria.eber.ride;

import com.jalnoria.eber.parser.TripDataHandler;
import com.jalnoria.eber.utils.AppLog;

import java.util.HashMap;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Reads the nearest driver's travel time to the pickup from a distance-matrix reply.
 */
class ProviderEtaCallback implements Callback<ResponseBody> {
    final MapFragment owner;

    ProviderEtaCallback(MapFragment mapFragment) {
        owner = mapFragment;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        HashMap<String, String> map = TripDataHandler.getInstance()
                .parseDistanceMatrixResponse(response);
        if (map != null && owner.isAdded()) {
            try {
                // The duration text is parsed as a double and cut toward zero, so "312.7" becomes
                // 312; a non-numeric value is logged and leaves the shown ETA as it was.
                owner.setProviderEta((int) Double.parseDouble(map.get("duration")));
            } catch (NumberFormatException e) {
                AppLog.logException(MapFragment.class.getSimpleName(), e);
            }
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        AppLog.logThrowable(MapFragment.class.getSimpleName(), t);
    }
}
