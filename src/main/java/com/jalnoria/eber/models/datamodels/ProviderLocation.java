/*
 * Gson maps a provider id, a location array and a bearing; the location list's size and order
 * aren't checked, so readers must guard against a null or short list.
 */
package com.jalnoria.eber.models.datamodels;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Provider position pushed over the socket.
 */
public class ProviderLocation {
    @SerializedName("provider_id")
    private String providerId;
    @SerializedName("location")
    private List<Double> location;
    @SerializedName("bearing")
    private double bearing;

    public String getProviderId() {
        return providerId;
    }

    public List<Double> getLocation() {
        return location;
    }

    public double getBearing() {
        return bearing;
    }
}
