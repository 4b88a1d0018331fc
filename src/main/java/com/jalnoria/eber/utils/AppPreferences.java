/*
 * Keeps the app's stored settings in one private SharedPreferences file, reached through a shared
 * instance from getInstance. Each setter writes one key through a small helper that saves with
 * apply. Each getter reads the same key with a fixed default: null for most text, an empty string
 * for the language, 0 for numbers, false for flags and true for the sound switches. clearSession
 * and resetTripState remove groups of keys, so a logout leaves the device token, language, sound
 * and admin values in place.
 */
package com.jalnoria.eber.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * The app's stored settings: the session (token, user id and the user's data), the admin and city
 * settings saved from the server, the language and the sound switches. Values are kept in
 * SharedPreferences, so they survive app restarts.
 */
public class AppPreferences {
    /**
     * Name of the single preference file. Changing it starts the app on an empty file, so every
     * user would appear logged out and lose their settings.
     */
    private static final String PREFERENCES_NAME = "eber_preferences";

    /**
     * These strings are what is written on disk. Renaming a constant keeps stored data, but
     * changing its text loses the value already saved under the old key.
     */
    private static final String SESSION_TOKEN = "session_token";
    private static final String USER_ID = "user_id";
    private static final String FIRST_NAME = "first_name";
    private static final String LAST_NAME = "last_name";
    private static final String EMAIL = "email";
    private static final String PHONE = "phone";
    private static final String COUNTRY_PHONE_CODE = "country_phone_code";
    private static final String PROFILE_PIC = "profile_pic";
    private static final String SOCIAL_ID = "social_id";
    private static final String REFERRAL_CODE = "referral_code";
    private static final String ADDRESS = "address";
    private static final String CITY = "city";
    /**
     * The document, approval and referral keys hold ints, while the country-referral key holds a
     * boolean. Reading a key with a getter of another type makes SharedPreferences throw
     * ClassCastException.
     */
    private static final String IS_DOCUMENT_UPLOADED = "is_document_uploaded";
    private static final String IS_APPROVED = "is_approved";
    private static final String IS_REFERRAL = "is_referral";
    private static final String IS_COUNTRY_REFERRAL = "is_country_referral";
    private static final String PENDING_REFERRAL_CODE = "pending_referral_code";
    private static final String DEVICE_TOKEN = "device_token";
    /**
     * The trip keys are removed by resetTripState, both when it is called directly and as the last
     * step of clearSession.
     */
    private static final String TRIP_ID = "trip_id";
    private static final String PENDING_TRIP_LAUNCH = "pending_trip_launch";
    private static final String FEEDBACK_SCREEN_OPEN = "feedback_screen_open";
    /**
     * The admin settings from here down to the call-masking key are not touched by clearSession,
     * so they stay after logout until they are overwritten.
     */
    private static final String GOOGLE_KEY = "google_key";
    private static final String STRIPE_PUBLISHABLE_KEY = "stripe_publishable_key";
    private static final String TWILIO_NUMBER = "twilio_number";
    private static final String TERMS_AND_CONDITIONS_URL = "terms_and_conditions_url";
    private static final String PRIVACY_POLICY_URL = "privacy_policy_url";
    private static final String IS_USER_EMAIL_VERIFICATION = "is_user_email_verification";
    private static final String IS_USER_SMS = "is_user_sms";
    private static final String CONTACT_US_EMAIL = "contact_us_email";
    private static final String ADMIN_PHONE = "admin_phone";
    private static final String SCHEDULED_REQUEST_PRE_START_MINUTE = "scheduled_request_pre_start_minute";
    private static final String IS_USER_PATH = "is_user_path";
    private static final String IS_TWILIO_CALL_MASKING = "is_twilio_call_masking";
    /**
     * The city payment and promo switches are stored as ints and are also kept by clearSession.
     */
    private static final String IS_PAYMENT_MODE_CARD = "is_payment_mode_card";
    private static final String IS_PAYMENT_MODE_CASH = "is_payment_mode_cash";
    private static final String IS_PROMO_APPLY_FOR_CARD = "is_promo_apply_for_card";
    private static final String IS_PROMO_APPLY_FOR_CASH = "is_promo_apply_for_cash";
    /**
     * The language and the three sound switches are device choices and also survive clearSession.
     */
    private static final String LANGUAGE_CODE = "language_code";
    private static final String TRIP_STATUS_SOUND = "trip_status_sound";
    private static final String DRIVER_ARRIVED_SOUND = "driver_arrived_sound";
    private static final String PUSH_NOTIFICATION_SOUND = "push_notification_sound";

