/*
 * Gson target for the trip status reply. It carries the trip, its city details and payment
 * gateways, and the waiting-time, cancellation and promo figures that go with it. Each field has
 * only a getter; missing numbers read 0 and missing objects read null.
 */
package com.jalnoria.eber.models.responsemodels;

import com.jalnoria.eber.models.datamodels.CityDetail;
import com.jalnoria.eber.models.datamodels.PaymentGateway;
import com.jalnoria.eber.models.datamodels.Trip;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TripResponse {
    @SerializedName("success")
    private boolean success;
    @SerializedName("trip")
    private Trip trip;
    @SerializedName("city_detail")
    private CityDetail cityDetail;
    @SerializedName("payment_gateway")
    private List<PaymentGateway> paymentGateway;
    /**
     * Waiting time is spread over three keys: the minute after which waiting starts, the price for
     * it, and the total waited. They are typed int, double and int.
     */
    @SerializedName("waiting_time_start_after_minute")
    private int waitingTimeStartAfterMinute;
    @SerializedName("price_for_waiting_time")
    private double priceForWaitingTime;
    @SerializedName("total_wait_time")
    private int totalWaitTime;
    @SerializedName("cancellation_fee")
    private double cancellationFee;
    @SerializedName("is_promo_used")
    private int isPromoUsed;
    /**
     * A URL string kept as sent; nothing here loads or checks it.
     */
    @SerializedName("map_pin_image_url")
    private String mapPinImageUrl;

    public boolean isSuccess() {
        return success;
    }

    public Trip getTrip() {
        return trip;
    }

    public CityDetail getCityDetail() {
        return cityDetail;
    }

    public List<PaymentGateway> getPaymentGateway() {
        return paymentGateway;
    }

    public int getWaitingTimeStartAfterMinute() {
        return waitingTimeStartAfterMinute;
    }

    public double getPriceForWaitingTime() {
        return priceForWaitingTime;
    }

    public int getTotalWaitTime() {
        return totalWaitTime;
    }

    public double getCancellationFee() {
        return cancellationFee;
    }

    public int getIsPromoUsed() {
        return isPromoUsed;
    }

    public String getMapPinImageUrl() {
        return mapPinImageUrl;
    }
}
