/*
 * Part of the backend stand-in (see BackendServer): the socket.io server the app's RealtimeManager
 * connects to (netty-socketio, on its own port, given to the app as the setting eber.socket.url).
 * It passes events between the two sides of a trip: what the rider's app emits (trip_update)
 * goes to the driver's side, and what the driver's side sends goes to the apps on the trip's
 * channel, the event named '<trip_id>'.
 */
package backend;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOServer;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Map;
import java.util.function.Consumer;

public class SocketRelay {
    /** The setting the app reads the socket server's address from. */
    public static final String SOCKET_URL_PROPERTY = "eber.socket.url";
    /** The event the rider's app emits after it changed the trip. */
    public static final String EVENT_TRIP_UPDATE = "trip_update";

    private final Gson gson = new Gson();
    private final SocketIOServer io;
    private final int port;

    SocketRelay(Consumer<JsonObject> toDriver) throws IOException {
        try (ServerSocket probe = new ServerSocket(0)) {
            port = probe.getLocalPort();
        }
        Configuration configuration = new Configuration();
        configuration.setHostname("127.0.0.1");
        configuration.setPort(port);
        io = new SocketIOServer(configuration);
        io.addEventListener(EVENT_TRIP_UPDATE, Map.class,
                (client, data, ack) -> toDriver.accept(gson.toJsonTree(data).getAsJsonObject()));
        io.start();
    }

    /** The address to connect to, ending with a slash. */
    public String url() {
        return "http://127.0.0.1:" + port + "/";
    }

    /** How many apps are connected. */
    public int connected() {
        return io.getAllClients().size();
    }

    /** Sends the data to every app on the trip's channel. */
    public void toTrip(String tripId, JsonObject data) {
        io.getBroadcastOperations().sendEvent("'" + tripId + "'", gson.fromJson(data, Map.class));
    }

    void stop() {
        io.stop();
    }
}
