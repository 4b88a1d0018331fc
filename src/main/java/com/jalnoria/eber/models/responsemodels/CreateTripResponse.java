/*
 * Gson target for the reply to creating a trip. It holds success, message and error code, plus the
 * new trip's id as a string, which is null when the key is missing.
 */
package com.jalnoria.eber.models.responsemodels;

import com.google.gson.annotations.SerializedName;

public class CreateTripResponse {
    @SerializedName("success")
    private boolean success;
    @SerializedName("message")
    private String message;
    @SerializedName("error_code")
    private int errorCode;
    @SerializedName("trip_id")
    private String tripId;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getTripId() {
        return tripId;
    }
}
