/*
 * Maps one entry of the trip history list from JSON. Only userCreateTime has a setter, so that
 * time string can be replaced locally, while every other field stays as parsed.
 */
package com.jalnoria.eber.models.datamodels;

import com.google.gson.annotations.SerializedName;

public class TripHistory {
    @SerializedName("user_create_time")
    private String userCreateTime;
    /**
     * currencycode and currency are mapped as two independent strings; neither is derived from the
     * other.
     */
    @SerializedName("currencycode")
    private String currencycode;
    @SerializedName("first_name")
    private String firstName;
    @SerializedName("last_name")
    private String lastName;
    @SerializedName("total")
    private double total;
    /**
     * Cancelled-by-user and completed are separate int flags rather than one status, and both read
     * 0 when their keys are absent.
     */
    @SerializedName("is_trip_cancelled_by_user")
    private int isTripCancelledByUser;
    @SerializedName("is_trip_completed")
    private int isTripCompleted;
    @SerializedName("picture")
    private String picture;
    /**
     * The trip's identifier comes from the trip_id key here, while Trip reads its own from id.
     */
    @SerializedName("trip_id")
    private String tripId;
    @SerializedName("unit")
    private int unit;
    @SerializedName("currency")
    private String currency;

    public String getUserCreateTime() {
        return userCreateTime;
    }

    public void setUserCreateTime(String userCreateTime) {
        this.userCreateTime = userCreateTime;
    }

    public String getCurrencycode() {
        return currencycode;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public double getTotal() {
        return total;
    }

    public int getIsTripCancelledByUser() {
        return isTripCancelledByUser;
    }

    public int getIsTripCompleted() {
        return isTripCompleted;
    }

    public String getPicture() {
        return picture;
    }

    public String getTripId() {
        return tripId;
    }

    public int getUnit() {
        return unit;
    }

    public String getCurrency() {
        return currency;
    }
}
