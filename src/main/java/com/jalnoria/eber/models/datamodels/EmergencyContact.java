/*
 * Maps one emergency contact from JSON; the share-ride-detail flag is an int with a setter, so it
 * can be toggled on the local copy without refetching the contact.
 */
package com.jalnoria.eber.models.datamodels;

import com.google.gson.annotations.SerializedName;

public class EmergencyContact {
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("phone")
    private String phone;
    @SerializedName("is_always_share_ride_detail")
    private int isAlwaysShareRideDetail;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public int getIsAlwaysShareRideDetail() {
        return isAlwaysShareRideDetail;
    }

    /**
     * Updates only this object; sending the change anywhere is the caller's job.
     */
    public void setIsAlwaysShareRideDetail(int isAlwaysShareRideDetail) {
        this.isAlwaysShareRideDetail = isAlwaysShareRideDetail;
    }
}
