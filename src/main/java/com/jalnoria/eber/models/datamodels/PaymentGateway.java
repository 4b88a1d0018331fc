/*
 * A payment gateway entry with a numeric id; the id has only a setter, so it can be written but
 * not read back through this class.
 */
package com.jalnoria.eber.models.datamodels;

import com.google.gson.annotations.SerializedName;

public class PaymentGateway {
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
