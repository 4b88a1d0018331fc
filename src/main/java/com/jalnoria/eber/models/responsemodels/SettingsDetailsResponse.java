/*
 * Gson target for a settings reply that carries the admin settings and the user data side by side.
 * Each nested object is null when its key is missing.
 */
package com.jalnoria.eber.models.responsemodels;

import com.jalnoria.eber.models.datamodels.AdminSettings;
import com.jalnoria.eber.models.datamodels.UserData;
import com.google.gson.annotations.SerializedName;

public class SettingsDetailsResponse {
    @SerializedName("success")
    private boolean success;
    @SerializedName("admin_settings")
    private AdminSettings adminSettings;
    @SerializedName("user_data")
    private UserData userData;

    public boolean isSuccess() {
        return success;
    }

    public AdminSettings getAdminSettings() {
        return adminSettings;
    }

    public UserData getUserData() {
        return userData;
    }
}
