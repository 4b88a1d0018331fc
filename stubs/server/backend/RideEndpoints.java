/*
 * Part of the backend stand-in (see BackendServer): the trip under way and after it — its status
 * and driver, the route, the destination, payment mode and promo code the rider changes, a masked
 * call, cancelling a taken trip (with the fee after the free minutes), the SOS to the emergency
 * contacts, the tip, the invoice made from the trip (distance, time, the type's prices; fixed
 * fare, surge, promo, wallet) and its payment, and the rating. The driver's side is DriverControl,
 * the socket.io server SocketRelay.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class RideEndpoints {
    public static final int ERROR_NO_TRIP = 141;
    public static final int ERROR_UNKNOWN_PROMO = 142;
    public static final int ERROR_PROMO_USED = 143;
    public static final int ERROR_NO_CONTACT = 144;
    public static final int ERROR_TRIP_STARTED = 145;
    public static final int ERROR_TRIP_OVER = 146;
    public static final int ERROR_NO_RATING = 147;
    public static final int ERROR_ALREADY_RATED = 148;
    public static final int ERROR_NO_DRIVER = 149;
    /** Wallet history comment: amount used in a trip. */
    private static final int WALLET_USED_IN_TRIP = 4;

    private final BackendServer server;
    private final Store store;
    /** Minutes after the driver set off in which the rider may cancel without a fee. */
    public volatile int freeCancelMinutes = 3;
    /** Whether a finished ride waits for the rider's tip before it ends. */
    public volatile boolean askForTip;
    /** The city the trips are in, with the CityDetail model's keys; tests may change it. */
    public volatile JsonObject cityDetail = new JsonObject();
    /** The promo codes the server knows, with the amount each takes off a trip. */
    public final Map<String, Double> promoCodes = new ConcurrentHashMap<>();
    /** Masked calls placed: trip_id, from, to. */
    public final List<JsonObject> calls = new CopyOnWriteArrayList<>();
    /** Text messages sent: phone, text. */
    public final List<JsonObject> textMessages = new CopyOnWriteArrayList<>();
    public final SocketRelay relay;
    public final DriverControl driver;

    RideEndpoints(BackendServer server) throws IOException {
        this.server = server;
        this.store = server.store;
        driver = new DriverControl(server, this);
        relay = new SocketRelay(driver.riderUpdates::add);
        cityDetail.addProperty("is_payment_mode_card", 1);
        cityDetail.addProperty("is_payment_mode_cash", 1);
        cityDetail.addProperty("is_promo_apply_for_card", 1);
        cityDetail.addProperty("is_promo_apply_for_cash", 1);
        cityDetail.addProperty("timezone", "Europe/London");
        server.register("usergettripstatus", this::tripStatus);
        server.register("get_provider_info", this::providerInfo);
        server.register("setgooglemappath", this::setPath);
        server.register("getgooglemappath", this::getPath);
        server.register("usersetdestination", this::setDestination);
        server.register("userchangepaymenttype", this::changePaymentType);
        server.register("apply_promo_code", this::applyPromo);
        server.register("twilio_voice_call", this::voiceCall);
        server.register("send_sms_to_emergency_contact", this::sendSos);
        server.register("pay_payment", this::payTip);
        server.register("getuserinvoice", this::getInvoice);
        server.register("user_submit_invoice", this::submitInvoice);
        server.register("pay_pending_payment", this::payPending);
        server.register("usergiverating", this::giveRating);
    }

    static String utcTime(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    static double round2(double value) {
        return Math.round(value * 100) / 100.0;
    }

    static JsonArray point(double latitude, double longitude) {
        JsonArray point = new JsonArray();
        point.add(latitude);
        point.add(longitude);
        return point;
    }

    private static double num(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? 0 : value.getAsDouble();
    }

    /**
     * A trip the user asked for now, waiting for a driver, which becomes the user's trip: what
     * createtrip stores, for tests that start from a booked trip.
     */
    public JsonObject addTrip(JsonObject user, JsonObject type, int paymentMode, double latitude, double longitude,
                              String sourceAddress, double dLatitude, double dLongitude, String destinationAddress) {
        JsonObject trip = server.booking.newTrip(user, type, paymentMode, sourceAddress, point(latitude, longitude),
                destinationAddress, point(dLatitude, dLongitude));
        BookingEndpoints.takeTrip(user, trip.get("id").getAsString());
        return trip;
    }

    private JsonObject typeOf(JsonObject trip) {
        for (JsonObject type : store.cityTypes) {
            if (type.get("id").getAsString().equals(trip.get("service_type_id").getAsString())) {
                return type;
            }
        }
        return new JsonObject();
    }

    /** The trip the request names, if it is the signed-in user's. */
    private JsonObject tripOf(JsonObject user, BackendServer.Request request) {
        JsonObject trip = store.trips.get(request.str("trip_id"));
        return trip != null && trip.get("user_id").getAsString().equals(user.get("user_id").getAsString())
                ? trip : null;
    }

    private static boolean isOver(JsonObject trip) {
        return trip.get("is_trip_cancelled").getAsInt() == 1 || trip.get("is_trip_end").getAsInt() == 1;
    }

    private JsonObject defaultCard(JsonObject user) {
        for (JsonElement card : server.accounts.cards.getOrDefault(user.get("user_id").getAsString(), new JsonArray())) {
            if (card.getAsJsonObject().get("is_default").getAsInt() == 1) {
                return card.getAsJsonObject();
            }
        }
        return null;
    }

    /** The user's current trip, with the city's payment rules and the waiting and cancel terms of its type. */
    private JsonObject tripStatus(BackendServer.Request request) {
        JsonObject user = store.authorize(request);
        if (user == null) {
            return BackendServer.failure(UserEndpoints.ERROR_TOKEN);
        }
        JsonObject trip = store.trips.get(user.get("trip_id").getAsString());
        if (trip == null || trip.get("is_trip_cancelled").getAsInt() == 1) {
            return BackendServer.failure(ERROR_NO_TRIP);
        }
        JsonObject type = typeOf(trip);
        JsonObject result = BackendServer.success();
        result.add("trip", trip.deepCopy());
        result.add("city_detail", cityDetail.deepCopy());
        JsonArray gateways = new JsonArray();
        JsonObject stripe = new JsonObject();
        stripe.addProperty("id", 10);
        stripe.addProperty("name", "Stripe");
        gateways.add(stripe);
        result.add("payment_gateway", gateways);
        double freeWait = num(type, "waiting_time_start_after_minute");
        result.addProperty("waiting_time_start_after_minute", (int) freeWait);
        result.addProperty("price_for_waiting_time", num(type, "price_for_waiting_time"));
        result.addProperty("total_wait_time", trip.has("arrived_millis")
                ? (int) ((System.currentTimeMillis() - trip.get("arrived_millis").getAsLong()) / 1000 - freeWait * 60) : 0);
        result.addProperty("cancellation_fee", num(type, "cancellation_fee"));
        result.addProperty("is_promo_used", trip.has("promo_code") ? 1 : 0);
        result.addProperty("map_pin_image_url", "");
        return result;
    }

    private JsonObject providerInfo(BackendServer.Request request) {
        JsonObject provider = store.providers.get(request.str("provider_id"));
        if (provider == null) {
            return BackendServer.failure(ERROR_NO_DRIVER);
        }
        JsonObject result = BackendServer.success();
        result.add("provider", provider.deepCopy());
        return result;
    }

    /** Keeps the route the app worked out from the pickup to the destination. */
    private JsonObject setPath(BackendServer.Request request) {
        JsonObject user = store.authorize(request);
        JsonObject trip = user == null ? null : tripOf(user, request);
        if (trip == null) {
            return BackendServer.failure(user == null ? UserEndpoints.ERROR_TOKEN : ERROR_NO_TRIP);
        }
        trip.addProperty("googlePickUpLocationToDestinationLocation",
                request.str("googlePickUpLocationToDestinationLocation"));
        return BackendServer.success();
    }

    /** The route kept for the trip and the points the ride went through (none before it starts). */
    private JsonObject getPath(BackendServer.Request request) {
        JsonObject user = store.authorize(request);
        JsonObject trip = user == null ? null : tripOf(user, request);
        if (trip == null) {
            return BackendServer.failure(user == null ? UserEndpoints.ERROR_TOKEN : ERROR_NO_TRIP);
        }
        JsonObject location = new JsonObject();
        JsonElement route = trip.get("googlePickUpLocationToDestinationLocation");
        location.addProperty("googlePickUpLocationToDestinationLocation", route == null ? "" : route.getAsString());
        JsonElement travelled = trip.get("startTripToEndTripLocations");
        location.add("startTripToEndTripLocations", travelled == null ? new JsonArray() : travelled.deepCopy());
        JsonObject result = BackendServer.success();
        result.add("triplocation", location);
        return result;
    }

    private JsonObject setDestination(BackendServer.Request request) {
        JsonObject user = store.authorize(request);
        JsonObject trip = user == null ? null : tripOf(user, request);
        if (trip == null) {
            return BackendServer.failure(user == null ? UserEndpoints.ERROR_TOKEN : ERROR_NO_TRIP);
        }
        if (isOver(trip)) {
            return BackendServer.failure(ERROR_TRIP_OVER);
        }
        trip.addProperty("destination_address", request.str("destination_address"));
        trip.add("destination_location", point(request.dbl("d_latitude"), request.dbl("d_longitude")));
        trip.addProperty("googlePickUpLocationToDestinationLocation", "");
        JsonObject result = BackendServer.success();
        result.addProperty("message", "Destination changed");
        result.add("destination_location", trip.get("destination_location").deepCopy());
        return result;
    }

    /** 0 card (the user needs one), 1 cash; not once the trip is over. */
    private JsonObject changePaymentType(BackendServer.Request request) {
        JsonObject user = store.authorize(request);
        JsonObject trip = user == null ? null : tripOf(user, request);
        if (trip == null) {
            return BackendServer.failure(user == null ? UserEndpoints.ERROR_TOKEN : ERROR_NO_TRIP);
        }
        if (isOver(trip)) {
            return BackendServer.failure(ERROR_TRIP_OVER);
        }
        int mode = request.num("payment_type");
        if (mode == 0 && defaultCard(user) == null) {
            return BackendServer.failure(AccountEndpoints.ERROR_NO_CARD);
        }
        trip.addProperty("payment_mode", mode);
        JsonObject result = BackendServer.success();
        result.addProperty("message", mode == 0 ? "You pay by card" : "You pay cash");
        return result;
    }

    /** A known code, once per trip, before the trip is over. */
    private JsonObject applyPromo(BackendServer.Request request) {
        JsonObject user = store.authorize(request);
        JsonObject trip = user == null ? null : tripOf(user, request);
        if (trip == null) {
            return BackendServer.failure(user == null ? UserEndpoints.ERROR_TOKEN : ERROR_NO_TRIP);
        }
        if (isOver(trip)) {
            return BackendServer.failure(ERROR_TRIP_OVER);
        }
        if (trip.has("promo_code")) {
            return BackendServer.failure(ERROR_PROMO_USED);
        }
        String code = request.str("promocode").trim().toUpperCase(Locale.US);
        if (!promoCodes.containsKey(code)) {
            return BackendServer.failure(ERROR_UNKNOWN_PROMO);
        }
        trip.addProperty("promo_code", code);
        JsonObject result = BackendServer.success();
        result.addProperty("message", "Promo code applied");
        return result;
    }

    /** Connects the rider and the driver through the service's number (type 1: the rider calls). */
    private JsonObject voiceCall(BackendServer.Request request) {
        JsonObject trip = store.trips.get(request.str("trip_id"));
        JsonObject provider = trip == null ? null : store.providers.get(trip.get("confirmed_provider").getAsString());
        if (provider == null || isOver(trip)) {
            return BackendServer.failure(ERROR_NO_TRIP);
        }
        JsonObject user = store.users.get(trip.get("user_id").getAsString());
        JsonObject call = new JsonObject();
        call.addProperty("trip_id", trip.get("id").getAsString());
        boolean riderCalls = request.num("type") == 1;
        String rider = user.get("country_phone_code").getAsString() + user.get("phone").getAsString();
        String driver = provider.get("country_phone_code").getAsString() + provider.get("phone").getAsString();
        call.addProperty("from", riderCalls ? rider : driver);
        call.addProperty("to", riderCalls ? driver : rider);
        calls.add(call);
        JsonObject result = BackendServer.success();
        result.addProperty("message", "Calling");
        return result;
    }

    /** Texts each emergency contact of the user the trip and, when given, where the car is. */
    private JsonObject sendSos(BackendServer.Request request) {
        JsonObject user = store.authorize(request);
        JsonObject trip = user == null ? null : tripOf(user, request);
        if (trip == null) {
            return BackendServer.failure(user == null ? UserEndpoints.ERROR_TOKEN : ERROR_NO_TRIP);
        }
        JsonArray contacts = server.accounts.contactsOf(user);
        if (contacts.size() == 0) {
            return BackendServer.failure(ERROR_NO_CONTACT);
        }
        String text = user.get("first_name").getAsString() + " " + user.get("last_name").getAsString()
                + " needs help on trip " + trip.get("unique_id").getAsString()
                + (request.has("latitude") ? " at " + request.str("latitude") + "," + request.str("longitude") : "");
        for (JsonElement contact : contacts) {
            JsonObject message = new JsonObject();
            message.addProperty("phone", contact.getAsJsonObject().get("phone").getAsString());
            message.addProperty("text", text);
            textMessages.add(message);
        }
        JsonObject result = BackendServer.success();
        result.addProperty("message", "Your emergency contacts have been told");
        return result;
    }

    /** The tip the rider gives (0 for none) on a ride that waits for it; then the trip ends. */
    private JsonObject payTip(BackendServer.Request request) {
        JsonObject user = store.authorize(request);
        JsonObject trip = user == null ? null : tripOf(user, request);
        if (trip == null) {
            return BackendServer.failure(user == null ? UserEndpoints.ERROR_TOKEN : ERROR_NO_TRIP);
        }
        if (!trip.get("is_tip").getAsBoolean() || isOver(trip)) {
            return BackendServer.failure(ERROR_TRIP_OVER);
        }
        trip.addProperty("tip_amount", Math.max(0, round2(request.dbl("tip_amount"))));
        finish(trip);
        user.addProperty("is_trip_end", 1);
        return BackendServer.success();
    }

    /**
     * Prices the trip. A fixed fare is the price; otherwise the type's base price covers its base
     * distance and time, each further unit of distance and minute is charged, and the waiting
     * after the free minutes; the type's surge multiplies it. Taxes and the tip are added.
     */
    void price(JsonObject trip) {
        JsonObject type = typeOf(trip);
        double subtotal;
        if (trip.get("fixed_fare").getAsBoolean() && num(trip, "fixed_price") > 0) {
            subtotal = num(trip, "fixed_price");
        } else {
            double distanceCost = round2(Math.max(0, num(trip, "total_distance") - num(type, "base_price_distance"))
                    * num(type, "price_per_unit_distance"));
            double timeCost = round2(Math.max(0, num(trip, "total_time") - num(type, "base_price_time"))
                    * num(type, "price_for_total_time"));
            double waitMinutes = trip.has("arrived_millis") && trip.has("start_millis")
                    ? (trip.get("start_millis").getAsLong() - trip.get("arrived_millis").getAsLong()) / 60000.0 : 0;
            double waitCost = round2(Math.max(0, waitMinutes - num(type, "waiting_time_start_after_minute"))
                    * num(type, "price_for_waiting_time"));
            trip.addProperty("distance_cost", distanceCost);
            trip.addProperty("time_cost", timeCost);
            trip.addProperty("waiting_time_cost", waitCost);
            subtotal = num(type, "base_price") + distanceCost + timeCost + waitCost;
            double multiplier = num(type, "surge_multiplier");
            if (multiplier > 1) {
                trip.addProperty("surge_multiplier", multiplier);
                trip.addProperty("surge_fee", round2(subtotal * (multiplier - 1)));
            }
        }
        double afterSurge = round2(subtotal + num(trip, "surge_fee"));
        double taxFee = round2(afterSurge * num(type, "tax") / 100);
        double userTaxFee = round2(afterSurge * num(type, "user_tax") / 100);
        double total = round2(afterSurge + taxFee + userTaxFee + num(trip, "tip_amount"));
        trip.addProperty("total_after_surge_fees", afterSurge);
        trip.addProperty("tax_fee", taxFee);
        trip.addProperty("user_tax_fee", userTaxFee);
        trip.addProperty("total", total);
    }

    /**
     * Ends the trip: prices it and takes the payment. The promo, then the wallet (when the user
     * uses it) pay first; the rest is cash, or the default card (without one it stays due).
     */
    void finish(JsonObject trip) {
        price(trip);
        JsonObject user = store.users.get(trip.get("user_id").getAsString());
        double total = num(trip, "total");
        double promo = trip.has("promo_code") ? Math.min(promoCodes.get(trip.get("promo_code").getAsString()), total) : 0;
        trip.addProperty("promo_payment", promo);
        double due = round2(total - promo);
        double wallet = AccountEndpoints.wallet(user);
        if (num(user, "is_use_wallet") == 1 && wallet > 0 && due > 0) {
            double used = round2(Math.min(wallet, due));
            server.accounts.changeWallet(user, -used, WALLET_USED_IN_TRIP);
            trip.addProperty("wallet_payment", used);
            due = round2(due - used);
        }
        if (trip.get("payment_mode").getAsInt() == 1) {
            trip.addProperty("cash_payment", due);
        } else if (defaultCard(user) != null) {
            trip.addProperty("card_payment", due);
        } else {
            trip.addProperty("remaining_payment", due);
            user.addProperty("pending_payment", due);
        }
        trip.addProperty("is_trip_end", 1);
    }

    private JsonObject endedTrip(BackendServer.Request request, JsonObject user) {
        JsonObject trip = tripOf(user, request);
        return trip != null && trip.get("is_trip_end").getAsInt() == 1 ? trip : null;
    }

    /** The priced trip and its vehicle type, once the trip has ended. */
    private JsonObject getInvoice(BackendServer.Request request) {
        JsonObject user = store.authorize(request);
        if (user == null) {
            return BackendServer.failure(UserEndpoints.ERROR_TOKEN);
        }
        JsonObject trip = endedTrip(request, user);
        if (trip == null) {
            return BackendServer.failure(ERROR_NO_TRIP);
        }
        JsonObject result = BackendServer.success();
        result.add("trip", trip.deepCopy());
        result.add("trip_service", typeOf(trip).deepCopy());
        return result;
    }

    /** The rider has seen the invoice; a card payment still due answers 464. */
    private JsonObject submitInvoice(BackendServer.Request request) {
        JsonObject user = store.authorize(request);
        if (user == null) {
            return BackendServer.failure(UserEndpoints.ERROR_TOKEN);
        }
        JsonObject trip = endedTrip(request, user);
        if (trip == null) {
            return BackendServer.failure(ERROR_NO_TRIP);
        }
        if (num(trip, "remaining_payment") > 0) {
            return BackendServer.failure(AccountEndpoints.ERROR_PENDING_PAYMENT);
        }
        trip.addProperty("is_user_invoice_show", 1);
        return BackendServer.success();
    }

    /** Charges the payment still due to the default card; without one it stays due (464). */
    private JsonObject payPending(BackendServer.Request request) {
        JsonObject user = store.authorize(request);
        if (user == null) {
            return BackendServer.failure(UserEndpoints.ERROR_TOKEN);
        }
        JsonObject trip = endedTrip(request, user);
        if (trip == null) {
            return BackendServer.failure(ERROR_NO_TRIP);
        }
        double due = num(trip, "remaining_payment");
        if (due > 0) {
            if (defaultCard(user) == null) {
                return BackendServer.failure(AccountEndpoints.ERROR_PENDING_PAYMENT);
            }
            trip.addProperty("card_payment", round2(num(trip, "card_payment") + due));
            trip.addProperty("remaining_payment", 0);
            user.addProperty("pending_payment", 0);
        }
        trip.addProperty("is_user_invoice_show", 1);
        return BackendServer.success();
    }

    /**
     * Cancels a trip a driver has taken, before the ride starts. Once the driver has arrived, or
     * the free minutes after the driver set off have passed, the type's cancellation fee is taken
     * from the wallet.
     */
    public JsonObject cancelAcceptedTrip(BackendServer.Request request) {
        JsonObject user = store.authorize(request);
        JsonObject trip = user == null ? null : tripOf(user, request);
        if (trip == null || isOver(trip)) {
            return BackendServer.failure(user == null ? UserEndpoints.ERROR_TOKEN : ERROR_NO_TRIP);
        }
        int status = trip.get("is_provider_status").getAsInt();
        if (status >= 6) {
            return BackendServer.failure(ERROR_TRIP_STARTED);
        }
        double fee = 0;
        if (status >= 4 || status == 2 && System.currentTimeMillis() - trip.get("coming_millis").getAsLong()
                >= freeCancelMinutes * 60000L) {
            fee = num(typeOf(trip), "cancellation_fee");
        }
        trip.addProperty("is_trip_cancelled", 1);
        trip.addProperty("cancel_reason", request.str("cancel_reason"));
        trip.addProperty("cancellation_charge", fee);
        if (fee > 0) {
            server.accounts.changeWallet(user, -fee, WALLET_USED_IN_TRIP);
        }
        JsonObject provider = store.providers.get(trip.get("confirmed_provider").getAsString());
        if (provider != null) {
            provider.addProperty("is_available", true);
        }
        clearCurrentTrip(user, trip);
        JsonObject event = new JsonObject();
        event.addProperty("trip_updated", true);
        relay.toTrip(trip.get("id").getAsString(), event);
        JsonObject result = BackendServer.success();
        result.addProperty("message", fee > 0 ? String.format(Locale.US, "Trip cancelled, fee %.2f", fee)
                : "Trip cancelled");
        return result;
    }

    private static void clearCurrentTrip(JsonObject user, JsonObject trip) {
        if (trip.get("id").getAsString().equals(user.get("trip_id").getAsString())) {
            user.addProperty("trip_id", "");
            user.addProperty("is_provider_accepted", 0);
            user.addProperty("is_provider_status", 0);
            user.addProperty("is_trip_end", 0);
            user.addProperty("provider_id", "");
        }
    }

    /**
     * The rider rates the driver of an ended trip once, 1 to 5 stars: the trip keeps the rating
     * and review, the driver's rate becomes the mean of the ratings. Rating the current trip
     * closes it for the user.
     */
    private JsonObject giveRating(BackendServer.Request request) {
        JsonObject user = store.authorize(request);
        if (user == null) {
            return BackendServer.failure(UserEndpoints.ERROR_TOKEN);
        }
        JsonObject trip = endedTrip(request, user);
        JsonObject provider = trip == null ? null : store.providers.get(trip.get("confirmed_provider").getAsString());
        if (provider == null) {
            return BackendServer.failure(ERROR_NO_TRIP);
        }
        double rating = request.dbl("rating");
        if (rating < 1 || rating > 5) {
            return BackendServer.failure(ERROR_NO_RATING);
        }
        synchronized (trip) {
            if (trip.get("is_provider_rated").getAsInt() == 1) {
                return BackendServer.failure(ERROR_ALREADY_RATED);
            }
            trip.addProperty("is_provider_rated", 1);
            trip.addProperty("user_rating", rating);
            trip.addProperty("user_review", request.str("review"));
        }
        synchronized (provider) {
            int count = (int) num(provider, "rate_count");
            provider.addProperty("rate", (num(provider, "rate") * count + rating) / (count + 1));
            provider.addProperty("rate_count", count + 1);
        }
        clearCurrentTrip(user, trip);
        return BackendServer.success();
    }
}
