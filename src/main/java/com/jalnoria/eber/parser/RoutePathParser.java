package com.jalnoria.eber.parser;

import com.jalnoria.eber.utils.AppLog;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parsing the JSON route path received from the Google API.
 */
public class RoutePathParser {

    /**
     * Decodes an encoded polyline string into a list of LatLng points.
     *
     * <ul>
     *   <li><b>Step 1:</b> Subtract 63 from each character.</li>
     *   <li><b>Step 2:</b> Collect the low 5 bits of each value while the value is 32 or more.</li>
     *   <li><b>Step 3:</b> Restore the sign from the lowest bit.</li>
     *   <li><b>Step 4:</b> Add the deltas to the previous latitude and longitude.</li>
     *   <li><b>Step 5:</b> Divide the final lat/lng by <b>1e5</b> to get the actual value.</li>
     * </ul>
     *
     * Example: <i>"_p~iF~ps|U"</i> → <b>LatLng(38.5, -120.2)</b>
     *
     * @param encoded The encoded polyline string
     */
    private List<LatLng> decodePolyline(String encoded) {
        List<LatLng> pathLatLngList = new ArrayList<>();
        int index = 0, len = encoded.length();
        int lat = 0, lng = 0;
        while (index < len) {
            int shift = 0, result = 0;
            int nextBit;
            do {
                // Decode latitude
                nextBit = encoded.charAt(index++) - 63;
                // Groups arrive lowest first, so each one is shifted 5 bits further left.
                result |= (nextBit & 0x1f) << shift;
                shift += 5;
            } while (nextBit >= 32);
            // An odd result means a negative delta, e.g. a result of 3 gives ~1, which is -2, and
            // 4 gives 2.
            lat += (result & 1) != 0 ? ~(result >> 1) : (result >> 1);

            // Same for longitude
            shift = 0;
            result = 0;
            do {
                // A string cut off inside a value makes charAt throw, because the loop does not
                // stop at the end.
                nextBit = encoded.charAt(index++) - 63;
                result |= (nextBit & 0x1f) << shift;
                shift += 5;
            } while (nextBit >= 32);
            lng += (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            // Coordinates are stored as whole numbers times 100000, e.g. 3850000 becomes 38.5.
            LatLng position = new LatLng(lat / 100000.0, lng / 100000.0);
            pathLatLngList.add(position);
        }
        return pathLatLngList;
    }
    /**
     * Each route becomes one list of lat/lng maps, with the points of all its steps in order.
     */
    public List<List<HashMap<String, String>>> parseDirectionsRoutes(JSONObject jsonObject) {
        final List<List<HashMap<String, String>>> routesList = new ArrayList<>();
        try {
            JSONArray jsonRoutes = jsonObject.getJSONArray("routes");
            int jsonRoutesLength = jsonRoutes.length();
            for (int i = 0; i < jsonRoutesLength; i++) {
                JSONArray jsonLegs = ((JSONObject) jsonRoutes.get(i)).getJSONArray("legs");
                List<HashMap<String, String>> pathList = new ArrayList<>();
                int jsonLegsLength = jsonLegs.length();
                for (int j = 0; j < jsonLegsLength; j++) {
                    JSONArray jsonSteps = ((JSONObject) jsonLegs.get(j)).getJSONArray("steps");
                    int jsonStepsLenght = jsonSteps.length();
                    for (int k = 0; k < jsonStepsLenght; k++) {
                        // Each step's polyline is decoded on its own and appended, so points
                        // shared by neighbouring steps can show up twice.
                        List<LatLng> latLngList = decodePolyline((String) ((JSONObject) ((JSONObject) jsonSteps.get(k)).get("polyline")).get("points"));
                        int latLngListSize = latLngList.size();
                        for (int l = 0; l < latLngListSize; l++) {
                            HashMap<String, String> hashMap = new HashMap<>();
                            hashMap.put("lat", Double.toString(latLngList.get(l).latitude));
                            hashMap.put("lng", Double.toString(latLngList.get(l).longitude));
                            pathList.add(hashMap);
                        }
                    }
                }
                routesList.add(pathList);
            }
        } catch (JSONException e) {
            // On a JSON error, the routes parsed so far are still returned rather than null.
            AppLog.logException("ParserPathJSON", e);
        }
        return routesList;
    }
}
