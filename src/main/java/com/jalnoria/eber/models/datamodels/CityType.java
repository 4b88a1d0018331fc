/*
 * Gson fills the pricing fields from the server's JSON and skips the transient isSelected, so it
 * is false after every parse and is set directly, since it is public with no accessor. Rental
 * packages are a nested list of CityTypeRental objects that is null when the key is absent. All
 * other fields have getters only, so each parsed price stays as received.
 */
package com.jalnoria.eber.models.datamodels;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A vehicle type offered in a city with its prices; also the trip service of an invoice.
 */
public class CityType {
    /**
     * Selection state of the vehicle type list, not part of the JSON.
     */
    public transient boolean isSelected;
    /**
     * A nested object parsed by Gson; null when the key is missing.
     */
    @SerializedName("type_details")
    private TypeDetails typeDetails;
    @SerializedName("vehicle_price_type")
    private int vehiclePriceType;
    /**
     * The base price and the time and distance it covers come as three separate doubles; each is 0
     * when its key is absent.
     */
    @SerializedName("base_price")
    private double basePrice;
    @SerializedName("base_price_time")
    private double basePriceTime;
    @SerializedName("base_price_distance")
    private double basePriceDistance;
    @SerializedName("price_per_unit_distance")
    private double pricePerUnitDistance;
    @SerializedName("price_for_total_time")
    private double priceForTotalTime;
    @SerializedName("price_for_waiting_time")
    private double priceForWaitingTime;
    /**
     * tax and userTax are separate keys, and no getter combines them, so a caller picks the one
     * that applies.
     */
    @SerializedName("tax")
    private double tax;
    @SerializedName("user_tax")
    private double userTax;
    @SerializedName("id")
    private String id;
    /**
     * An int; a missing key reads as 0.
     */
    @SerializedName("max_space")
    private int maxSpace;
    /**
     * The rental packages of this type; booked when the vehicle price type is 1.
     */
    @SerializedName("car_rental_list")
    private List<CityTypeRental> carRentalList;

    public String getId() {
        return id;
    }

    public int getMaxSpace() {
        return maxSpace;
    }

    /**
     * Returns the parsed list itself, not a copy, so marking a package selected through it changes
     * this object's list.
     */
    public List<CityTypeRental> getCarRentalList() {
        return carRentalList;
    }

    public TypeDetails getTypeDetails() {
        return typeDetails;
    }

    public int getVehiclePriceType() {
        return vehiclePriceType;
    }

    public double getBasePrice() {
        return basePrice;
    }

    public double getBasePriceTime() {
        return basePriceTime;
    }

    public double getBasePriceDistance() {
        return basePriceDistance;
    }

    public double getPricePerUnitDistance() {
        return pricePerUnitDistance;
    }

    public double getPriceForTotalTime() {
        return priceForTotalTime;
    }

    public double getPriceForWaitingTime() {
        return priceForWaitingTime;
    }

    public double getTax() {
        return tax;
    }

    public double getUserTax() {
        return userTax;
    }
}
