/*
 * Part of the backend stand-in (see BackendServer): start-up settings, the country list, codes sent
 * to phone numbers, sign-in by phone or with a social account, sign-up, forgot password, referral
 * codes and the session. Users are kept in Store.users; a user's password and device token never
 * leave it.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class UserEndpoints {
    public static final int ERROR_TOKEN = 401;
    public static final int ERROR_NOT_REGISTERED = 111;
    public static final int ERROR_WRONG_PASSWORD = 112;
    public static final int ERROR_ALREADY_REGISTERED = 113;
    public static final int ERROR_INVALID_REFERRAL = 114;
    public static final int ERROR_NOT_VERIFIED = 131;
    /** get_otp's message for a number that already has an account. */
    public static final String REGISTERED = "102";

    private final BackendServer server;
    private final Store store;
    private final Random random = new Random();
    /** The admin settings get_user_setting_detail returns; tests may change them. */
    public final JsonObject adminSettings = new JsonObject();
    /** The last code sent to each number ("+1 5550100"), as a text message would carry it. */
    public final Map<String, String> sentCodes = new ConcurrentHashMap<>();

    UserEndpoints(BackendServer server) {
        this.server = server;
        this.store = server.store;
        adminSettings.addProperty("android_user_app_version_code", "1.0");
        adminSettings.addProperty("android_user_app_force_update", false);
        adminSettings.addProperty("android_user_app_google_key", "local-google-key");
        adminSettings.addProperty("stripe_publishable_key", "pk_local");
        adminSettings.addProperty("twilio_number", "+15550100999");
        adminSettings.addProperty("contact_us_email", "support@example.com");
        adminSettings.addProperty("admin_phone", "15550100");
        adminSettings.addProperty("scheduled_request_pre_start_minute", 15);
        adminSettings.addProperty("terms_and_condition_url", server.url() + "terms");
        adminSettings.addProperty("privacy_policy_url", server.url() + "support");
        adminSettings.addProperty("user_email_verification", false);
        adminSettings.addProperty("user_sms", true);
        adminSettings.addProperty("user_path", true);
        adminSettings.addProperty("twilio_call_masking", false);
        server.putPage("terms", page("Terms and conditions"));
        server.putPage("support", page("Privacy policy"));
        server.register("get_user_setting_detail", this::settings);
        server.register("country_list", request -> countries());
        server.register("get_otp", this::getOtp);
        server.register("verification", this::getOtp);
        server.register("userslogin", this::login);
        server.register("userregister", this::register);
        server.register("forgotpassword", this::forgotPassword);
        server.register("update_password", this::updatePassword);
        server.register("apply_referral_code", this::applyReferral);
        server.register("updateuserdevicetoken", this::updateDeviceToken);
        server.register("logout", this::logout);
    }

    /** Adds a user who signed up by phone, and returns it. */
    public JsonObject addUser(String countryPhoneCode, String phone, String password, String firstName,
                              String lastName, String email) {
        JsonObject user = new JsonObject();
        user.addProperty("user_id", store.newId());
        user.addProperty("country_phone_code", countryPhoneCode);
        user.addProperty("phone", phone);
        user.addProperty("password", password);
        user.addProperty("first_name", firstName);
        user.addProperty("last_name", lastName);
        user.addProperty("email", email);
        user.addProperty("login_by", "manual");
        user.addProperty("picture", "");
        user.addProperty("referral_code", Long.toString(Long.parseLong(store.newId(), 16), 36).toUpperCase());
        user.addProperty("wallet_currency_code", "USD");
        user.add("social_ids", new JsonArray());
        user.addProperty("is_document_uploaded", server.accounts == null ? 1 : server.accounts.documentStatus(user));
        user.addProperty("is_approved", 1);
        user.addProperty("is_referral", 1);
        user.addProperty("trip_id", "");
        user.addProperty("is_trip_end", 0);
        user.addProperty("is_provider_accepted", 0);
        user.addProperty("is_provider_status", 0);
        user.addProperty("provider_id", "");
        JsonObject countryDetail = new JsonObject();
        countryDetail.addProperty("referral", true);
        user.add("country_detail", countryDetail);
        user.addProperty("token", "");
        store.users.put(user.get("user_id").getAsString(), user);
        return user;
    }

    public JsonObject findByPhone(String countryPhoneCode, String phone) {
        for (JsonObject user : store.users.values()) {
            if (user.get("phone").getAsString().equals(phone)
                    && user.get("country_phone_code").getAsString().equals(countryPhoneCode)) {
                return user;
            }
        }
        return null;
    }

    /** The user as the app sees it: without the password and the device token. */
    public static JsonObject publicUser(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        copy.remove("device_token");
        return copy;
    }

    /** Signs the user in as userslogin would, and returns its answer. */
    public JsonObject signIn(JsonObject user) {
        return startSession(user, new BackendServer.Request("userslogin"));
    }

    /** Starts a session: a new token each sign-in, so older sessions end. */
    JsonObject startSession(JsonObject user, BackendServer.Request request) {
        user.addProperty("token", Long.toHexString(random.nextLong()));
        user.addProperty("device_token", request.str("device_token"));
        JsonObject result = BackendServer.success();
        result.addProperty("message", "Welcome, " + user.get("first_name").getAsString());
        result.add("user_data", publicUser(user));
        return result;
    }

    private JsonObject settings(BackendServer.Request request) {
        JsonObject result = BackendServer.success();
        result.add("admin_settings", adminSettings);
        JsonObject user = store.authorize(request);
        if (user != null) {
            result.add("user_data", publicUser(user));
        }
        return result;
    }

    private JsonObject countries() {
        JsonArray list = new JsonArray();
        String[][] countries = {{"+1", "10", "10"}, {"+44", "10", "9"}, {"+91", "10", "10"}};
        for (String[] values : countries) {
            JsonObject country = new JsonObject();
            country.addProperty("country_phone_code", values[0]);
            country.addProperty("phone_number_length", Integer.parseInt(values[1]));
            country.addProperty("phone_number_min_length", Integer.parseInt(values[2]));
            list.add(country);
        }
        JsonObject result = BackendServer.success();
        result.add("country", list);
        return result;
    }

    /**
     * Sends a code to the number when SMS verification is on (the app checks what the user types
     * against it; each code differs from the last one sent), and says 102 when the number already
     * has an account.
     */
    private JsonObject getOtp(BackendServer.Request request) {
        JsonObject result = BackendServer.success();
        boolean sms = adminSettings.get("user_sms").getAsBoolean();
        result.addProperty("user_sms", sms);
        if (sms) {
            String number = request.str("country_phone_code") + " " + request.str("phone");
            String code;
            do {
                code = String.format("%06d", random.nextInt(1000000));
            } while (code.equals(sentCodes.get(number)));
            sentCodes.put(number, code);
            result.addProperty("otpForSMS", code);
        }
        if (findByPhone(request.str("country_phone_code"), request.str("phone")) != null) {
            result.addProperty("message", REGISTERED);
        }
        return result;
    }

    /** Signs up by phone (with a password) or with a social account (with its id). */
    private JsonObject register(BackendServer.Request request) {
        if (findByPhone(request.str("country_phone_code"), request.str("phone")) != null) {
            return BackendServer.failure(ERROR_ALREADY_REGISTERED);
        }
        for (JsonObject other : store.users.values()) {
            if (!request.str("email").isEmpty() && request.str("email").equalsIgnoreCase(other.get("email").getAsString())) {
                return BackendServer.failure(ERROR_ALREADY_REGISTERED);
            }
        }
        JsonObject user = addUser(request.str("country_phone_code"), request.str("phone"), request.str("password"),
                request.str("first_name"), request.str("last_name"), request.str("email"));
        user.addProperty("login_by", request.str("login_by"));
        if (!request.str("social_unique_id").isEmpty()) {
            user.getAsJsonArray("social_ids").add(request.str("social_unique_id"));
        }
        user.addProperty("is_referral", 0);
        return startSession(user, request);
    }

    private JsonObject forgotPassword(BackendServer.Request request) {
        for (JsonObject user : store.users.values()) {
            if (!request.str("email").isEmpty() && request.str("email").equalsIgnoreCase(user.get("email").getAsString())) {
                JsonObject result = BackendServer.success();
                result.addProperty("message", "A link to reset your password was sent to " + request.str("email"));
                return result;
            }
        }
        return BackendServer.failure(ERROR_NOT_REGISTERED);
    }

    /** A new password for a registered number, once a code was sent to it (the app checks the code). */
    private JsonObject updatePassword(BackendServer.Request request) {
        JsonObject user = findByPhone(request.str("country_phone_code"), request.str("phone"));
        if (user == null) {
            return BackendServer.failure(ERROR_NOT_REGISTERED);
        }
        if (sentCodes.remove(request.str("country_phone_code") + " " + request.str("phone")) == null) {
            return BackendServer.failure(ERROR_NOT_VERIFIED);
        }
        user.addProperty("password", request.str("password"));
        JsonObject result = BackendServer.success();
        result.addProperty("message", "Your password was changed");
        return result;
    }

    /** A referral code of another user, once; skipping uses none. */
    private JsonObject applyReferral(BackendServer.Request request) {
        JsonObject user = store.authorize(request);
        if (user == null) {
            return BackendServer.failure(ERROR_TOKEN);
        }
        if (request.num("is_skip") != 1) {
            JsonObject referrer = null;
            for (JsonObject other : store.users.values()) {
                if (other != user && other.get("referral_code").getAsString().equalsIgnoreCase(request.str("referral_code"))) {
                    referrer = other;
                }
            }
            if (referrer == null || user.get("is_referral").getAsInt() == 1) {
                return BackendServer.failure(ERROR_INVALID_REFERRAL);
            }
            user.addProperty("referred_by", referrer.get("user_id").getAsString());
        }
        user.addProperty("is_referral", 1);
        JsonObject result = BackendServer.success();
        result.addProperty("is_referral", 1);
        result.addProperty("message", request.num("is_skip") == 1 ? "Skipped" : "Referral code applied");
        return result;
    }

    private JsonObject login(BackendServer.Request request) {
        String loginBy = request.str("login_by");
        JsonObject user = null;
        for (JsonObject candidate : store.users.values()) {
            boolean match = "manual".equals(loginBy)
                    ? request.str("email").equals(candidate.get("phone").getAsString())
                    && request.str("country_phone_code").equals(candidate.get("country_phone_code").getAsString())
                    || request.str("email").equalsIgnoreCase(candidate.get("email").getAsString())
                    : candidate.get("social_ids").toString().contains("\"" + request.str("social_unique_id") + "\"");
            if (match) {
                user = candidate;
            }
        }
        if (user == null || request.str("email").isEmpty() && "manual".equals(loginBy)) {
            return BackendServer.failure(ERROR_NOT_REGISTERED);
        }
        // An account made with a social sign-in has no password to sign in with by phone.
        if ("manual".equals(loginBy) && (user.get("password").getAsString().isEmpty()
                || !user.get("password").getAsString().equals(request.str("password")))) {
            return BackendServer.failure(ERROR_WRONG_PASSWORD);
        }
        return startSession(user, request);
    }

    private JsonObject updateDeviceToken(BackendServer.Request request) {
        JsonObject user = store.authorize(request);
        if (user == null) {
            return BackendServer.failure(ERROR_TOKEN);
        }
        user.addProperty("device_token", request.str("device_token"));
        JsonObject result = BackendServer.success();
        result.addProperty("message", "Device token updated");
        return result;
    }

    private JsonObject logout(BackendServer.Request request) {
        JsonObject user = store.authorize(request);
        if (user == null) {
            return BackendServer.failure(ERROR_TOKEN);
        }
        user.addProperty("token", "");
        JsonObject result = BackendServer.success();
        result.addProperty("message", "Logged out");
        return result;
    }

    private static byte[] page(String title) {
        return ("<html><body><h1>" + title + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
    }
}
