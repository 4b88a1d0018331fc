/*
 * Gson target for the reply to changing a trip's destination. It holds success, message and error
 * code, plus the stored destination as a list of numbers.
 */
package com.jalnoria.eber.models.responsemodels;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UpdateDestinationResponse {
    @SerializedName("success")
    private boolean success;
    @SerializedName("message")
    private String message;
    @SerializedName("error_code")
    private int errorCode;
    /**
     * The length and order of the numbers are as the server sends them; the list is null when the
     * key is missing.
     */
    @SerializedName("destination_location")
    private List<Double> destinationLocation;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public List<Double> getDestinationLocation() {
        return destinationLocation;
    }
}
