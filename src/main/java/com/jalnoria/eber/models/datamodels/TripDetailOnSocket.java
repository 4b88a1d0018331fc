/*
 * Gson maps a socket trip update with an updated flag, the total_distance value, the provider's
 * position as a list of doubles and a bearing, all read-only through getters.
 */
package com.jalnoria.eber.models.datamodels;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Trip update pushed over the socket while a trip runs.
 */
public class TripDetailOnSocket {
    @SerializedName("trip_updated")
    private boolean tripUpdated;
    @SerializedName("total_distance")
    private double totalDistance;
    /**
     * The key is plural, provider_locations, yet it still parses to one flat List<Double>; it is
     * null when absent.
     */
    @SerializedName("provider_locations")
    private List<Double> providerLocations;
    @SerializedName("bearing")
    private double bearing;

    public boolean isTripUpdated() {
        return tripUpdated;
    }

    public double getTotalDistance() {
        return totalDistance;
    }

    public List<Double> getProviderLocations() {
        return providerLocations;
    }

    public double getBearing() {
        return bearing;
    }
}
