/*
 * Part of the backend stand-in (see BackendServer): the state its endpoints share, kept in
 * memory as JSON objects under the app's model field names.
 */
package backend;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class Store {
    /** Users by user_id. */
    public final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    /** Trips by _id. */
    public final Map<String, JsonObject> trips = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong(System.currentTimeMillis());

    /** A new unique id, as a hex string like the server's object ids. */
    public String newId() {
        return Long.toHexString(ids.incrementAndGet());
    }

    /** The user a request names with user_id, if its token is that user's session token. */
    public JsonObject authorize(BackendServer.Request request) {
        JsonObject user = users.get(request.str("user_id"));
        String token = request.str("token");
        return user != null && !token.isEmpty() && user.get("token").getAsString().equals(token) ? user : null;
    }
}
