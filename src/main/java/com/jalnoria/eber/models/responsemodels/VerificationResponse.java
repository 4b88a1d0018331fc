/*
 * Gson target for a verification reply. It holds success, error code and message, the otpForSMS
 * string read from a camelCase key, and a user_sms boolean that is false when absent.
 */
package com.jalnoria.eber.models.responsemodels;

import com.google.gson.annotations.SerializedName;

public class VerificationResponse {
    @SerializedName("success")
    private boolean success;
    @SerializedName("error_code")
    private int errorCode;
    @SerializedName("message")
    private String message;
    @SerializedName("otpForSMS")
    private String otpForSMS;
    @SerializedName("user_sms")
    private boolean userSms;

    public boolean isSuccess() {
        return success;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public String getOtpForSMS() {
        return otpForSMS;
    }

    public boolean isUserSms() {
        return userSms;
    }
}
