/*
 * Gson target for replies that carry only an outcome: success, error code and message. It also
 * holds an is_referral int, which reads 0 whenever a reply leaves it out.
 */
package com.jalnoria.eber.models.responsemodels;

import com.google.gson.annotations.SerializedName;

public class IsSuccessResponse {
    @SerializedName("success")
    private boolean success;
    @SerializedName("error_code")
    private int errorCode;
    @SerializedName("message")
    private String message;
    @SerializedName("is_referral")
    private int isReferral;

    public boolean isSuccess() {
        return success;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public int getIsReferral() {
        return isReferral;
    }
}
