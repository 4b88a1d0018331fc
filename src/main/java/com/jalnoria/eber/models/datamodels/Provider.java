/*
 * Maps the assigned provider's profile from JSON, with getters only, so every value stays as
 * parsed and a missing key reads as null or 0.
 */
package com.jalnoria.eber.models.datamodels;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Provider {
    @SerializedName("id")
    private String id;
    @SerializedName("first_name")
    private String firstName;
    @SerializedName("last_name")
    private String lastName;
    @SerializedName("car_model")
    private String carModel;
    @SerializedName("car_number")
    private String carNumber;
    @SerializedName("picture")
    private String picture;
    @SerializedName("phone")
    private String phone;
    @SerializedName("country_phone_code")
    private String countryPhoneCode;
    /**
     * A double; a missing key reads as 0.0, which cannot be told apart from a real value of 0.
     */
    @SerializedName("rate")
    private double rate;
    /**
     * A JSON array parsed into a List<Double>; its length and order aren't checked here, and it is
     * null when the key is absent.
     */
    @SerializedName("provider_location")
    private List<Double> providerLocation;

    public String getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getCarModel() {
        return carModel;
    }

    public String getCarNumber() {
        return carNumber;
    }

    public String getPicture() {
        return picture;
    }

    public String getPhone() {
        return phone;
    }

    public String getCountryPhoneCode() {
        return countryPhoneCode;
    }

    public double getRate() {
        return rate;
    }

    /**
     * Returns the parsed list itself, not a copy, so changes through it change this Provider.
     */
    public List<Double> getProviderLocation() {
        return providerLocation;
    }
}
