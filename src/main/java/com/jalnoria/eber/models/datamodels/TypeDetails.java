/*
 * Gson target for a vehicle type's display data: the keys type_image_url and typename become two
 * read-only strings.
 */
package com.jalnoria.eber.models.datamodels;

import com.google.gson.annotations.SerializedName;

public class TypeDetails {
    @SerializedName("type_image_url")
    private String typeImageUrl;
    @SerializedName("typename")
    private String typename;

    public String getTypeImageUrl() {
        return typeImageUrl;
    }

    public String getTypename() {
        return typename;
    }
}
