/*
 * Carries a city's payment and promo switches plus its timezone, parsed by Gson; there are only
 * getters, so values stay as received.
 */
package com.jalnoria.eber.models.datamodels;

import com.google.gson.annotations.SerializedName;

public class CityDetail {
    /**
     * The four payment and promo switches are ints, while the fixed-fare switch below is a
     * boolean; changing a field's Java type without the JSON changing makes Gson throw.
     */
    @SerializedName("is_payment_mode_card")
    private int isPaymentModeCard;
    @SerializedName("is_payment_mode_cash")
    private int isPaymentModeCash;
    @SerializedName("is_promo_apply_for_card")
    private int isPromoApplyForCard;
    @SerializedName("is_promo_apply_for_cash")
    private int isPromoApplyForCash;
    @SerializedName("timezone")
    private String timezone;
    @SerializedName("is_ask_user_for_fixed_fare")
    private boolean isAskUserForFixedFare;

    public int getIsPaymentModeCard() {
        return isPaymentModeCard;
    }

    public int getIsPaymentModeCash() {
        return isPaymentModeCash;
    }

    public int getIsPromoApplyForCard() {
        return isPromoApplyForCard;
    }

    public int getIsPromoApplyForCash() {
        return isPromoApplyForCash;
    }

    /**
     * The timezone is a raw string; nothing here parses or validates it.
     */
    public String getTimezone() {
        return timezone;
    }

    public boolean isIsAskUserForFixedFare() {
        return isAskUserForFixedFare;
    }
}
