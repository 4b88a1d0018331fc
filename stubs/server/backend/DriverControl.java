/*
 * Part of the backend stand-in (see BackendServer): stands in for the driver's app, which is
 * another app and isn't here. Each action changes the trip in the store the way the driver's
 * requests would, and the socket relay tells the rider's app (trip_updated, or the driver's place
 * while moving). What the rider's app sends over the socket arrives in riderUpdates.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DriverControl {
    /** The times of a trip's steps (ms), which elapse() moves back. */
    private static final String[] TIMES = {"accepted_millis", "coming_millis", "arrived_millis", "start_millis"};

    private final BackendServer server;
    private final RideEndpoints ride;
    /** The trip_update events the rider's app sent, as the driver's side heard them. */
    public final List<JsonObject> riderUpdates = new CopyOnWriteArrayList<>();

    DriverControl(BackendServer server, RideEndpoints ride) {
        this.server = server;
        this.ride = ride;
    }

    private JsonObject userOf(JsonObject trip) {
        return server.store.users.get(trip.get("user_id").getAsString());
    }

    /** Sets the step on the trip and on its user's state, and tells the rider's app. */
    private void step(JsonObject trip, int status, String time) {
        trip.addProperty("is_provider_status", status);
        if (time != null) {
            trip.addProperty(time, System.currentTimeMillis());
        }
        JsonObject user = userOf(trip);
        if (user != null && trip.get("id").getAsString().equals(user.get("trip_id").getAsString())) {
            user.addProperty("is_provider_status", status);
            user.addProperty("is_trip_end", trip.get("is_trip_end").getAsInt());
        }
        JsonObject event = new JsonObject();
        event.addProperty("trip_updated", true);
        ride.relay.toTrip(trip.get("id").getAsString(), event);
    }

    /** The driver takes a trip that is waiting for one. */
    public void accept(JsonObject trip, JsonObject provider) {
        if (trip.get("is_provider_accepted").getAsInt() != 0 || trip.get("is_trip_cancelled").getAsInt() != 0) {
            throw new IllegalStateException("the trip is not waiting for a driver");
        }
        String providerId = provider.get("id").getAsString();
        trip.addProperty("confirmed_provider", providerId);
        trip.addProperty("is_provider_accepted", 1);
        provider.addProperty("is_available", false);
        JsonObject user = userOf(trip);
        if (user != null && trip.get("id").getAsString().equals(user.get("trip_id").getAsString())) {
            user.addProperty("is_provider_accepted", 1);
            user.addProperty("provider_id", providerId);
        }
        step(trip, 1, "accepted_millis");
    }

    /** The driver sets off to the pickup. */
    public void coming(JsonObject trip) {
        trip.addProperty("provider_comming_time", RideEndpoints.utcTime(System.currentTimeMillis()));
        step(trip, 2, "coming_millis");
    }

    /** The driver reaches the pickup. */
    public void arrive(JsonObject trip) {
        JsonArray pickup = trip.getAsJsonArray("source_location");
        move(trip, pickup.get(0).getAsDouble(), pickup.get(1).getAsDouble());
        step(trip, 4, "arrived_millis");
    }

    /** The ride starts where the driver is. */
    public void start(JsonObject trip) {
        JsonArray path = new JsonArray();
        path.add(provider(trip).getAsJsonArray("provider_location").deepCopy());
        trip.add("startTripToEndTripLocations", path);
        trip.addProperty("total_distance", 0);
        step(trip, 6, "start_millis");
    }

    /**
     * The driver moves to a place: during the ride the path and the distance grow. The rider's
     * app hears the place, the heading and the distance so far.
     */
    public void move(JsonObject trip, double latitude, double longitude) {
        JsonObject provider = provider(trip);
        JsonArray from = provider.getAsJsonArray("provider_location");
        double fromLat = from.get(0).getAsDouble();
        double fromLng = from.get(1).getAsDouble();
        JsonArray to = new JsonArray();
        to.add(latitude);
        to.add(longitude);
        provider.add("provider_location", to);
        double bearing = bearing(fromLat, fromLng, latitude, longitude);
        trip.addProperty("bearing", bearing);
        if (trip.get("is_provider_status").getAsInt() == 6) {
            trip.getAsJsonArray("startTripToEndTripLocations").add(to.deepCopy());
            trip.addProperty("total_distance", trip.get("total_distance").getAsDouble()
                    + GoogleEndpoints.distanceMeters(fromLat, fromLng, latitude, longitude) / 1000);
        }
        JsonObject event = new JsonObject();
        event.add("provider_locations", to.deepCopy());
        event.addProperty("bearing", bearing);
        event.addProperty("total_distance", RideEndpoints.round2(trip.get("total_distance").getAsDouble()));
        ride.relay.toTrip(trip.get("id").getAsString(), event);
    }

    /**
     * A driver with no trip drives to a place: the rider's apps that show the driver nearby hear
     * it on the driver's channel.
     */
    public void roam(JsonObject provider, double latitude, double longitude) {
        JsonArray from = provider.getAsJsonArray("provider_location");
        JsonArray to = new JsonArray();
        to.add(latitude);
        to.add(longitude);
        provider.add("provider_location", to);
        JsonObject event = new JsonObject();
        event.addProperty("provider_id", provider.get("id").getAsString());
        event.add("location", to.deepCopy());
        event.addProperty("bearing", bearing(from.get(0).getAsDouble(), from.get(1).getAsDouble(),
                latitude, longitude));
        ride.relay.toTrip(provider.get("id").getAsString(), event);
    }

    private static double bearing(double fromLat, double fromLng, double latitude, double longitude) {
        return Math.toDegrees(Math.atan2(longitude - fromLng, latitude - fromLat));
    }

    /**
     * The ride ends: its distance (along the path) and time (since the start, in minutes) are
     * kept and the invoice is made and paid. Where the city asks riders for a tip, the trip is
     * priced and waits for the tip (pay_payment) before it ends.
     */
    public void end(JsonObject trip) {
        trip.addProperty("total_distance", RideEndpoints.round2(trip.get("total_distance").getAsDouble()));
        trip.addProperty("total_time", RideEndpoints.round2(
                (System.currentTimeMillis() - trip.get("start_millis").getAsLong()) / 60000.0));
        provider(trip).addProperty("is_available", true);
        if (ride.askForTip) {
            ride.price(trip);
            trip.addProperty("is_tip", true);
        } else {
            ride.finish(trip);
        }
        step(trip, 9, null);
    }

    /**
     * Time passes: the trip's steps so far happened the given minutes earlier. The rider's app is
     * told the trip changed, as its own clock would have moved on.
     */
    public void elapse(JsonObject trip, int minutes) {
        for (String time : TIMES) {
            if (trip.has(time)) {
                trip.addProperty(time, trip.get(time).getAsLong() - minutes * 60000L);
            }
        }
        if (trip.has("coming_millis")) {
            trip.addProperty("provider_comming_time", RideEndpoints.utcTime(trip.get("coming_millis").getAsLong()));
        }
        JsonObject event = new JsonObject();
        event.addProperty("trip_updated", true);
        ride.relay.toTrip(trip.get("id").getAsString(), event);
    }

    private JsonObject provider(JsonObject trip) {
        return server.store.providers.get(trip.get("confirmed_provider").getAsString());
    }
}
