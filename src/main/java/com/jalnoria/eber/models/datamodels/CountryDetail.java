package com.jalnoria.eber.models.datamodels;

import com.google.gson.annotations.SerializedName;

/**
 * Settings of the country the user registered in.
 */
public class CountryDetail {
    /**
     * False when the server leaves the key out.
     */
    @SerializedName("referral")
    private boolean referral;

    public boolean isReferral() {
        return referral;
    }
}
