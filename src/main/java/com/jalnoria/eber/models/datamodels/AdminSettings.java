/*
 * Holds the admin settings the server sends as JSON, mapped by Gson through the @SerializedName
 * keys onto private fields. Every field has only a getter and no setter, so an instance keeps
 * exactly what Gson parsed. A key missing from the JSON leaves its field at the Java default: null
 * for strings, 0 for the int and false for the booleans.
 */
package com.jalnoria.eber.models.datamodels;

import com.google.gson.annotations.SerializedName;

public class AdminSettings {
    @SerializedName("android_user_app_google_key")
    private String androidUserAppGoogleKey;
    @SerializedName("stripe_publishable_key")
    private String stripePublishableKey;
    @SerializedName("twilio_number")
    private String twilioNumber;
    @SerializedName("contact_us_email")
    private String contactUsEmail;
    @SerializedName("admin_phone")
    private String adminPhone;
    /**
     * Parsed as a whole-number int, so a fractional JSON value makes Gson throw, and a missing key
     * reads as 0.
     */
    @SerializedName("scheduled_request_pre_start_minute")
    private int scheduledRequestPreStartMinute;
    @SerializedName("terms_and_condition_url")
    private String termsAndConditionUrl;
    @SerializedName("privacy_policy_url")
    private String privacyPolicyUrl;
    /**
     * The boolean flags here and below accept only JSON true or false; a numeric 0 or 1 makes Gson
     * throw JsonSyntaxException rather than convert.
     */
    @SerializedName("user_email_verification")
    private boolean userEmailVerification;
    @SerializedName("user_sms")
    private boolean userSms;
    @SerializedName("user_path")
    private boolean userPath;
    @SerializedName("twilio_call_masking")
    private boolean twilioCallMasking;
    /**
     * The version code arrives as a String, not a number, so any comparison with an int version
     * code needs an explicit parse by the caller, which fails on a null or non-numeric value.
     */
    @SerializedName("android_user_app_version_code")
    private String androidUserAppVersionCode;
    @SerializedName("android_user_app_force_update")
    private boolean androidUserAppForceUpdate;

    public String getAndroidUserAppGoogleKey() {
        return androidUserAppGoogleKey;
    }

    public String getStripePublishableKey() {
        return stripePublishableKey;
    }

    public String getTwilioNumber() {
        return twilioNumber;
    }

    public String getContactUsEmail() {
        return contactUsEmail;
    }

    public String getAdminPhone() {
        return adminPhone;
    }

    public int getScheduledRequestPreStartMinute() {
        return scheduledRequestPreStartMinute;
    }

    public String getTermsAndConditionUrl() {
        return termsAndConditionUrl;
    }

    public String getPrivacyPolicyUrl() {
        return privacyPolicyUrl;
    }

    public boolean isUserEmailVerification() {
        return userEmailVerification;
    }

    public boolean isUserSms() {
        return userSms;
    }

    public boolean isUserPath() {
        return userPath;
    }

    public boolean isTwilioCallMasking() {
        return twilioCallMasking;
    }

    public String getAndroidUserAppVersionCode() {
        return androidUserAppVersionCode;
    }

    public boolean isAndroidUserAppForceUpdate() {
        return androidUserAppForceUpdate;
    }
}
