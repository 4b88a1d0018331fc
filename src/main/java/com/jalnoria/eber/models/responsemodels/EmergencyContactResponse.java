/*
 * Gson target for a reply about one emergency contact. Unlike AllEmergencyContactsResponse, the
 * same emergency_contact_data key holds a single object here, not an array.
 */
package com.jalnoria.eber.models.responsemodels;

import com.jalnoria.eber.models.datamodels.EmergencyContact;
import com.google.gson.annotations.SerializedName;

public class EmergencyContactResponse {
    @SerializedName("success")
    private boolean success;
    @SerializedName("error_code")
    private int errorCode;
    @SerializedName("emergency_contact_data")
    private EmergencyContact emergencyContactData;

    public boolean isSuccess() {
        return success;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public EmergencyContact getEmergencyContactData() {
        return emergencyContactData;
    }
}
