/*
 * Holds the signed-in user's profile and account state as Gson reads it from a user_data object,
 * with the nested corporate and country details parsed into their own types. Every field has only
 * a getter, so the object does not change once parsed. Missing keys leave strings and nested
 * objects null and the ints 0.
 */
package com.jalnoria.eber.models.datamodels;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserData {
    @SerializedName("user_id")
    private String userId;
    @SerializedName("phone")
    private String phone;
    @SerializedName("first_name")
    private String firstName;
    @SerializedName("last_name")
    private String lastName;
    @SerializedName("email")
    private String email;
    /**
     * The token string is returned as sent; nothing here checks or refreshes it.
     */
    @SerializedName("token")
    private String token;
    @SerializedName("referral_code")
    private String referralCode;
    @SerializedName("country_phone_code")
    private String countryPhoneCode;
    @SerializedName("picture")
    private String picture;
    @SerializedName("wallet_currency_code")
    private String walletCurrencyCode;
    /**
     * A JSON array of strings; it is null, not empty, when the server omits the key.
     */
    @SerializedName("social_ids")
    private List<String> socialIds;
    /**
     * The is_ fields are ints, so Gson needs JSON numbers in these keys; a JSON true or false here
     * makes the parse fail.
     */
    @SerializedName("is_document_uploaded")
    private int isDocumentUploaded;
    @SerializedName("is_approved")
    private int isApproved;
    @SerializedName("is_referral")
    private int isReferral;
    /**
     * tripId and the trip-state ints below arrive in the same object as the profile, so one parse
     * gives both.
     */
    @SerializedName("trip_id")
    private String tripId;
    @SerializedName("is_trip_end")
    private int isTripEnd;
    @SerializedName("is_provider_accepted")
    private int isProviderAccepted;
    @SerializedName("is_provider_status")
    private int isProviderStatus;
    @SerializedName("provider_id")
    private String providerId;
    /**
     * Gson parses the nested objects into CorporateDetail and CountryDetail, and each stays null
     * when its key is missing.
     */
    @SerializedName("corporate_detail")
    private CorporateDetail corporateDetail;
    @SerializedName("country_detail")
    private CountryDetail countryDetail;

    public String getUserId() {
        return userId;
    }

    public String getPhone() {
        return phone;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    public String getToken() {
        return token;
    }

    public String getReferralCode() {
        return referralCode;
    }

    public String getCountryPhoneCode() {
        return countryPhoneCode;
    }

    public String getPicture() {
        return picture;
    }

    public String getWalletCurrencyCode() {
        return walletCurrencyCode;
    }

    public List<String> getSocialIds() {
        return socialIds;
    }

    public int getIsDocumentUploaded() {
        return isDocumentUploaded;
    }

    public int getIsApproved() {
        return isApproved;
    }

    public int getIsReferral() {
        return isReferral;
    }

    public String getTripId() {
        return tripId;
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

    public String getProviderId() {
        return providerId;
    }

    public CorporateDetail getCorporateDetail() {
        return corporateDetail;
    }

    public CountryDetail getCountryDetail() {
        return countryDetail;
    }
}
