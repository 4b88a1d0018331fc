package com.jalnoria.eber.ride;

import com.jalnoria.eber.models.responsemodels.TypesResponse;
import com.jalnoria.eber.parser.TripDataHandler;
import com.jalnoria.eber.utils.AppLog;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Hands the vehicle types of the pickup's city to the map; a reply TripDataHandler cannot save
 * (no types) leaves the map with none.
 */
class CityTypesCallback implements Callback<TypesResponse> {
    final MapFragment owner;

    CityTypesCallback(MapFragment mapFragment) {
        owner = mapFragment;
    }

    @Override
    public void onResponse(Call<TypesResponse> call, Response<TypesResponse> response) {
        // A reply that arrives after the fragment is detached is dropped, because setCityTypes
        // touches its views and strings.
        if (TripDataHandler.getInstance().isResponseValid(response) && owner.isAdded()) {
            if (TripDataHandler.getInstance().saveCityTypes(response.body())) {
                owner.setCityTypes(response.body().getCityTypes());
            } else {
                // An empty list makes the map show its no-service state and hide the sheet. It
                // does not keep the previous city's types.
                owner.setCityTypes(new ArrayList<>());
            }
        }
    }

    @Override
    public void onFailure(Call<TypesResponse> call, Throwable t) {
        // A network failure leaves the current types in place.
        AppLog.logThrowable(MapFragment.class.getSimpleName(), t);
    }
}
