/*
 * Gson target for the country list reply. Each element of the country array becomes a Country, and
 * errorCode stays 0 when the key is absent.
 */
package com.jalnoria.eber.models.responsemodels;

import com.jalnoria.eber.models.datamodels.Country;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CountriesResponse {
    @SerializedName("success")
    private boolean success;
    @SerializedName("error_code")
    private int errorCode;
    @SerializedName("country")
    private List<Country> country;

    public boolean isSuccess() {
        return success;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public List<Country> getCountry() {
        return country;
    }
}
