/*
 * Gson fills the four fields straight from the JSON keys. The class has only getters, so a parsed
 * instance keeps the values as the server sent them.
 */
package com.jalnoria.eber.models.datamodels;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Saved home and work places of the user, as returned by get_home_address.
 */
public class UserAddress {
    @SerializedName("home_address")
    private String homeAddress;
    @SerializedName("work_address")
    private String workAddress;
    /**
     * Coordinates come as a JSON array of numbers, not a fixed pair, so the list's length is
     * whatever is sent. The list is null when the key is absent.
     */
    @SerializedName("home_location")
    private List<Double> homeLocation;
    @SerializedName("work_location")
    private List<Double> workLocation;

    public String getHomeAddress() {
        return homeAddress;
    }

    public String getWorkAddress() {
        return workAddress;
    }

    public List<Double> getHomeLocation() {
        return homeLocation;
    }

    public List<Double> getWorkLocation() {
        return workLocation;
    }
}
