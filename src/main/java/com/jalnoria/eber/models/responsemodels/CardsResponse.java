/*
 * Gson target for a payment reply. It carries the saved cards, the payment gateways, the wallet
 * balance with its currency code, and an int for the use-wallet setting.
 */
package com.jalnoria.eber.models.responsemodels;

import com.jalnoria.eber.models.datamodels.Card;
import com.jalnoria.eber.models.datamodels.PaymentGateway;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CardsResponse {
    @SerializedName("success")
    private boolean success;
    @SerializedName("card")
    private List<Card> card;
    @SerializedName("payment_gateway")
    private List<PaymentGateway> paymentGateway;
    @SerializedName("wallet")
    private double wallet;
    @SerializedName("wallet_currency_code")
    private String walletCurrencyCode;
    /**
     * This is an int, not a boolean, so the JSON must send a number; a missing key reads as 0.
     */
    @SerializedName("is_use_wallet")
    private int isUseWallet;

    public boolean isSuccess() {
        return success;
    }

    public List<Card> getCard() {
        return card;
    }

    public List<PaymentGateway> getPaymentGateway() {
        return paymentGateway;
    }

    public double getWallet() {
        return wallet;
    }

    public String getWalletCurrencyCode() {
        return walletCurrencyCode;
    }

    public int getIsUseWallet() {
        return isUseWallet;
    }
}
