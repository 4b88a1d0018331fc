/*
 * Maps a full trip record from the server's JSON onto private fields read through getters. There
 * are no setters, so a Trip reflects one response, and a newer state needs a new parse. Status is
 * spread over several int flags rather than one enum, fare parts are separate doubles, and
 * locations are JSON arrays parsed into List<Double>. Absent keys leave null, 0 or false, so an
 * amount of 0 can mean zero or not sent.
 */
package com.jalnoria.eber.models.datamodels;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Trip {
    @SerializedName("id")
    private String id;
    /**
     * A numeric id separate from the String id above; both are parsed, and neither is derived from
     * the other here.
     */
    @SerializedName("unique_id")
    private int uniqueId;
    /**
     * tripType and paymentMode are int codes; this class has no constants for their values.
     */
    @SerializedName("trip_type")
    private int tripType;
    @SerializedName("payment_mode")
    private int paymentMode;
    /**
     * These status flags are ints as they come in the JSON, while fixedFare and isTip below are
     * booleans; changing one field's Java type without the JSON changing makes Gson throw
     * JsonSyntaxException.
     */
    @SerializedName("is_trip_cancelled")
    private int isTripCancelled;
    @SerializedName("is_trip_end")
    private int isTripEnd;
    @SerializedName("is_provider_accepted")
    private int isProviderAccepted;
    @SerializedName("is_provider_status")
    private int isProviderStatus;
    @SerializedName("is_provider_rated")
    private int isProviderRated;
    @SerializedName("fixed_fare")
    private boolean fixedFare;
    @SerializedName("is_tip")
    private boolean isTip;
    /**
     * A String that is null when the key is absent.
     */
    @SerializedName("confirmed_provider")
    private String confirmedProvider;
    @SerializedName("source_address")
    private String sourceAddress;
    @SerializedName("destination_address")
    private String destinationAddress;
    /**
     * Both locations are JSON arrays parsed into List<Double>; nothing here checks their length or
     * order, and each is null if absent.
     */
    @SerializedName("source_location")
    private List<Double> sourceLocation;
    @SerializedName("destination_location")
    private List<Double> destinationLocation;
    /**
     * Times arrive as raw strings alongside a separate timezone string; nothing here parses them,
     * so any conversion and the choice of timezone are up to the caller.
     */
    @SerializedName("server_start_time_for_schedule")
    private String serverStartTimeForSchedule;
    @SerializedName("timezone")
    private String timezone;
    @SerializedName("provider_comming_time")
    private String providerCommingTime;
    @SerializedName("bearing")
    private double bearing;
    @SerializedName("total_time")
    private double totalTime;
    @SerializedName("total_distance")
    private double totalDistance;
    /**
     * An int code stored beside totalDistance and totalTime; no unit conversion happens here.
     */
    @SerializedName("unit")
    private int unit;
    @SerializedName("currencycode")
    private String currencycode;
    /**
     * A String that is null for trips whose JSON omits the key.
     */
    @SerializedName("car_rental_id")
    private String carRentalId;
    /**
     * This class does no arithmetic between the fare fields; each getter returns exactly the
     * parsed value, so total and totalAfterSurgeFees are independent keys.
     */
    @SerializedName("total")
    private double total;
    @SerializedName("total_after_surge_fees")
    private double totalAfterSurgeFees;
    @SerializedName("fixed_price")
    private double fixedPrice;
    /**
     * The fare parts from here to userTaxFee are separate doubles, each 0 when its key is missing.
     */
    @SerializedName("trip_type_amount")
    private double tripTypeAmount;
    @SerializedName("distance_cost")
    private double distanceCost;
    @SerializedName("time_cost")
    private double timeCost;
    @SerializedName("waiting_time_cost")
    private double waitingTimeCost;
    @SerializedName("tax_fee")
    private double taxFee;
    @SerializedName("surge_fee")
    private double surgeFee;
    @SerializedName("surge_multiplier")
    private double surgeMultiplier;
    @SerializedName("tip_amount")
    private double tipAmount;
    @SerializedName("toll_amount")
    private double tollAmount;
    @SerializedName("user_miscellaneous_fee")
    private double userMiscellaneousFee;
    @SerializedName("user_tax_fee")
    private double userTaxFee;
    /**
     * The payment fields from here to cashPayment split the amount by referral, promo, wallet,
     * remaining, card and cash; no sum is checked against total here.
     */
    @SerializedName("referral_payment")
    private double referralPayment;
    @SerializedName("promo_payment")
    private double promoPayment;
    @SerializedName("wallet_payment")
    private double walletPayment;
    /**
     * A separate key from walletPayment and remainingPayment; none of the three is derived from
     * another.
     */
    @SerializedName("remaining_wallet_negative_balance")
    private double remainingWalletNegativeBalance;
    @SerializedName("remaining_payment")
    private double remainingPayment;
    @SerializedName("card_payment")
    private double cardPayment;
    @SerializedName("cash_payment")
    private double cashPayment;
    /**
     * A raw string; nothing here parses it as a date.
     */
    @SerializedName("user_create_time")
    private String userCreateTime;

    public String getId() {
        return id;
    }

    public int getUniqueId() {
        return uniqueId;
    }

    public int getTripType() {
        return tripType;
    }

    public int getPaymentMode() {
        return paymentMode;
    }

    public int getIsTripCancelled() {
        return isTripCancelled;
    }

    public int getIsTripEnd() {
        return isTripEnd;
    }

    public int getIsProviderAccepted() {
        return isProviderAccepted;
    }

    public int getIsProviderStatus() {
        return isProviderStatus;
    }

    public int getIsProviderRated() {
        return isProviderRated;
    }

    public boolean isFixedFare() {
        return fixedFare;
    }

    public boolean isIsTip() {
        return isTip;
    }

    public String getConfirmedProvider() {
        return confirmedProvider;
    }

    public String getSourceAddress() {
        return sourceAddress;
    }

    public String getDestinationAddress() {
        return destinationAddress;
    }

    /**
     * Returns the parsed list itself, not a copy, so changes through it affect this Trip; the same
     * holds for the destination list below.
     */
    public List<Double> getSourceLocation() {
        return sourceLocation;
    }

    public List<Double> getDestinationLocation() {
        return destinationLocation;
    }

    public String getServerStartTimeForSchedule() {
        return serverStartTimeForSchedule;
    }

    public String getTimezone() {
        return timezone;
    }

    public String getProviderCommingTime() {
        return providerCommingTime;
    }

    public double getBearing() {
        return bearing;
    }

    public double getTotalTime() {
        return totalTime;
    }

    public double getTotalDistance() {
        return totalDistance;
    }

    public int getUnit() {
        return unit;
    }

    public String getCurrencycode() {
        return currencycode;
    }

    public String getCarRentalId() {
        return carRentalId;
    }

    public double getTotal() {
        return total;
    }

    public double getTotalAfterSurgeFees() {
        return totalAfterSurgeFees;
    }

    public double getFixedPrice() {
        return fixedPrice;
    }

    public double getTripTypeAmount() {
        return tripTypeAmount;
    }

    public double getDistanceCost() {
        return distanceCost;
    }

    public double getTimeCost() {
        return timeCost;
    }

    public double getWaitingTimeCost() {
        return waitingTimeCost;
    }

    public double getTaxFee() {
        return taxFee;
    }

    public double getSurgeFee() {
        return surgeFee;
    }

    public double getSurgeMultiplier() {
        return surgeMultiplier;
    }

    public double getTipAmount() {
        return tipAmount;
    }

    public double getTollAmount() {
        return tollAmount;
    }

    public double getUserMiscellaneousFee() {
        return userMiscellaneousFee;
    }

    public double getUserTaxFee() {
        return userTaxFee;
    }

    public double getReferralPayment() {
        return referralPayment;
    }

    public double getPromoPayment() {
        return promoPayment;
    }

    public double getWalletPayment() {
        return walletPayment;
    }

    public double getRemainingWalletNegativeBalance() {
        return remainingWalletNegativeBalance;
    }

    public double getRemainingPayment() {
        return remainingPayment;
    }

    public double getCardPayment() {
        return cardPayment;
    }

    public double getCashPayment() {
        return cashPayment;
    }

    public String getUserCreateTime() {
        return userCreateTime;
    }
}
