/*
 * Gson target for a reply that lists emergency contacts. Each element of the array becomes an
 * EmergencyContact, and the list is null rather than empty when the key is missing.
 */
package com.jalnoria.eber.models.responsemodels;

import com.jalnoria.eber.models.datamodels.EmergencyContact;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AllEmergencyContactsResponse {
    @SerializedName("success")
    private boolean success;
    @SerializedName("emergency_contact_data")
    private List<EmergencyContact> emergencyContactData;

    public boolean isSuccess() {
        return success;
    }

    public List<EmergencyContact> getEmergencyContactData() {
        return emergencyContactData;
    }
}
