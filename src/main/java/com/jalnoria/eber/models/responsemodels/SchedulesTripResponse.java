/*
 * Gson target for a reply with a success flag and a scheduled_trips array, with each element
 * parsed into a Trip.
 */
package com.jalnoria.eber.models.responsemodels;

import com.jalnoria.eber.models.datamodels.Trip;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SchedulesTripResponse {
    @SerializedName("success")
    private boolean success;
    @SerializedName("scheduled_trips")
    private List<Trip> scheduledTrips;

    public boolean isSuccess() {
        return success;
    }

    public List<Trip> getScheduledTrips() {
        return scheduledTrips;
    }
}
