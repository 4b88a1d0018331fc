/*
 * Gson target for a reply with a success flag and a trips array, with each element parsed into a
 * TripHistory.
 */
package com.jalnoria.eber.models.responsemodels;

import com.jalnoria.eber.models.datamodels.TripHistory;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TripHistoryResponse {
    @SerializedName("success")
    private boolean success;
    @SerializedName("trips")
    private List<TripHistory> trips;

    public boolean isSuccess() {
        return success;
    }

    public List<TripHistory> getTrips() {
        return trips;
    }
}
