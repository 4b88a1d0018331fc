/*
 * Gson target for a reply that returns the saved home and work places as a nested UserAddress
 * object.
 */
package com.jalnoria.eber.models.responsemodels;

import com.jalnoria.eber.models.datamodels.UserAddress;
import com.google.gson.annotations.SerializedName;

public class SaveAddressResponse {
    @SerializedName("success")
    private boolean success;
    @SerializedName("user_address")
    private UserAddress userAddress;

    public boolean isSuccess() {
        return success;
    }

    public UserAddress getUserAddress() {
        return userAddress;
    }
}
