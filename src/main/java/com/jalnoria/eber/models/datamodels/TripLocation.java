package com.jalnoria.eber.models.datamodels;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Stored route of a trip, as returned by getgooglemappath (the keys are camelCase, as in
 * setgooglemappath).
 */
public class TripLocation {
    /**
     * The route is held as one string, while the path travelled is a list of points.
     */
    @SerializedName("googlePickUpLocationToDestinationLocation")
    private String googlePickUpLocationToDestinationLocation;
    /**
     * Each inner list is one point. Either level is null when the JSON has null or omits the key.
     */
    @SerializedName("startTripToEndTripLocations")
    private List<List<Double>> startTripToEndTripLocations;

    public String getGooglePickUpLocationToDestinationLocation() {
        return googlePickUpLocationToDestinationLocation;
    }

    public List<List<Double>> getStartTripToEndTripLocations() {
        return startTripToEndTripLocations;
    }
}
