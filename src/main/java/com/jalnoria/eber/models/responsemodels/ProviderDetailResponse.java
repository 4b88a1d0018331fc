/*
 * Gson target for provider replies. It maps both a single provider object and a providers array,
 * so one class serves either shape, and whichever key the reply lacks stays null.
 */
package com.jalnoria.eber.models.responsemodels;

import com.jalnoria.eber.models.datamodels.Provider;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProviderDetailResponse {
    @SerializedName("success")
    private boolean success;
    @SerializedName("error_code")
    private int errorCode;
    @SerializedName("provider")
    private Provider provider;
    @SerializedName("providers")
    private List<Provider> providers;

    public boolean isSuccess() {
        return success;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public Provider getProvider() {
        return provider;
    }

    public List<Provider> getProviders() {
        return providers;
    }
}
