/*
 * Requests directions between two points from the maps directions endpoint and turns the reply
 * into a polyline for the caller. drawRoute sends the request through Retrofit, and
 * DirectionsCallback receives the body and starts ParseRouteTask. That task parses the JSON with
 * RoutePathParser on a background thread and builds PolylineOptions on the main thread. The caller
 * receives the result through RouteCallback.onRouteReady, together with the raw JSON and the
 * request id.
 */
package com.jalnoria.eber.routing;

import android.app.Activity;
import android.os.AsyncTask;

import androidx.core.content.res.ResourcesCompat;

import com.elite.user.R;
import com.jalnoria.eber.parser.ApiClient;
import com.jalnoria.eber.parser.ApiService;
import com.jalnoria.eber.parser.RoutePathParser;
import com.jalnoria.eber.utils.AppLog;
import com.jalnoria.eber.utils.AppPreferences;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MapHelper {
    private final Activity activity;
    private final RouteCallback callback;
    private final AppPreferences settings;
    /**
     * Replaced by each ParseRouteTask in doInBackground; all tasks share this one field.
     */
    private RoutePathParser parser;

    public MapHelper(Activity activity, RouteCallback callback) {
        this.callback = callback;
        this.activity = activity;
        this.settings = AppPreferences.getInstance(activity);
    }

    /**
     * Does nothing unless both points are non-null and isToShow is true. The reply arrives later
     * in DirectionsCallback, so this method returns before any route exists.
     */
    public void drawRoute(LatLng source,
                          LatLng destination,
                          boolean isToShow) {
        if (source != null && isToShow & destination != null) {
            // Coordinates are sent as "lat,lng" text; for example, 12.5 and 77.1 become 12.5,77.1.
            // The API key comes from AppPreferences.
            String originString = source.latitude + "," + source.longitude;
            String destinationString = destination.latitude + "," + destination.longitude;
            HashMap<String, String> paramsMap = new HashMap<>();
            paramsMap.put("origin", originString);
            paramsMap.put("destination", destinationString);
            paramsMap.put("key", settings.getGoogleKey());

            // Each call builds a new Retrofit instance against the maps base URL and enqueues the
            // request asynchronously.
            new ApiClient()
                    .createRetrofit(ApiClient.getMapsUrl())
                    .create(ApiService.class)
                    .getDirections(paramsMap)
                    .enqueue(new DirectionsCallback(this));
        }
    }

    /**
     * Parses the JSON on a background thread and builds the polyline on the main thread. Each task
     * keeps its own encodedPath, so a later request's JSON never reaches this one's callback.
     */
    public class ParseRouteTask extends AsyncTask<String, Integer, List<List<HashMap<String, String>>>> {
        /**
         * Passed back unchanged in onRouteReady so the caller can tell requests apart.
         */
        int requestId;
        String encodedPath;


        public ParseRouteTask(int requestId) {
            this.requestId = requestId;
        }

        @Override
        protected List<List<HashMap<String, String>>> doInBackground(
                String... jSon) {

            // Stays null if building or parsing the JSON throws, and a null result makes
            // onPostExecute skip the callback.
            List<List<HashMap<String, String>>> routes = null;

            try {
                encodedPath = jSon[0];

                JSONObject jObject = new JSONObject(encodedPath);

                parser = new RoutePathParser();

                // Starts parsing data
                routes = parser.parseDirectionsRoutes(jObject);
            } catch (Exception e) {
                AppLog.logException("PathDrawOnMap", e);
            }
            return routes;
        }

        /**
         * Runs on the main thread. Each point is read from the "lat" and "lng" string entries of
         * the parsed maps, so a missing or non-numeric value makes parseDouble throw here. The
         * line is 15 pixels wide and uses the app's blue path color.
         */
        @Override
        protected void onPostExecute(List<List<HashMap<String, String>>> result) {
            super.onPostExecute(result);
            PolylineOptions option = null;
            if (result != null) {
                int size = result.size();
                for (int i = 0; i < size; i++) {
                    ArrayList<LatLng> points = new ArrayList<LatLng>();
                    option = new PolylineOptions();

                    List<HashMap<String, String>> path = result.get(i);

                    int sizes = path.size();
                    for (int j = 0; j < sizes; j++) {
                        HashMap<String, String> point = path.get(j);

                        double lat = Double.parseDouble(point.get("lat"));
                        double lng = Double.parseDouble(point.get("lng"));
                        LatLng position = new LatLng(lat, lng);

                        points.add(position);

                    }
                    AppLog.logInfo("PATH_POINTS", points.toString());
                    option.addAll(points);
                    option.width(15);
                    option.color(ResourcesCompat.getColor(activity.getResources(), R.color.color_app_blue_path,
                            null));

                }
                // Called whenever parsing returned a list; if that list is empty, option is still
                // null when it is passed.
                callback.onRouteReady(option, encodedPath,
                        requestId);
            }

        }
    }

    /**
     * Implemented by the code that uses MapHelper, to receive the finished polyline options, the
     * JSON they came from and the request id.
     */
    public interface RouteCallback {
        void onRouteReady(PolylineOptions polyLineOption, String pathEncode,
                          int requestId);
    }
}
