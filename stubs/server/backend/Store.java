/*
 * Part of the backend stand-in (see BackendServer): the state its endpoints share, kept in
 * memory as JSON objects under the app's model field names.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class Store {
    /** Users by user_id. */
    public final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    /**
     * Trips by id, with the Trip model's keys plus user_id and service_type_id.
     * is_provider_status: 0 searching, 1 accepted, 2 coming, 4 arrived, 6 started, 9 completed.
     */
    public final Map<String, JsonObject> trips = new ConcurrentHashMap<>();
    /** Drivers by id, with the Provider model's keys plus service_type_id and is_available. */
    public final Map<String, JsonObject> providers = new ConcurrentHashMap<>();
    /** The vehicle types of the city, with the CityType model's keys. */
    public final List<JsonObject> cityTypes = new CopyOnWriteArrayList<>();
    private final AtomicLong ids = new AtomicLong(System.currentTimeMillis());

    /** A new unique id, as a hex string like the server's object ids. */
    public String newId() {
        return Long.toHexString(ids.incrementAndGet());
    }

    /** Adds a vehicle type with its prices (per unit of distance and per minute). */
    public JsonObject addCityType(String name, double basePrice, double pricePerDistance, double pricePerMinute) {
        JsonObject type = new JsonObject();
        type.addProperty("id", newId());
        JsonObject details = new JsonObject();
        details.addProperty("typename", name);
        details.addProperty("type_image_url", "");
        type.add("type_details", details);
        type.addProperty("base_price", basePrice);
        type.addProperty("base_price_distance", 1);
        type.addProperty("base_price_time", 0);
        type.addProperty("price_per_unit_distance", pricePerDistance);
        type.addProperty("price_for_total_time", pricePerMinute);
        type.addProperty("price_for_waiting_time", 0);
        type.addProperty("tax", 0);
        type.addProperty("user_tax", 0);
        type.addProperty("max_space", 4);
        type.add("car_rental_list", new JsonArray());
        cityTypes.add(type);
        return type;
    }

    /** Adds an available driver of the given vehicle type at a place. */
    public JsonObject addProvider(String firstName, String lastName, String serviceTypeId, double latitude,
                                  double longitude) {
        JsonObject provider = new JsonObject();
        provider.addProperty("id", newId());
        provider.addProperty("first_name", firstName);
        provider.addProperty("last_name", lastName);
        provider.addProperty("car_model", "Sedan");
        provider.addProperty("car_number", "KA " + (1000 + providers.size()));
        provider.addProperty("picture", "");
        provider.addProperty("phone", "5550199" + providers.size());
        provider.addProperty("country_phone_code", "+1");
        provider.addProperty("rate", 4.5);
        JsonArray location = new JsonArray();
        location.add(latitude);
        location.add(longitude);
        provider.add("provider_location", location);
        provider.addProperty("service_type_id", serviceTypeId);
        provider.addProperty("is_available", true);
        providers.put(provider.get("id").getAsString(), provider);
        return provider;
    }

    /** The user a request names with user_id, if its token is that user's session token. */
    public JsonObject authorize(BackendServer.Request request) {
        JsonObject user = users.get(request.str("user_id"));
        String token = request.str("token");
        return user != null && !token.isEmpty() && user.get("token").getAsString().equals(token) ? user : null;
    }
}
