/*
 * Represents one wallet transaction, read from JSON by Gson and moved between screens as a
 * Parcelable. The same seven fields travel both ways: Gson fills them by key, and writeToParcel
 * writes them in a fixed order. The Parcel constructor, reached through CREATOR, reads them back
 * in that same order.
 */
package com.jalnoria.eber.models.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One wallet transaction; passed to the detail screen as the "BUNDLE" extra.
 */
public class WalletHistory implements Parcelable {
    /**
     * Android looks up this public static field named CREATOR to rebuild the object from a Parcel;
     * newArray supplies typed arrays of the requested size.
     */
    public static final Creator<WalletHistory> CREATOR = new Creator<WalletHistory>() {
        @Override
        public WalletHistory createFromParcel(Parcel in) {
            return new WalletHistory(in);
        }

        @Override
        public WalletHistory[] newArray(int size) {
            return new WalletHistory[size];
        }
    };
    @SerializedName("unique_id")
    private int uniqueId;
    @SerializedName("created_at")
    private String createdAt;
    @SerializedName("wallet_comment_id")
    private int walletCommentId;
    @SerializedName("wallet_status")
    private int walletStatus;
    @SerializedName("added_wallet")
    private double addedWallet;
    @SerializedName("from_currency_code")
    private String fromCurrencyCode;
    @SerializedName("to_currency_code")
    private String toCurrencyCode;

    /**
     * Declaring the Parcel constructor removes Java's implicit no-argument one, so it has to be
     * written out here.
     */
    public WalletHistory() {
        // Gson builds it through this constructor.
    }

    /**
     * The reads must follow writeToParcel field for field. Swapping two reads, such as
     * walletCommentId and walletStatus, would give each the other's value without any error.
     */
    protected WalletHistory(Parcel in) {
        uniqueId = in.readInt();
        createdAt = in.readString();
        walletCommentId = in.readInt();
        walletStatus = in.readInt();
        addedWallet = in.readDouble();
        fromCurrencyCode = in.readString();
        toCurrencyCode = in.readString();
    }

    public int getUniqueId() {
        return uniqueId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public int getWalletCommentId() {
        return walletCommentId;
    }

    public int getWalletStatus() {
        return walletStatus;
    }

    public double getAddedWallet() {
        return addedWallet;
    }

    public String getFromCurrencyCode() {
        return fromCurrencyCode;
    }

    public String getToCurrencyCode() {
        return toCurrencyCode;
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the written fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(uniqueId);
        dest.writeString(createdAt);
        dest.writeInt(walletCommentId);
        dest.writeInt(walletStatus);
        dest.writeDouble(addedWallet);
        dest.writeString(fromCurrencyCode);
        dest.writeString(toCurrencyCode);
    }
}
