/*
 * Gson target for an estimate reply: the estimated fare, distance and time as doubles, and a trip
 * type as an int. No units are fixed here, and the values are kept as sent.
 */
package com.jalnoria.eber.models.responsemodels;

import com.google.gson.annotations.SerializedName;

public class ETAResponse {
    @SerializedName("success")
    private boolean success;
    @SerializedName("estimated_fare")
    private double estimatedFare;
    @SerializedName("distance")
    private double distance;
    @SerializedName("time")
    private double time;
    @SerializedName("trip_type")
    private int tripType;

    public boolean isSuccess() {
        return success;
    }

    public double getEstimatedFare() {
        return estimatedFare;
    }

    public double getDistance() {
        return distance;
    }

    public double getTime() {
        return time;
    }

    public int getTripType() {
        return tripType;
    }
}
