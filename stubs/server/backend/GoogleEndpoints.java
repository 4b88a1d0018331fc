/*
 * Part of the backend stand-in (see BackendServer): stands in for Google's web services that the
 * app calls (geocoding, directions, distance matrix), which can't be had here. Answers come in
 * Google's JSON shape, worked out from the coordinates: straight-line distances, a duration at a
 * fixed town speed, and addresses from a small list of made-up streets in Larkhaven.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Locale;

public class GoogleEndpoints {
    /** The setting the app reads the address of Google's web services from. */
    public static final String MAPS_URL_PROPERTY = "eber.maps.url";
    /** The key the services accept; the stand-in's admin settings hand it to the app. */
    public static final String KEY = "local-maps-key";
    /** Average speed in town, for the durations. */
    public static final double SPEED_KM_PER_HOUR = 30;
    /** A point farther than this from every known street has no address. */
    private static final double MAX_ADDRESS_DISTANCE_METERS = 20000;
    private static final int ROUTE_POINTS = 8;

    /** street address, latitude, longitude */
    private static final Object[][] STREETS = {
            {"1 Station Approach", 52.1943, 0.1372},
            {"Airfield Way", 52.2050, 0.1750},
            {"14 Quayside Lane", 52.2087, 0.1190},
            {"40 Hollybank Road", 52.1810, 0.1410},
            {"Mill Race Lane", 52.2000, 0.1160},
            {"3 College Walk", 52.2053, 0.1080},
            {"22 Marina Parade", 52.2120, 0.1300},
            {"Chapel Row", 52.2058, 0.1195},
            {"100 Orchard Road", 52.2110, 0.1450},
            {"5 Coachworks Street", 52.2045, 0.1240},
            {"9 Heronmere Road", 52.2125, 0.1540},
            {"2 Cedar Hill", 52.2250, 0.1500},
            {"61 Northgate", 52.2150, 0.1180},
            {"8 Ferry Street", 52.2090, 0.1182},
    };
    private static final String TOWN = "Larkhaven";
    private static final String COUNTY = "Larkshire";
    private static final String COUNTRY = "United Kingdom";
    private static final String COUNTRY_CODE = "GB";

    GoogleEndpoints(BackendServer server) {
        server.users.adminSettings.addProperty("android_user_app_google_key", KEY);
        server.register("maps/api/geocode/json", this::geocode);
        server.register("maps/api/directions/json", this::directions);
        server.register("maps/api/distancematrix/json", this::distanceMatrix);
    }

    /** Straight-line distance in metres between two points (haversine). */
    public static double distanceMeters(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Seconds to drive a distance at the town speed. */
    public static long durationSeconds(double meters) {
        return Math.round(meters / (SPEED_KM_PER_HOUR * 1000 / 3600));
    }

    /** The formatted address of the known street nearest to a point, or null when none is near. */
    public static String addressNear(double latitude, double longitude) {
        int nearest = nearestStreet(latitude, longitude);
        return nearest < 0 ? null : formattedAddress(nearest);
    }

    private static int nearestStreet(double latitude, double longitude) {
        int nearest = -1;
        double best = MAX_ADDRESS_DISTANCE_METERS;
        for (int i = 0; i < STREETS.length; i++) {
            double distance = distanceMeters(latitude, longitude, (Double) STREETS[i][1], (Double) STREETS[i][2]);
            if (distance <= best) {
                best = distance;
                nearest = i;
            }
        }
        return nearest;
    }

    private static String formattedAddress(int street) {
        return STREETS[street][0] + ", " + TOWN + ", " + COUNTRY;
    }

    private static JsonObject status(String status, String message) {
        JsonObject result = new JsonObject();
        result.addProperty("status", status);
        if (message != null) {
            result.addProperty("error_message", message);
        }
        return result;
    }

    /** REQUEST_DENIED without the key, as Google answers. */
    private static JsonObject denied(BackendServer.Request request) {
        return KEY.equals(request.str("key")) ? null
                : status("REQUEST_DENIED", "The provided API key is invalid.");
    }

    /** "lat,lng" as two numbers, or null when the text is not a point. */
    private static double[] point(String text) {
        String[] parts = text.split(",");
        if (parts.length != 2) {
            return null;
        }
        try {
            return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Reverse geocoding (latlng) to the nearest street, or forward (address) by its words. */
    private JsonObject geocode(BackendServer.Request request) {
        JsonObject denied = denied(request);
        if (denied != null) {
            return denied;
        }
        int street = -1;
        if (request.has("latlng")) {
            double[] latLng = point(request.str("latlng"));
            if (latLng == null) {
                return status("INVALID_REQUEST", "Invalid request. Invalid 'latlng' parameter.");
            }
            // For a latlng, at most one result comes back: the listed street nearest the point
            // within 20 km, or ZERO_RESULTS beyond that. Google's reverse geocoding usually
            // returns several results for a point, from street address up to country.
            street = nearestStreet(latLng[0], latLng[1]);
        } else if (request.has("address")) {
            String query = request.str("address").toLowerCase(Locale.ROOT);
            // An address matches only as a case-insensitive substring of one of the fourteen fixed
            // formatted addresses, and the first match in list order wins, so "lane" gives "14
            // Quayside Lane". Google parses free-form address text and can return several
            // candidates.
            for (int i = 0; i < STREETS.length && street < 0; i++) {
                if (formattedAddress(i).toLowerCase(Locale.ROOT).contains(query)) {
                    street = i;
                }
            }
        } else {
            return status("INVALID_REQUEST", "Invalid request. Missing the 'address' or 'latlng' parameter.");
        }
        JsonObject result = status(street < 0 ? "ZERO_RESULTS" : "OK", null);
        JsonArray results = new JsonArray();
        if (street >= 0) {
            JsonObject place = new JsonObject();
            place.addProperty("formatted_address", formattedAddress(street));
            JsonArray components = new JsonArray();
            components.add(component((String) STREETS[street][0], (String) STREETS[street][0], "route"));
            components.add(component(TOWN, TOWN, "locality"));
            components.add(component(COUNTY, COUNTY, "administrative_area_level_2"));
            components.add(component("England", "England", "administrative_area_level_1"));
            components.add(component(COUNTRY, COUNTRY_CODE, "country"));
            place.add("address_components", components);
            JsonObject geometry = new JsonObject();
            geometry.add("location", location((Double) STREETS[street][1], (Double) STREETS[street][2]));
            place.add("geometry", geometry);
            results.add(place);
        }
        result.add("results", results);
        return result;
    }

    private static JsonObject component(String longName, String shortName, String type) {
        JsonObject component = new JsonObject();
        component.addProperty("long_name", longName);
        component.addProperty("short_name", shortName);
        JsonArray types = new JsonArray();
        types.add(type);
        types.add("political");
        component.add("types", types);
        return component;
    }

    private static JsonObject location(double latitude, double longitude) {
        JsonObject location = new JsonObject();
        location.addProperty("lat", latitude);
        location.addProperty("lng", longitude);
        return location;
    }

    /** One route along the straight line from origin to destination. */
    private JsonObject directions(BackendServer.Request request) {
        JsonObject denied = denied(request);
        if (denied != null) {
            return denied;
        }
        double[] from = point(request.str("origin"));
        double[] to = point(request.str("destination"));
        if (from == null || to == null) {
            return status("NOT_FOUND", null);
        }
        double meters = distanceMeters(from[0], from[1], to[0], to[1]);
        StringBuilder encoded = new StringBuilder();
        long[] last = {0, 0};
        // The route is the straight line from origin to destination, sampled at ROUTE_POINTS + 1
        // evenly spaced points and given as one route with one leg and one step. Google follows
        // roads, gives many steps, and honours mode, waypoints and alternatives, none of which are
        // read here.
        for (int i = 0; i <= ROUTE_POINTS; i++) {
            double f = (double) i / ROUTE_POINTS;
            encodePoint(encoded, last, from[0] + (to[0] - from[0]) * f, from[1] + (to[1] - from[1]) * f);
        }
        JsonObject polyline = new JsonObject();
        polyline.addProperty("points", encoded.toString());
        JsonObject step = new JsonObject();
        step.add("distance", distance(meters));
        step.add("duration", duration(durationSeconds(meters)));
        step.add("start_location", location(from[0], from[1]));
        step.add("end_location", location(to[0], to[1]));
        step.add("polyline", polyline);
        JsonArray steps = new JsonArray();
        steps.add(step);
        JsonObject leg = new JsonObject();
        leg.add("distance", distance(meters));
        leg.add("duration", duration(durationSeconds(meters)));
        leg.addProperty("start_address", textAddress(from));
        leg.addProperty("end_address", textAddress(to));
        leg.add("start_location", location(from[0], from[1]));
        leg.add("end_location", location(to[0], to[1]));
        leg.add("steps", steps);
        JsonArray legs = new JsonArray();
        legs.add(leg);
        JsonObject route = new JsonObject();
        route.add("legs", legs);
        route.add("overview_polyline", polyline);
        route.addProperty("summary", TOWN);
        JsonArray routes = new JsonArray();
        routes.add(route);
        JsonObject result = status("OK", null);
        result.add("routes", routes);
        return result;
    }

    /** Rows of origins ("|"-separated points) by elements of destinations. */
    private JsonObject distanceMatrix(BackendServer.Request request) {
        JsonObject denied = denied(request);
        if (denied != null) {
            return denied;
        }
        String[] origins = request.str("origins").split("\\|");
        String[] destinations = request.str("destinations").split("\\|");
        JsonArray originAddresses = new JsonArray();
        JsonArray destinationAddresses = new JsonArray();
        for (String destination : destinations) {
            double[] to = point(destination);
            destinationAddresses.add(to == null ? destination : textAddress(to));
        }
        JsonArray rows = new JsonArray();
        for (String origin : origins) {
            double[] from = point(origin);
            originAddresses.add(from == null ? origin : textAddress(from));
            JsonArray elements = new JsonArray();
            for (String destination : destinations) {
                double[] to = point(destination);
                JsonObject element = new JsonObject();
                if (from == null || to == null) {
                    element.addProperty("status", "NOT_FOUND");
                } else {
                    // Each element's distance is the straight-line haversine distance, and its
                    // duration is that distance at a flat 30 km/h, so 5 km gives 600 s. Google's
                    // distance matrix measures along roads.
                    double meters = distanceMeters(from[0], from[1], to[0], to[1]);
                    element.addProperty("status", "OK");
                    element.add("distance", distance(meters));
                    element.add("duration", duration(durationSeconds(meters)));
                }
                elements.add(element);
            }
            JsonObject row = new JsonObject();
            row.add("elements", elements);
            rows.add(row);
        }
        JsonObject result = status("OK", null);
        result.add("origin_addresses", originAddresses);
        result.add("destination_addresses", destinationAddresses);
        result.add("rows", rows);
        return result;
    }

    private static String textAddress(double[] point) {
        String address = addressNear(point[0], point[1]);
        return address != null ? address : String.format(Locale.US, "%.6f,%.6f", point[0], point[1]);
    }

    private static JsonObject distance(double meters) {
        JsonObject distance = new JsonObject();
        distance.addProperty("value", Math.round(meters));
        distance.addProperty("text", meters < 1000 ? Math.round(meters) + " m"
                : String.format(Locale.US, "%.1f km", meters / 1000));
        return distance;
    }

    private static JsonObject duration(long seconds) {
        long minutes = Math.max(1, Math.round(seconds / 60.0));
        String text = minutes >= 60 ? (minutes / 60) + (minutes / 60 == 1 ? " hour" : " hours")
                + (minutes % 60 == 0 ? "" : " " + minutesText(minutes % 60)) : minutesText(minutes);
        JsonObject duration = new JsonObject();
        duration.addProperty("value", seconds);
        duration.addProperty("text", text);
        return duration;
    }

    private static String minutesText(long minutes) {
        return minutes + (minutes == 1 ? " min" : " mins");
    }

    /** Google's encoded polyline: each coordinate as the delta from the last, in 1e5 units. */
    private static void encodePoint(StringBuilder out, long[] last, double latitude, double longitude) {
        long lat = Math.round(latitude * 1e5);
        long lng = Math.round(longitude * 1e5);
        encodeValue(out, lat - last[0]);
        encodeValue(out, lng - last[1]);
        last[0] = lat;
        last[1] = lng;
    }

    private static void encodeValue(StringBuilder out, long value) {
        long v = value < 0 ? ~(value << 1) : value << 1;
        while (v >= 0x20) {
            out.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        out.append((char) (v + 63));
    }
}
