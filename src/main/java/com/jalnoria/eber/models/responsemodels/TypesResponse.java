/*
 * Gson target for the vehicle-types reply of a city. It holds the city_types array as CityType
 * objects, the city details, and the server time.
 */
package com.jalnoria.eber.models.responsemodels;

import com.jalnoria.eber.models.datamodels.CityDetail;
import com.jalnoria.eber.models.datamodels.CityType;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TypesResponse {
    @SerializedName("success")
    private boolean success;
    @SerializedName("city_types")
    private List<CityType> cityTypes;
    @SerializedName("city_detail")
    private CityDetail cityDetail;
    /**
     * The server time stays a raw string; turning it into a date is left to the caller.
     */
    @SerializedName("server_time")
    private String serverTime;

    public boolean isSuccess() {
        return success;
    }

    public List<CityType> getCityTypes() {
        return cityTypes;
    }

    public CityDetail getCityDetail() {
        return cityDetail;
    }

    public String getServerTime() {
        return serverTime;
    }
}