    /**
     * Shared instance, replaced whenever getInstance is given a different application context.
     */
    private static AppPreferences instance;
    /**
     * The application context the instance was built with; getInstance compares it by identity to
     * decide whether to rebuild.
     */
    private final Context context;
    /**
     * Opened once per instance in MODE_PRIVATE, so the file belongs to this app alone.
     */
    private final SharedPreferences preferences;

    private AppPreferences(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The store is bound to the application context; a new one is made when the application
     * changes.
     */
    public static synchronized AppPreferences getInstance(Context context) {
        // getApplicationContext can return null for a context that is not yet attached, and then
        // the passed context is used. Otherwise the static field would hold a short-lived context
        // such as an activity.
        Context appContext = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        // Repeated calls from the same application return the same object, while a different
        // application object builds a fresh store. synchronized stops two threads from creating
        // two instances at the same time.
        if (instance == null || instance.context != appContext) {
            instance = new AppPreferences(appContext);
        }
        return instance;
    }

    private void putString(String key, String value) {
        // apply updates the in-memory copy at once and writes the file in the background. A getter
        // called right after sees the new value, but a process crash before the write can lose it.
        preferences.edit().putString(key, value).apply();
    }

    private void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    private void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    // Session

    public void putSessionToken(String sessionToken) {
        // Passing null to SharedPreferences putString removes the key, so a null token logs the
        // user out as far as isLoggedIn is concerned.
        putString(SESSION_TOKEN, sessionToken);
    }

    public String getSessionToken() {
        return preferences.getString(SESSION_TOKEN, null);
    }

    /**
     * A user is logged in while a session token is stored.
     */
    public boolean isLoggedIn() {
        // TextUtils.isEmpty counts both a missing token and a zero-length one as logged out.
        return !TextUtils.isEmpty(getSessionToken());
    }

    /**
     * Forgets the signed-in user and the trip; the device token, the language, the sound switches
     * and the admin settings stay.
     */
    public void clearSession() {
        // All seventeen user keys are removed in one edit, so they disappear together. The trip
        // keys then go in a second edit through resetTripState.
        preferences.edit()
                .remove(SESSION_TOKEN)
                .remove(USER_ID)
                .remove(FIRST_NAME)
                .remove(LAST_NAME)
                .remove(EMAIL)
                .remove(PHONE)
                .remove(COUNTRY_PHONE_CODE)
                .remove(PROFILE_PIC)
                .remove(SOCIAL_ID)
                .remove(REFERRAL_CODE)
                .remove(ADDRESS)
                .remove(CITY)
                .remove(IS_DOCUMENT_UPLOADED)
                .remove(IS_APPROVED)
                .remove(IS_REFERRAL)
                .remove(IS_COUNTRY_REFERRAL)
                .remove(PENDING_REFERRAL_CODE)
                .apply();
        resetTripState();
    }

    public void putUserId(String userId) {
        putString(USER_ID, userId);
    }

    public String getUserId() {
        return preferences.getString(USER_ID, null);
    }

    // User data

    public void putFirstName(String firstName) {
        putString(FIRST_NAME, firstName);
    }

    public String getFirstName() {
        return preferences.getString(FIRST_NAME, null);
    }

    public void putLastName(String lastName) {
        putString(LAST_NAME, lastName);
    }

    public String getLastName() {
        return preferences.getString(LAST_NAME, null);
    }

    public void putEmail(String email) {
        putString(EMAIL, email);
    }

    public String getEmail() {
        return preferences.getString(EMAIL, null);
    }

    public void putPhone(String phone) {
        putString(PHONE, phone);
    }

    /**
     * Reads the key written by putPhone; the getter is named differently from its setter.
     */
    public String getPhoneNumber() {
        return preferences.getString(PHONE, null);
    }

    public void putCountryPhoneCode(String countryPhoneCode) {
        putString(COUNTRY_PHONE_CODE, countryPhoneCode);
    }

    public String getCountryPhoneCode() {
        return preferences.getString(COUNTRY_PHONE_CODE, null);
    }

    public void putProfilePic(String profilePic) {
        putString(PROFILE_PIC, profilePic);
    }

    /**
     * Reads the key written by putProfilePic.
     */
    public String getPictureUrl() {
        return preferences.getString(PROFILE_PIC, null);
    }

    public void putSocialId(String socialId) {
        putString(SOCIAL_ID, socialId);
    }

    public String getSocialId() {
        return preferences.getString(SOCIAL_ID, null);
    }

    public void putReferralCode(String referralCode) {
        putString(REFERRAL_CODE, referralCode);
    }

    public String getReferralCode() {
        return preferences.getString(REFERRAL_CODE, null);
    }

    public String getAddress() {
        return preferences.getString(ADDRESS, null);
    }

    public String getCity() {
        return preferences.getString(CITY, null);
    }

    public void putIsDocumentUploaded(int isDocumentUploaded) {
        putInt(IS_DOCUMENT_UPLOADED, isDocumentUploaded);
    }

    public int getIsDocumentUploaded() {
        // Returns 0 when nothing is stored, which includes any time after clearSession has removed
        // the key.
        return preferences.getInt(IS_DOCUMENT_UPLOADED, 0);
    }

    public void putIsApproved(int isApproved) {
        putInt(IS_APPROVED, isApproved);
    }

    public void putIsReferral(int isReferral) {
        putInt(IS_REFERRAL, isReferral);
    }

    /**
     * 0 while the user has neither entered nor skipped a referral code.
     */
    public int getReferralStatus() {
        return preferences.getInt(IS_REFERRAL, 0);
    }

    public void putIsCountryReferral(boolean isCountryReferral) {
        putBoolean(IS_COUNTRY_REFERRAL, isCountryReferral);
    }

    public void setPendingReferralCode(String referralCode) {
        putString(PENDING_REFERRAL_CODE, referralCode);
    }

    public void putDeviceToken(String deviceToken) {
        putString(DEVICE_TOKEN, deviceToken);
    }

    public String getDeviceToken() {
        return preferences.getString(DEVICE_TOKEN, null);
    }

    // Trip

    public void putTripId(String tripId) {
        putString(TRIP_ID, tripId);
    }

    public String getTripId() {
        // Returns null once resetTripState or clearSession has removed the trip.
        return preferences.getString(TRIP_ID, null);
    }

    /**
     * This flag and the feedback flag are cleared together with the trip id by resetTripState.
     */
    public void setPendingTripLaunch(boolean pendingTripLaunch) {
        putBoolean(PENDING_TRIP_LAUNCH, pendingTripLaunch);
    }

    public void setFeedbackScreenOpen(boolean feedbackScreenOpen) {
        putBoolean(FEEDBACK_SCREEN_OPEN, feedbackScreenOpen);
    }

    /**
     * Forgets the current trip.
     */
    public void resetTripState() {
        // One edit removes all three trip keys, so after apply a reader sees either all of them or
        // none of them.
        preferences.edit()
                .remove(TRIP_ID)
                .remove(PENDING_TRIP_LAUNCH)
                .remove(FEEDBACK_SCREEN_OPEN)
                .apply();
    }

    // Admin settings

    public void putGoogleKey(String googleKey) {
        putString(GOOGLE_KEY, googleKey);
    }

    public String getGoogleKey() {
        // Returns null until the admin settings have been saved, so callers must handle that
        // before they use the value.
        return preferences.getString(GOOGLE_KEY, null);
    }

    public void putStripePublishableKey(String stripePublishableKey) {
        putString(STRIPE_PUBLISHABLE_KEY, stripePublishableKey);
    }

    public String getStripeKey() {
        // Reads the key written by putStripePublishableKey.
        return preferences.getString(STRIPE_PUBLISHABLE_KEY, null);
    }

    public void putTwilioNumber(String twilioNumber) {
        putString(TWILIO_NUMBER, twilioNumber);
    }

    public void putTermsAndConditionsUrl(String termsAndConditionsUrl) {
        putString(TERMS_AND_CONDITIONS_URL, termsAndConditionsUrl);
    }

    public String getTermsLink() {
        // The terms and policy links are read back from the keys written by their put methods and
        // are null until saved.
        return preferences.getString(TERMS_AND_CONDITIONS_URL, null);
    }

    public void putPrivacyPolicyUrl(String privacyPolicyUrl) {
        putString(PRIVACY_POLICY_URL, privacyPolicyUrl);
    }

    public String getPolicyLink() {
        return preferences.getString(PRIVACY_POLICY_URL, null);
    }

    public void putIsUserEmailVerification(boolean isUserEmailVerification) {
        putBoolean(IS_USER_EMAIL_VERIFICATION, isUserEmailVerification);
    }

    public boolean isEmailVerificationEnabled() {
        // Defaults to false, so these verification steps stay off until the server settings have
        // been stored.
        return preferences.getBoolean(IS_USER_EMAIL_VERIFICATION, false);
    }

    public void putIsUserSms(boolean isUserSms) {
        putBoolean(IS_USER_SMS, isUserSms);
    }

    public boolean isSmsVerificationEnabled() {
        return preferences.getBoolean(IS_USER_SMS, false);
    }

    public void putContactUsEmail(String contactUsEmail) {
        putString(CONTACT_US_EMAIL, contactUsEmail);
    }

    public String getAdminEmail() {
        // Reads the key written by putContactUsEmail.
        return preferences.getString(CONTACT_US_EMAIL, null);
    }

    public void putAdminPhone(String adminPhone) {
        putString(ADMIN_PHONE, adminPhone);
    }

    public String getAdminPhone() {
        return preferences.getString(ADMIN_PHONE, null);
    }

    public void putScheduledRequestPreStartMinute(int minutes) {
        putInt(SCHEDULED_REQUEST_PRE_START_MINUTE, minutes);
    }

    public int getMinScheduleMinutes() {
        // Returns the stored minute count, for example 30 if 30 was saved; before anything is
        // saved it returns 0.
        return preferences.getInt(SCHEDULED_REQUEST_PRE_START_MINUTE, 0);
    }

    public void putIsUserPath(boolean isUserPath) {
        putBoolean(IS_USER_PATH, isUserPath);
    }

    /**
     * Whether the trip's route is drawn and its path fetched from the server.
     */
    public boolean isRideStatusEnabled() {
        return preferences.getBoolean(IS_USER_PATH, false);
    }

    public void putIsTwilioCallMasking(boolean isTwilioCallMasking) {
        putBoolean(IS_TWILIO_CALL_MASKING, isTwilioCallMasking);
    }

    public boolean isCallMaskingEnabled() {
        // Defaults to false, like the other admin flags.
        return preferences.getBoolean(IS_TWILIO_CALL_MASKING, false);
    }

    // City settings

    public void putIsPaymentModeCard(int isPaymentModeCard) {
        putInt(IS_PAYMENT_MODE_CARD, isPaymentModeCard);
    }

    public int getPaymentCard() {
        // The payment and promo switches are ints, so a city that never stored them reads 0 for
        // all four getters.
        return preferences.getInt(IS_PAYMENT_MODE_CARD, 0);
    }

    public void putIsPaymentModeCash(int isPaymentModeCash) {
        putInt(IS_PAYMENT_MODE_CASH, isPaymentModeCash);
    }

    public int getPaymentCash() {
        return preferences.getInt(IS_PAYMENT_MODE_CASH, 0);
    }

    public void putIsPromoApplyForCard(int isPromoApplyForCard) {
        putInt(IS_PROMO_APPLY_FOR_CARD, isPromoApplyForCard);
    }

    public int getPromoApplyForCard() {
        return preferences.getInt(IS_PROMO_APPLY_FOR_CARD, 0);
    }

    public void putIsPromoApplyForCash(int isPromoApplyForCash) {
        putInt(IS_PROMO_APPLY_FOR_CASH, isPromoApplyForCash);
    }

    public int getPromoApplyForCash() {
        return preferences.getInt(IS_PROMO_APPLY_FOR_CASH, 0);
    }

    // App settings

    public void setLanguageCode(String languageCode) {
        putString(LANGUAGE_CODE, languageCode);
    }

    /**
     * Empty until a language is chosen; the locale wrapper then falls back to the device language.
     */
    public String getLanguageCode() {
        return preferences.getString(LANGUAGE_CODE, "");
    }

    public void setTripStatusSoundOn(boolean isOn) {
        putBoolean(TRIP_STATUS_SOUND, isOn);
    }

    public boolean isTripStatusSoundOn() {
        // The sound switches default to true, so each sound is on until the user turns it off;
        // clearSession leaves these keys alone.
        return preferences.getBoolean(TRIP_STATUS_SOUND, true);
    }

    public void setDriverArrivedSoundOn(boolean isOn) {
        putBoolean(DRIVER_ARRIVED_SOUND, isOn);
    }

    public boolean isDriverArrivedSoundOn() {
        return preferences.getBoolean(DRIVER_ARRIVED_SOUND, true);
    }

    public void setPushNotificationSoundOn(boolean isOn) {
        putBoolean(PUSH_NOTIFICATION_SOUND, isOn);
    }

    public boolean isPushNotificationSoundOn() {
        // Uses the same default of true as the other two sound switches.
        return preferences.getBoolean(PUSH_NOTIFICATION_SOUND, true);
    }
}
