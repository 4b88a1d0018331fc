/*
 * Gson target for replies that return the user's profile. It holds success, error code and
 * message, with user_data parsed into UserData, which is null when the key is missing.
 */
package com.jalnoria.eber.models.responsemodels;

import com.jalnoria.eber.models.datamodels.UserData;
import com.google.gson.annotations.SerializedName;

public class UserDataResponse {
    @SerializedName("success")
    private boolean success;
    @SerializedName("error_code")
    private int errorCode;
    @SerializedName("message")
    private String message;
    @SerializedName("user_data")
    private UserData userData;

    public boolean isSuccess() {
        return success;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public UserData getUserData() {
        return userData;
    }
}
