/*
 * Part of the backend stand-in (see BackendServer): a user's past trips — the history list with
 * its date range, one trip's detail with its driver and vehicle type, the path it took, and the
 * rating the user gives the driver afterwards.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class HistoryEndpoints {
    public static final int ERROR_NO_TRIP = 171;
    public static final int ERROR_INVALID_DATE = 173;

    private final Store store;

    HistoryEndpoints(BackendServer server) {
        this.store = server.store;
        server.register("userhistory", this::getHistory);
        server.register("usertripdetail", this::getTripDetail);
    }

    private static SimpleDateFormat utc(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        format.setLenient(false);
        return format;
    }

    /**
     * Adds a trip the user finished with the driver at the given time (ms): from two places of
     * the driver's area along a straight path, priced with the vehicle type's rates.
     */
    public JsonObject addFinishedTrip(JsonObject user, JsonObject provider, JsonObject type, long when,
                                      double distance, double minutes) {
        JsonObject trip = newTrip(user, type, when);
        JsonArray at = provider.getAsJsonArray("provider_location");
        double lat = at.get(0).getAsDouble();
        double lng = at.get(1).getAsDouble();
        trip.add("source_location", RideEndpoints.point(lat, lng));
        trip.add("destination_location", RideEndpoints.point(lat + distance / 111.0, lng));
        JsonArray path = new JsonArray();
        for (int i = 0; i <= 4; i++) {
            path.add(RideEndpoints.point(lat + distance / 111.0 * i / 4, lng));
        }
        trip.add("startTripToEndTripLocations", path);
        trip.addProperty("confirmed_provider", provider.get("id").getAsString());
        trip.addProperty("is_provider_accepted", 1);
        trip.addProperty("is_provider_status", 9);
        trip.addProperty("is_trip_end", 1);
        trip.addProperty("total_distance", distance);
        trip.addProperty("total_time", minutes);
        double basePrice = type.get("base_price").getAsDouble();
        double distanceCost = Math.max(0, distance - type.get("base_price_distance").getAsDouble())
                * type.get("price_per_unit_distance").getAsDouble();
        double timeCost = minutes * type.get("price_for_total_time").getAsDouble();
        trip.addProperty("distance_cost", distanceCost);
        trip.addProperty("time_cost", timeCost);
        trip.addProperty("total", basePrice + distanceCost + timeCost);
        trip.addProperty("cash_payment", basePrice + distanceCost + timeCost);
        return trip;
    }

    /** Adds a trip the user cancelled at the given time (ms) before any driver came. */
    public JsonObject addCancelledTrip(JsonObject user, JsonObject type, long when) {
        JsonObject trip = newTrip(user, type, when);
        trip.addProperty("is_trip_cancelled", 1);
        trip.addProperty("is_trip_cancelled_by_user", 1);
        return trip;
    }

    private JsonObject newTrip(JsonObject user, JsonObject type, long when) {
        JsonObject trip = new JsonObject();
        String id = store.newId();
        trip.addProperty("id", id);
        trip.addProperty("unique_id", store.trips.size() + 1);
        trip.addProperty("user_id", user.get("user_id").getAsString());
        trip.addProperty("service_type_id", type.get("id").getAsString());
        trip.addProperty("trip_type", 0);
        trip.addProperty("payment_mode", 1);
        trip.addProperty("is_trip_cancelled", 0);
        trip.addProperty("is_trip_end", 0);
        trip.addProperty("is_provider_accepted", 0);
        trip.addProperty("is_provider_status", 0);
        trip.addProperty("is_provider_rated", 0);
        trip.addProperty("fixed_fare", false);
        trip.addProperty("confirmed_provider", "");
        trip.addProperty("source_address", "1 Harbour Road, Larkhaven");
        trip.addProperty("destination_address", "12 Mill Lane, Larkhaven");
        trip.addProperty("unit", 1);
        trip.addProperty("currencycode", user.get("wallet_currency_code").getAsString());
        trip.addProperty("total", 0);
        trip.addProperty("user_create_time", utc("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").format(new Date(when)));
        store.trips.put(id, trip);
        return trip;
    }

    /** The user's trip with that id, or null. */
    private JsonObject tripOf(JsonObject user, String tripId) {
        JsonObject trip = store.trips.get(tripId);
        return trip != null && trip.get("user_id").getAsString().equals(user.get("user_id").getAsString())
                ? trip : null;
    }

    /**
     * The user's finished and cancelled trips, newest first; with start_date and end_date (the
     * app sends days as "yyyy-M-d") only those created from the first day to the last, both in.
     */
    private JsonObject getHistory(BackendServer.Request request) {
        JsonObject user = store.authorize(request);
        if (user == null) {
            return BackendServer.failure(UserEndpoints.ERROR_TOKEN);
        }
        String from = "";
        String to = "";
        if (!request.str("start_date").isEmpty() || !request.str("end_date").isEmpty()) {
            try {
                SimpleDateFormat day = utc("yyyy-MM-dd");
                SimpleDateFormat sent = utc("yyyy-M-d");
                from = day.format(sent.parse(request.str("start_date")));
                to = day.format(sent.parse(request.str("end_date")));
            } catch (ParseException e) {
                return BackendServer.failure(ERROR_INVALID_DATE);
            }
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject trip : store.trips.values()) {
            String created = trip.get("user_create_time").getAsString();
            String createdDay = created.substring(0, 10);
            boolean over = trip.get("is_trip_end").getAsInt() == 1 || trip.get("is_trip_cancelled").getAsInt() == 1;
            if (over && trip.get("user_id").getAsString().equals(user.get("user_id").getAsString())
                    && (from.isEmpty() || (createdDay.compareTo(from) >= 0 && createdDay.compareTo(to) <= 0))) {
                found.add(trip);
            }
        }
        found.sort((a, b) -> b.get("user_create_time").getAsString().compareTo(a.get("user_create_time").getAsString()));
        JsonArray trips = new JsonArray();
        for (JsonObject trip : found) {
            trips.add(historyItem(trip));
        }
        JsonObject result = BackendServer.success();
        result.add("trips", trips);
        return result;
    }

    /** A trip as the history list shows it, with its driver's name and picture. */
    private JsonObject historyItem(JsonObject trip) {
        JsonObject item = new JsonObject();
        item.addProperty("trip_id", trip.get("id").getAsString());
        item.add("user_create_time", trip.get("user_create_time"));
        item.add("currencycode", trip.get("currencycode"));
        item.addProperty("currency", Currency.getInstance(trip.get("currencycode").getAsString()).getSymbol(Locale.US));
        item.add("total", trip.get("total"));
        item.add("unit", trip.get("unit"));
        boolean cancelled = trip.get("is_trip_cancelled").getAsInt() == 1;
        item.addProperty("is_trip_completed", !cancelled && trip.get("is_trip_end").getAsInt() == 1 ? 1 : 0);
        item.addProperty("is_trip_cancelled_by_user", cancelled && trip.has("is_trip_cancelled_by_user")
                ? trip.get("is_trip_cancelled_by_user").getAsInt() : 0);
        JsonObject provider = store.providers.get(trip.get("confirmed_provider").getAsString());
        item.addProperty("first_name", provider == null ? "" : provider.get("first_name").getAsString());
        item.addProperty("last_name", provider == null ? "" : provider.get("last_name").getAsString());
        item.addProperty("picture", provider == null ? "" : provider.get("picture").getAsString());
        return item;
    }

    /** One of the user's trips with its driver and its vehicle type (trip_service). */
    private JsonObject getTripDetail(BackendServer.Request request) {
        JsonObject user = store.authorize(request);
        if (user == null) {
            return BackendServer.failure(UserEndpoints.ERROR_TOKEN);
        }
        JsonObject trip = tripOf(user, request.str("trip_id"));
        if (trip == null) {
            return BackendServer.failure(ERROR_NO_TRIP);
        }
        JsonObject result = BackendServer.success();
        result.add("trip", trip);
        JsonObject provider = store.providers.get(trip.get("confirmed_provider").getAsString());
        result.add("provider", provider == null ? new JsonObject() : provider);
        for (JsonObject type : store.cityTypes) {
            if (type.get("id").getAsString().equals(trip.get("service_type_id").getAsString())) {
                result.add("trip_service", type);
            }
        }
        return result;
    }
}
