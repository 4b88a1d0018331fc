/*
 * Stand-in for the app's own REST server, which can't be had here: a small HTTP server on
 * 127.0.0.1 that the tests and the start run in-process. It answers the endpoints the app calls
 * (POST with a JSON or multipart body, named as in parser/ApiService) from in-memory state, with
 * JSON that uses the app's model field names. Each area of endpoints lives in its own class and
 * registers itself here; Store holds the state they share.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BackendServer {
    /** The settings the app reads its server addresses from. */
    public static final String API_URL_PROPERTY = "eber.api.url";
    public static final String WEB_URL_PROPERTY = "eber.web.url";

    public interface Endpoint {
        JsonObject handle(Request request) throws Exception;
    }

    /** A request's body fields (JSON, multipart text parts or the query string) and its files. */
    public static class Request {
        public final String path;
        public final JsonObject body = new JsonObject();
        public final Map<String, byte[]> files = new HashMap<>();

        Request(String path) {
            this.path = path;
        }

        public String str(String key) {
            JsonElement value = body.get(key);
            return value == null || value.isJsonNull() ? "" : value.getAsString();
        }

        public int num(String key) {
            String value = str(key);
            return value.isEmpty() ? 0 : (int) Double.parseDouble(value);
        }

        public double dbl(String key) {
            String value = str(key);
            return value.isEmpty() ? 0 : Double.parseDouble(value);
        }

        public boolean has(String key) {
            return body.has(key) && !body.get(key).isJsonNull();
        }
    }

    private final HttpServer http;
    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    private final Map<String, byte[]> pages = new ConcurrentHashMap<>();
    public final Store store = new Store();
    public final UserEndpoints users;
    public final AccountEndpoints accounts;
    public final HistoryEndpoints history;
    public final BookingEndpoints booking;
    public final GoogleEndpoints google;
    public final RideEndpoints ride;

    private BackendServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        http.start();
        users = new UserEndpoints(this);
        accounts = new AccountEndpoints(this);
        history = new HistoryEndpoints(this);
        booking = new BookingEndpoints(this);
        google = new GoogleEndpoints(this);
        ride = new RideEndpoints(this);
        booking.acceptedTripCancel = ride::cancelAcceptedTrip;
        ride.cityDetail = booking.cityDetail;
    }

    /** Starts a server with every area registered and points the app's settings at it. */
    public static BackendServer start() throws IOException {
        BackendServer server = new BackendServer();
        System.setProperty(API_URL_PROPERTY, server.url());
        System.setProperty(WEB_URL_PROPERTY, server.url());
        System.setProperty(GoogleEndpoints.MAPS_URL_PROPERTY, server.url() + "maps/");
        System.setProperty(SocketRelay.SOCKET_URL_PROPERTY, server.ride.relay.url());
        return server;
    }

    public void stop() {
        http.stop(0);
        ride.relay.stop();
    }

    /** The base address, ending with a slash. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void register(String name, Endpoint endpoint) {
        endpoints.put(name, endpoint);
    }

    /** Serves a file (a picture, a page) at the given path, without the leading slash. */
    public void putPage(String path, byte[] content) {
        pages.put(path, content);
    }

    public static JsonObject success() {
        JsonObject result = new JsonObject();
        result.addProperty("success", true);
        return result;
    }

    public static JsonObject failure(int errorCode) {
        JsonObject result = new JsonObject();
        result.addProperty("success", false);
        result.addProperty("error_code", errorCode);
        return result;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        byte[] out;
        String type = "application/json";
        int status = 200;
        try {
            byte[] page = pages.get(path);
            Endpoint endpoint = endpoints.get(path);
            if (page != null) {
                out = page;
                type = path.endsWith(".html") || !path.contains(".") ? "text/html" : "image/jpeg";
            } else if (endpoint != null) {
                Request request = read(exchange, path);
                out = endpoint.handle(request).toString().getBytes(StandardCharsets.UTF_8);
            } else {
                status = 404;
                out = failure(404).toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 500;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            e.printStackTrace();
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static Request read(HttpExchange exchange, String path) throws IOException {
        Request request = new Request(path);
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    request.body.addProperty(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        byte[] data = readAll(exchange.getRequestBody());
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (contentType.startsWith("multipart/")) {
            readMultipart(request, data, contentType.substring(contentType.indexOf("boundary=") + 9));
        } else if (data.length > 0) {
            JsonElement json = JsonParser.parseString(new String(data, StandardCharsets.UTF_8));
            if (json.isJsonObject()) {
                for (Map.Entry<String, JsonElement> field : json.getAsJsonObject().entrySet()) {
                    request.body.add(field.getKey(), field.getValue());
                }
            }
        }
        return request;
    }

    /** Splits a multipart/form-data body into text fields and files (parts with a file name). */
    private static void readMultipart(Request request, byte[] data, String boundary) {
        String text = new String(data, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            String name = attribute(headers, "name");
            if (name == null) {
                continue;
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (attribute(headers, "filename") != null) {
                request.files.put(name, bytes);
            } else {
                request.body.addProperty(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String attribute(String headers, String key) {
        int at = headers.indexOf(" " + key + "=\"");
        if (at < 0) {
            at = headers.indexOf(";" + key + "=\"");
        }
        if (at < 0) {
            return null;
        }
        int start = at + key.length() + 3;
        return headers.substring(start, headers.indexOf('"', start));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
