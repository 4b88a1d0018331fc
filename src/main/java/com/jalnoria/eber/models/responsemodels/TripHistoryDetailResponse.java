/*
 * Gson target for one past trip in detail. It parses the trip itself, the provider who served it
 * and the trip_service entry into Trip, Provider and CityType. Only success is a primitive, and
 * the three objects are null when absent.
 */
package com.jalnoria.eber.models.responsemodels;

import com.jalnoria.eber.models.datamodels.CityType;
import com.jalnoria.eber.models.datamodels.Provider;
import com.jalnoria.eber.models.datamodels.Trip;
import com.google.gson.annotations.SerializedName;

public class TripHistoryDetailResponse {
    @SerializedName("success")
    private boolean success;
    @SerializedName("trip")
    private Trip trip;
    @SerializedName("provider")
    private Provider provider;
    @SerializedName("trip_service")
    private CityType tripService;

    public boolean isSuccess() {
        return success;
    }

    public Trip getTrip() {
        return trip;
    }

    public Provider getProvider() {
        return provider;
    }

    public CityType getTripService() {
        return tripService;
    }
}
