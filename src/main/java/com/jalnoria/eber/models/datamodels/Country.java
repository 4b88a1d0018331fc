/*
 * Gson builds it through the no-arg constructor, and the Parcelable methods flatten it so it can
 * travel in an Intent. The Parcel constructor and writeToParcel must read and write the four
 * fields in the same order and types, two strings then two ints, or the values come back shifted.
 */
package com.jalnoria.eber.models.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A country the app can register phone numbers of. It comes from the raw country_list and from
 * the country_list API, and is passed between screens as the "country" extra.
 */
public class Country implements Parcelable {
    /**
     * Android looks this field up by name to rebuild instances, so it must stay public, static,
     * final and named CREATOR.
     */
    public static final Creator<Country> CREATOR = new Creator<Country>() {
        @Override
        public Country createFromParcel(Parcel in) {
            return new Country(in);
        }

        @Override
        public Country[] newArray(int size) {
            return new Country[size];
        }
    };
    @SerializedName("country_name")
    private String countryName;
    @SerializedName("country_phone_code")
    private String countryPhoneCode;
    @SerializedName("phone_number_length")
    private int phoneNumberLength;
    @SerializedName("phone_number_min_length")
    private int phoneNumberMinLength;

    public Country() {
        // Gson builds it through this constructor.
    }

    /**
     * Reads in the exact order writeToParcel writes; swapping the two readInt calls, for instance,
     * would swap the maximum and the minimum lengths.
     */
    protected Country(Parcel in) {
        countryName = in.readString();
        countryPhoneCode = in.readString();
        phoneNumberLength = in.readInt();
        phoneNumberMinLength = in.readInt();
    }

    public String getCountryName() {
        return countryName;
    }

    public String getCountryPhoneCode() {
        return countryPhoneCode;
    }

    public int getPhoneNumberLength() {
        return phoneNumberLength;
    }

    /**
     * The length setters change only this instance, and the new values carry over when it is
     * parceled.
     */
    public void setPhoneNumberLength(int phoneNumberLength) {
        this.phoneNumberLength = phoneNumberLength;
    }

    public int getPhoneNumberMinLength() {
        return phoneNumberMinLength;
    }

    public void setPhoneNumberMinLength(int phoneNumberMinLength) {
        this.phoneNumberMinLength = phoneNumberMinLength;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(countryName);
        dest.writeString(countryPhoneCode);
        dest.writeInt(phoneNumberLength);
        dest.writeInt(phoneNumberMinLength);
    }
}
