/*
 * Gson target for an invoice reply. It parses the trip and its trip_service into Trip and
 * CityType, alongside success and error code. Either object is null when its key is missing.
 */
package com.jalnoria.eber.models.responsemodels;

import com.jalnoria.eber.models.datamodels.CityType;
import com.jalnoria.eber.models.datamodels.Trip;
import com.google.gson.annotations.SerializedName;

public class InvoiceResponse {
    @SerializedName("success")
    private boolean success;
    @SerializedName("error_code")
    private int errorCode;
    @SerializedName("trip")
    private Trip trip;
    @SerializedName("trip_service")
    private CityType tripService;

    public boolean isSuccess() {
        return success;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public Trip getTrip() {
        return trip;
    }

    public CityType getTripService() {
        return tripService;
    }
}
