package com.jalnoria.eber.models.datamodels;

import com.google.gson.annotations.SerializedName;

/**
 * A rental package of a vehicle type: a base price covering some time and distance, and the
 * prices beyond them.
 */
public class CityTypeRental {
    /**
     * Selection state of the package list, not part of the JSON.
     */
    private transient boolean isSelected;
    /**
     * Gson skips the transient isSelected, so every parse starts with no package selected.
     */
    @SerializedName("id")
    private String id;
    @SerializedName("type_name")
    private String typeName;
    /**
     * Same keys as the matching price fields of CityType.
     */
    @SerializedName("base_price")
    private double basePrice;
    @SerializedName("base_price_time")
    private double basePriceTime;
    @SerializedName("base_price_distance")
    private double basePriceDistance;
    @SerializedName("price_for_total_time")
    private double priceForTotalTime;
    @SerializedName("price_per_unit_distance")
    private double pricePerUnitDistance;

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Changes only this package. Clearing the others, so that one stays selected, is up to the
     * caller.
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getId() {
        return id;
    }

    /**
     * The key here is type_name, while TypeDetails uses typename. Both must stay as written.
     */
    public String getTypeName() {
        return typeName;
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

    public double getPriceForTotalTime() {
        return priceForTotalTime;
    }

    public double getPricePerUnitDistance() {
        return pricePerUnitDistance;
    }
}
