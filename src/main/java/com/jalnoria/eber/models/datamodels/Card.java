/*
 * Maps one saved payment card from JSON; only the default flag has a setter, so it can be changed
 * on the local copy without a refetch.
 */
package com.jalnoria.eber.models.datamodels;

import com.google.gson.annotations.SerializedName;

public class Card {
    @SerializedName("id")
    private String id;
    @SerializedName("last_four")
    private String lastFour;
    @SerializedName("card_type")
    private String cardType;
    /**
     * An int rather than a boolean, matching the JSON value's type.
     */
    @SerializedName("is_default")
    private int isDefault;

    public String getId() {
        return id;
    }

    public String getLastFour() {
        return lastFour;
    }

    public String getCardType() {
        return cardType;
    }

    public int getIsDefault() {
        return isDefault;
    }

    /**
     * Changes only this object; nothing here sends the change to the server.
     */
    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }
}
