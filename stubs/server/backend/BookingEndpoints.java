/*
 * Part of the backend stand-in (see BackendServer): booking from the home map — the city's vehicle
 * types, nearby drivers, fare estimates, driver languages, creating a trip now or for later,
 * cancelling it before a driver takes it, the scheduled trips, home and work addresses, and the
 * corporate ride requests a user approves or rejects.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class BookingEndpoints {
    public static final int ERROR_NO_SERVICE = 130;
    public static final int ERROR_NO_PROVIDER = 131;
    public static final int ERROR_TRIP_RUNNING = 132;
    public static final int ERROR_SCHEDULE_TOO_SOON = 133;
    public static final int ERROR_UNKNOWN_TYPE = 134;
    public static final int ERROR_NOT_CANCELLABLE = 135;
    public static final int ERROR_NO_SCHEDULED_TRIP = 136;
    public static final int ERROR_NO_CORPORATE_REQUEST = 137;
    public static final int ERROR_UNKNOWN_PACKAGE = 138;
    /** Drivers farther than this from the pickup are not offered. */
    public static final double NEARBY_METERS = 10000;
    /** Corporate request status: waiting for the user, approved, rejected. */
    public static final int REQUEST_PENDING = 0;
    public static final int REQUEST_APPROVED = 1;
    public static final int REQUEST_REJECTED = 2;

    private final BackendServer server;
    private final Store store;
    private final AtomicInteger tripNumbers = new AtomicInteger(1000);
    /** The city the vehicle types serve, with the CityDetail model's keys; tests may change it. */
    public final JsonObject cityDetail = new JsonObject();
    /** The languages drivers speak, with the Language model's keys. */
    public final List<JsonObject> languages = new CopyOnWriteArrayList<>();
    /** Each user's saved places, by user_id, with the UserAddress model's keys. */
    public final Map<String, JsonObject> addresses = new ConcurrentHashMap<>();
    /** Corporate ride requests by id: id, user_id, name, phone, status. */
    public final Map<String, JsonObject> corporateRequests = new ConcurrentHashMap<>();
    /**
     * Cancels a trip a driver has already taken; the trip's area sets it. Without it such a trip
     * can't be cancelled here.
     */
    public volatile BackendServer.Endpoint acceptedTripCancel;

    BookingEndpoints(BackendServer server) {
        this.server = server;
        this.store = server.store;
        cityDetail.addProperty("cityname", "Larkhaven");
        cityDetail.addProperty("is_payment_mode_card", 1);
        cityDetail.addProperty("is_payment_mode_cash", 1);
        cityDetail.addProperty("is_promo_apply_for_card", 1);
        cityDetail.addProperty("is_promo_apply_for_cash", 1);
        cityDetail.addProperty("timezone", "Europe/London");
        cityDetail.addProperty("is_ask_user_for_fixed_fare", false);
        cityDetail.addProperty("unit", 1);
        cityDetail.addProperty("currencycode", "USD");
        addLanguage("English");
        addLanguage("Spanish");
        addLanguage("French");
        server.register("typelist_selectedcountrycity", this::types);
        server.register("getnearbyprovider", this::nearbyProviders);
        server.register("getfareestimate", this::fareEstimate);
        server.register("getlanguages", this::getLanguages);
        server.register("createtrip", this::createTrip);
        server.register("canceltrip", this::cancelTrip);
        server.register("getfuturetrip", this::futureTrips);
        server.register("set_home_address", this::setAddress);
        server.register("get_home_address", this::getAddress);
        server.register("user_accept_reject_corporate_request", this::answerCorporateRequest);
    }

    public JsonObject addLanguage(String name) {
        JsonObject language = new JsonObject();
        language.addProperty("id", store.newId());
        language.addProperty("name", name);
        languages.add(language);
        return language;
    }

    /**
     * Makes the type a rental type (vehicle_price_type 1) and adds a package to it: a price for
     * the first hours and distance, then per minute and per unit of distance.
     */
    public JsonObject addRentalPackage(JsonObject type, String name, double basePrice, double baseMinutes,
                                       double baseDistance) {
        JsonObject rental = new JsonObject();
        rental.addProperty("id", store.newId());
        rental.addProperty("type_name", name);
        rental.addProperty("base_price", basePrice);
        rental.addProperty("base_price_time", baseMinutes);
        rental.addProperty("base_price_distance", baseDistance);
        rental.addProperty("price_for_total_time", type.get("price_for_total_time").getAsDouble());
        rental.addProperty("price_per_unit_distance", type.get("price_per_unit_distance").getAsDouble());
        type.addProperty("vehicle_price_type", 1);
        type.getAsJsonArray("car_rental_list").add(rental);
        return rental;
    }

    /** A corporate asks the user to ride on its account; returns its corporate_detail. */
    public JsonObject addCorporateRequest(JsonObject user, String name, String phone) {
        JsonObject request = new JsonObject();
        request.addProperty("id", store.newId());
        request.addProperty("user_id", user.get("user_id").getAsString());
        request.addProperty("name", name);
        request.addProperty("phone", phone);
        request.addProperty("status", REQUEST_PENDING);
        corporateRequests.put(request.get("id").getAsString(), request);
        JsonObject detail = new JsonObject();
        detail.addProperty("id", request.get("id").getAsString());
        detail.addProperty("name", name);
        detail.addProperty("phone", phone);
        detail.addProperty("status", REQUEST_PENDING);
        user.add("corporate_detail", detail);
        return detail;
    }

    /** Saves a home (or work) place of the user, as set_home_address does. */
    public void saveAddress(JsonObject user, boolean home, String address, double latitude, double longitude) {
        JsonArray location = new JsonArray();
        location.add(latitude);
        location.add(longitude);
        JsonObject saved = addressesOf(user.get("user_id").getAsString());
        saved.addProperty(home ? "home_address" : "work_address", address);
        saved.add(home ? "home_location" : "work_location", location);
    }

    /**
     * Books a trip for later for the user as createtrip does (type: the first of the city, cash),
     * and returns it.
     */
    public JsonObject addScheduledTrip(JsonObject user, String sourceAddress, double latitude, double longitude,
                                       long startTime) {
        BackendServer.Request request = new BackendServer.Request("createtrip");
        request.body.addProperty("user_id", user.get("user_id").getAsString());
        request.body.addProperty("token", user.get("token").getAsString());
        request.body.addProperty("service_type_id", store.cityTypes.get(0).get("id").getAsString());
        request.body.addProperty("payment_mode", 1);
        request.body.addProperty("source_address", sourceAddress);
        request.body.addProperty("latitude", latitude);
        request.body.addProperty("longitude", longitude);
        request.body.addProperty("is_schedule_trip", true);
        request.body.addProperty("start_time", startTime);
        JsonObject result = createTrip(request);
        if (!result.get("success").getAsBoolean()) {
            throw new IllegalStateException("createtrip failed: " + result);
        }
        return store.trips.get(result.get("trip_id").getAsString());
    }

    /** The trips of a user, in the order they were made. */
    public List<JsonObject> tripsOf(JsonObject user) {
        List<JsonObject> trips = new ArrayList<>();
        for (JsonObject trip : store.trips.values()) {
            if (trip.get("user_id").getAsString().equals(user.get("user_id").getAsString())) {
                trips.add(trip);
            }
        }
        trips.sort(Comparator.comparingInt(trip -> trip.get("unique_id").getAsInt()));
        return trips;
    }

    private JsonObject types(BackendServer.Request request) {
        if (store.authorize(request) == null) {
            return BackendServer.failure(UserEndpoints.ERROR_TOKEN);
        }
        if (store.cityTypes.isEmpty()) {
            return BackendServer.failure(ERROR_NO_SERVICE);
        }
        JsonArray types = new JsonArray();
        for (JsonObject type : store.cityTypes) {
            types.add(type.deepCopy());
        }
        JsonObject result = BackendServer.success();
        result.add("city_types", types);
        result.add("city_detail", cityDetail.deepCopy());
        result.addProperty("server_time", RideEndpoints.utcTime(System.currentTimeMillis()));
        return result;
    }

    private static JsonObject findType(Store store, String id) {
        for (JsonObject type : store.cityTypes) {
            if (type.get("id").getAsString().equals(id)) {
                return type;
            }
        }
        return null;
    }

    private static boolean hasRental(JsonObject type, String rentalId) {
        for (JsonElement rental : type.getAsJsonArray("car_rental_list")) {
            if (rental.getAsJsonObject().get("id").getAsString().equals(rentalId)) {
                return true;
            }
        }
        return false;
    }

    private static double[] location(JsonObject object, String key) {
        JsonArray location = object.getAsJsonArray(key);
        return new double[]{location.get(0).getAsDouble(), location.get(1).getAsDouble()};
    }

    /** The available drivers of the type near the point, nearest first. */
    private JsonObject nearbyProviders(BackendServer.Request request) {
        if (store.authorize(request) == null) {
            return BackendServer.failure(UserEndpoints.ERROR_TOKEN);
        }
        double latitude = request.dbl("latitude");
        double longitude = request.dbl("longitude");
        List<JsonObject> near = new ArrayList<>();
        for (JsonObject provider : store.providers.values()) {
            double[] at = location(provider, "provider_location");
            if (provider.get("is_available").getAsBoolean()
                    && provider.get("service_type_id").getAsString().equals(request.str("service_type_id"))
                    && GoogleEndpoints.distanceMeters(latitude, longitude, at[0], at[1]) <= NEARBY_METERS) {
                near.add(provider);
            }
        }
        if (near.isEmpty()) {
            return BackendServer.failure(ERROR_NO_PROVIDER);
        }
        near.sort(Comparator.comparingDouble(provider -> {
            double[] at = location(provider, "provider_location");
            return GoogleEndpoints.distanceMeters(latitude, longitude, at[0], at[1]);
        }));
        JsonArray providers = new JsonArray();
        for (JsonObject provider : near) {
            providers.add(provider.deepCopy());
        }
        JsonObject result = BackendServer.success();
        result.add("providers", providers);
        return result;
    }

    /**
     * The fare of a type over the straight-line distance, driven at the town speed: the base
     * price covers the type's base distance and time; beyond them each unit of distance and each
     * minute is charged, then the tax is added.
     */
    public static JsonObject estimate(JsonObject type, double fromLat, double fromLng, double toLat, double toLng) {
        double meters = GoogleEndpoints.distanceMeters(fromLat, fromLng, toLat, toLng);
        double distance = meters / 1000;
        double minutes = GoogleEndpoints.durationSeconds(meters) / 60.0;
        double fare = type.get("base_price").getAsDouble()
                + Math.max(0, distance - type.get("base_price_distance").getAsDouble())
                * type.get("price_per_unit_distance").getAsDouble()
                + Math.max(0, minutes - type.get("base_price_time").getAsDouble())
                * type.get("price_for_total_time").getAsDouble();
        fare = fare * (1 + type.get("tax").getAsDouble() / 100);
        JsonObject result = BackendServer.success();
        result.addProperty("estimated_fare", RideEndpoints.round2(fare));
        result.addProperty("distance", RideEndpoints.round2(distance));
        result.addProperty("time", RideEndpoints.round2(minutes));
        result.addProperty("trip_type", 0);
        return result;
    }

    private JsonObject fareEstimate(BackendServer.Request request) {
        if (store.authorize(request) == null) {
            return BackendServer.failure(UserEndpoints.ERROR_TOKEN);
        }
        JsonObject type = findType(store, request.str("service_type_id"));
        if (type == null) {
            return BackendServer.failure(ERROR_UNKNOWN_TYPE);
        }
        return estimate(type, request.dbl("pickup_latitude"), request.dbl("pickup_longitude"),
                request.dbl("destination_latitude"), request.dbl("destination_longitude"));
    }

    private JsonObject getLanguages(BackendServer.Request request) {
        if (store.authorize(request) == null) {
            return BackendServer.failure(UserEndpoints.ERROR_TOKEN);
        }
        JsonArray list = new JsonArray();
        for (JsonObject language : languages) {
            list.add(language.deepCopy());
        }
        JsonObject result = BackendServer.success();
        result.add("languages", list);
        return result;
    }

    /**
     * Stores a trip asked for now, waiting for a driver, with the city's settings: what createtrip
     * stores before it adds what the booking asked for beyond that, and where tests that start
     * from a booked trip begin (RideEndpoints.addTrip).
     */
    JsonObject newTrip(JsonObject user, JsonObject type, int paymentMode, String sourceAddress, JsonArray source,
                       String destinationAddress, JsonArray destination) {
        JsonObject trip = new JsonObject();
        String id = store.newId();
        trip.addProperty("id", id);
        trip.addProperty("unique_id", tripNumbers.incrementAndGet());
        trip.addProperty("user_id", user.get("user_id").getAsString());
        trip.addProperty("service_type_id", type.get("id").getAsString());
        trip.addProperty("trip_type", 0);
        trip.addProperty("payment_mode", paymentMode);
        trip.addProperty("is_trip_cancelled", 0);
        trip.addProperty("is_trip_end", 0);
        trip.addProperty("is_provider_accepted", 0);
        trip.addProperty("is_provider_status", 0);
        trip.addProperty("is_provider_rated", 0);
        trip.addProperty("fixed_fare", false);
        trip.addProperty("fixed_price", 0);
        trip.addProperty("is_tip", false);
        trip.addProperty("confirmed_provider", "");
        trip.addProperty("source_address", sourceAddress);
        trip.add("source_location", source);
        trip.addProperty("destination_address", destinationAddress);
        trip.add("destination_location", destination);
        trip.addProperty("is_schedule_trip", false);
        trip.addProperty("server_start_time_for_schedule", "");
        trip.addProperty("timezone", cityDetail.get("timezone").getAsString());
        trip.addProperty("provider_comming_time", "");
        trip.addProperty("bearing", 0);
        trip.addProperty("total_time", 0);
        trip.addProperty("total_distance", 0);
        trip.addProperty("unit", cityDetail.get("unit").getAsInt());
        trip.addProperty("currencycode", cityDetail.get("currencycode").getAsString());
        trip.addProperty("car_rental_id", "");
        trip.addProperty("total", 0);
        trip.add("provider_language", new JsonArray());
        trip.addProperty("user_create_time", RideEndpoints.utcTime(System.currentTimeMillis()));
        store.trips.put(id, trip);
        return trip;
    }

    /** The trip becomes the user's trip, waiting for a driver. */
    static void takeTrip(JsonObject user, String tripId) {
        user.addProperty("trip_id", tripId);
        user.addProperty("is_provider_accepted", 0);
        user.addProperty("is_provider_status", 0);
        user.addProperty("is_trip_end", 0);
        user.addProperty("provider_id", "");
    }

    /** The user's trip asked for now that is not over yet, if any. */
    private JsonObject runningTrip(JsonObject user) {
        JsonObject trip = store.trips.get(user.get("trip_id").getAsString());
        return trip != null && trip.get("is_trip_cancelled").getAsInt() == 0
                && trip.get("is_trip_end").getAsInt() == 0 ? trip : null;
    }

    /**
     * A trip now waits for a driver (is_provider_status 0) and becomes the user's trip; a trip
     * for later keeps its start time and waits in the scheduled list. Card payment needs a card;
     * a start time must leave the admin's minimum time before it.
     */
    private JsonObject createTrip(BackendServer.Request request) {
        JsonObject user = store.authorize(request);
        if (user == null) {
            return BackendServer.failure(UserEndpoints.ERROR_TOKEN);
        }
        JsonObject type = findType(store, request.str("service_type_id"));
        if (type == null) {
            return BackendServer.failure(ERROR_UNKNOWN_TYPE);
        }
        String rentalId = request.str("car_rental_id");
        if (!rentalId.isEmpty() && !hasRental(type, rentalId)) {
            return BackendServer.failure(ERROR_UNKNOWN_PACKAGE);
        }
        boolean scheduled = Boolean.parseBoolean(request.str("is_schedule_trip"));
        int paymentMode = request.num("payment_mode");
        if (paymentMode == 0 && server.accounts.cards.getOrDefault(user.get("user_id").getAsString(),
                new JsonArray()).size() == 0) {
            return BackendServer.failure(AccountEndpoints.ERROR_NO_CARD);
        }
        long now = System.currentTimeMillis();
        long startTime = scheduled ? (long) request.dbl("start_time") : now;
        if (scheduled) {
            long minimum = server.users.adminSettings.get("scheduled_request_pre_start_minute").getAsLong();
            // The app picks whole minutes, so the minute under way counts as passed.
            if (startTime < now - 60000 + minimum * 60000) {
                return BackendServer.failure(ERROR_SCHEDULE_TOO_SOON);
            }
        } else if (runningTrip(user) != null) {
            return BackendServer.failure(ERROR_TRIP_RUNNING);
        }
        JsonObject trip = newTrip(user, type, paymentMode, request.str("source_address"),
                RideEndpoints.point(request.dbl("latitude"), request.dbl("longitude")), request.str("destination_address"),
                request.has("d_latitude") ? RideEndpoints.point(request.dbl("d_latitude"), request.dbl("d_longitude")) : new JsonArray());
        String id = trip.get("id").getAsString();
        trip.addProperty("fixed_fare", Boolean.parseBoolean(request.str("is_fixed_fare")));
        trip.addProperty("fixed_price", request.dbl("fixed_price"));
        trip.addProperty("is_schedule_trip", scheduled);
        trip.addProperty("server_start_time_for_schedule", scheduled ? RideEndpoints.utcTime(startTime) : "");
        if (request.has("timezone")) {
            trip.addProperty("timezone", request.str("timezone"));
        }
        trip.addProperty("car_rental_id", rentalId);
        JsonElement languages = request.body.get("provider_language");
        trip.add("provider_language", languages != null && languages.isJsonArray() ? languages : new JsonArray());
        if (!scheduled) {
            takeTrip(user, id);
        }
        JsonObject result = BackendServer.success();
        result.addProperty("trip_id", id);
        result.addProperty("message", scheduled ? "Your ride is booked for later." : "Looking for a driver.");
        return result;
    }

    /**
     * A trip no driver has taken yet (searching or scheduled) is cancelled with the reason given;
     * a taken one goes to acceptedTripCancel.
     */
    public JsonObject cancelTrip(BackendServer.Request request) throws Exception {
        JsonObject user = store.authorize(request);
        if (user == null) {
            return BackendServer.failure(UserEndpoints.ERROR_TOKEN);
        }
        JsonObject trip = store.trips.get(request.str("trip_id"));
        if (trip == null || !trip.get("user_id").getAsString().equals(user.get("user_id").getAsString())
                || trip.get("is_trip_cancelled").getAsInt() == 1 || trip.get("is_trip_end").getAsInt() == 1) {
            return BackendServer.failure(ERROR_NOT_CANCELLABLE);
        }
        if (trip.get("is_provider_accepted").getAsInt() != 0) {
            BackendServer.Endpoint accepted = acceptedTripCancel;
            return accepted != null ? accepted.handle(request) : BackendServer.failure(ERROR_NOT_CANCELLABLE);
        }
        trip.addProperty("is_trip_cancelled", 1);
        trip.addProperty("cancel_reason", request.str("cancel_reason"));
        if (trip.get("id").getAsString().equals(user.get("trip_id").getAsString())) {
            user.addProperty("trip_id", "");
        }
        return BackendServer.success();
    }

    /** The user's trips for later that are neither cancelled nor taken, soonest first. */
    private JsonObject futureTrips(BackendServer.Request request) {
        JsonObject user = store.authorize(request);
        if (user == null) {
            return BackendServer.failure(UserEndpoints.ERROR_TOKEN);
        }
        List<JsonObject> trips = new ArrayList<>();
        for (JsonObject trip : tripsOf(user)) {
            if (trip.get("is_schedule_trip").getAsBoolean() && trip.get("is_trip_cancelled").getAsInt() == 0
                    && trip.get("is_provider_accepted").getAsInt() == 0) {
                trips.add(trip);
            }
        }
        if (trips.isEmpty()) {
            return BackendServer.failure(ERROR_NO_SCHEDULED_TRIP);
        }
        trips.sort(Comparator.comparing(trip -> trip.get("server_start_time_for_schedule").getAsString()));
        JsonArray list = new JsonArray();
        for (JsonObject trip : trips) {
            list.add(trip.deepCopy());
        }
        JsonObject result = BackendServer.success();
        result.add("scheduled_trips", list);
        return result;
    }

    private JsonObject addressesOf(String userId) {
        return addresses.computeIfAbsent(userId, id -> {
            JsonObject saved = new JsonObject();
            saved.addProperty("home_address", "");
            saved.add("home_location", new JsonArray());
            saved.addProperty("work_address", "");
            saved.add("work_location", new JsonArray());
            return saved;
        });
    }

    /** Sets the home or the work place (whichever the body names); an empty address deletes it. */
    private JsonObject setAddress(BackendServer.Request request) {
        JsonObject user = store.authorize(request);
        if (user == null) {
            return BackendServer.failure(UserEndpoints.ERROR_TOKEN);
        }
        JsonObject saved = addressesOf(user.get("user_id").getAsString());
        for (String place : new String[]{"home", "work"}) {
            if (request.has(place + "_address")) {
                String address = request.str(place + "_address").trim();
                JsonElement location = request.body.get(place + "_location");
                boolean valid = location != null && location.isJsonArray() && location.getAsJsonArray().size() == 2;
                saved.addProperty(place + "_address", valid ? address : "");
                saved.add(place + "_location", valid && !address.isEmpty() ? location : new JsonArray());
            }
        }
        return BackendServer.success();
    }

    private JsonObject getAddress(BackendServer.Request request) {
        JsonObject user = store.authorize(request);
        if (user == null) {
            return BackendServer.failure(UserEndpoints.ERROR_TOKEN);
        }
        JsonObject result = BackendServer.success();
        result.add("user_address", addressesOf(user.get("user_id").getAsString()).deepCopy());
        return result;
    }

    /** Approves or rejects the user's pending request; a rejected corporate leaves the account. */
    private JsonObject answerCorporateRequest(BackendServer.Request request) {
        JsonObject user = store.authorize(request);
        if (user == null) {
            return BackendServer.failure(UserEndpoints.ERROR_TOKEN);
        }
        JsonObject corporate = corporateRequests.get(request.str("corporate_id"));
        if (corporate == null || !corporate.get("user_id").getAsString().equals(user.get("user_id").getAsString())
                || corporate.get("status").getAsInt() != REQUEST_PENDING) {
            return BackendServer.failure(ERROR_NO_CORPORATE_REQUEST);
        }
        String accepted = request.str("is_accepted");
        if (accepted.equals("true") || accepted.equals("1")) {
            corporate.addProperty("status", REQUEST_APPROVED);
            if (user.has("corporate_detail")) {
                user.getAsJsonObject("corporate_detail").addProperty("status", REQUEST_APPROVED);
            }
        } else {
            corporate.addProperty("status", REQUEST_REJECTED);
            user.remove("corporate_detail");
        }
        return BackendServer.success();
    }
}
