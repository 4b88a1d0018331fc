/*
 * Gson target for a stored-route reply, where the triplocation key holds one object parsed into
 * TripLocation.
 */
package com.jalnoria.eber.models.responsemodels;

import com.jalnoria.eber.models.datamodels.TripLocation;
import com.google.gson.annotations.SerializedName;

public class TripPathResponse {
    @SerializedName("success")
    private boolean success;
    /**
     * This is null when the reply has no triplocation key.
     */
    @SerializedName("triplocation")
    private TripLocation triplocation;

    public boolean isSuccess() {
        return success;
    }

    public TripLocation getTriplocation() {
        return triplocation;
    }
}
