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

    public void setStatus(int status) {
        this.status = status;
    }
}
