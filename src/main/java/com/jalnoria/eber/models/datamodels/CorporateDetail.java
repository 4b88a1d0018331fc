/*
 * Holds the corporate account linked to the user, parsed from JSON, with a setter on status so it
 * can be switched locally, for example to 1, without a new fetch.
 */
package com.jalnoria.eber.models.datamodels;

import com.google.gson.annotations.SerializedName;

public class CorporateDetail {
    @SerializedName("id")
    private String id;
    @SerializedName("phone")
    private String phone;
    @SerializedName("status")
    private int status;

    public String getId() {
        return id;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * 1 once the user has accepted the corporate's request, 0 while not.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
