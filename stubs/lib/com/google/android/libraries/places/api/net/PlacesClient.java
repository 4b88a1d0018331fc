// Stand-in for the Google Places SDK (not served by any registry): answers autocomplete queries and
// place fetches from the made-up places in KnownPlaces, through play-services Tasks.
package com.google.android.libraries.places.api.net;

import android.content.Context;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.RectangularBounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public final class PlacesClient {

    /** At most this many suggestions per query. */
    private static final int MAX_PREDICTIONS = 5;

    /**
     * This stub ignores the context and needs no API key, unlike the Places SDK, whose client
     * comes from Places.createClient and fails unless Places.initialize was called with a key.
     */
    public PlacesClient(Context context) {
    }

    /**
     * A place matches when every word of the query starts a word of its name or address, ignoring
     * case. Names that start with the query come first, then places nearer the location bias.
     */
    public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(
            FindAutocompletePredictionsRequest request) {
        final String query = request.query == null ? "" : request.query.trim().toLowerCase(Locale.ROOT);
        List<AutocompletePrediction> predictions = new ArrayList<>();
        if (query.isEmpty()) {
            return Tasks.forResult(new FindAutocompletePredictionsResponse(predictions));
        }
        String[] words = query.split("[\\s,]+");
        List<Integer> matches = new ArrayList<>();
        for (int i = 0; i < KnownPlaces.TEXTS.length; i++) {
            String[] place = KnownPlaces.TEXTS[i];
            if (request.country != null && !request.country.equalsIgnoreCase(place[KnownPlaces.COUNTRY])) {
                continue;
            }
            String[] placeWords = (place[KnownPlaces.NAME] + " " + place[KnownPlaces.ADDRESS])
                    .toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}']+");
            boolean all = true;
            for (String word : words) {
                boolean found = false;
                for (String placeWord : placeWords) {
                    if (placeWord.startsWith(word)) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    all = false;
                    break;
                }
            }
            if (all) {
                matches.add(i);
            }
        }
        final LatLng centre = centreOf(request.locationBias);
        Collections.sort(matches, new Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                boolean prefixA = KnownPlaces.TEXTS[a][KnownPlaces.NAME].toLowerCase(Locale.ROOT).startsWith(query);
                boolean prefixB = KnownPlaces.TEXTS[b][KnownPlaces.NAME].toLowerCase(Locale.ROOT).startsWith(query);
                if (prefixA != prefixB) {
                    return prefixA ? -1 : 1;
                }
                if (centre != null) {
                    return Double.compare(distanceSquared(centre, a), distanceSquared(centre, b));
                }
                return a.compareTo(b);
            }
        });
        for (int i = 0; i < matches.size() && i < MAX_PREDICTIONS; i++) {
            String[] place = KnownPlaces.TEXTS[matches.get(i)];
            predictions.add(new AutocompletePrediction(place[KnownPlaces.ID], place[KnownPlaces.NAME],
                    place[KnownPlaces.ADDRESS], request.query));
        }
        // Matches come from the fixed KnownPlaces table and the Task is already complete when
        // returned, whereas the SDK asks the Google Places service over the network and completes
        // its Task later, or fails without a connection.
        return Tasks.forResult(new FindAutocompletePredictionsResponse(predictions));
    }

    /**
     * Fails with a NOT_FOUND-like ApiException for an id it does not know.
     */
    public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
        for (int i = 0; i < KnownPlaces.TEXTS.length; i++) {
            if (KnownPlaces.TEXTS[i][KnownPlaces.ID].equals(request.placeId)) {
                LatLng latLng = request.placeFields.contains(Place.Field.LAT_LNG)
                        ? new LatLng(KnownPlaces.COORDINATES[i][0], KnownPlaces.COORDINATES[i][1]) : null;
                return Tasks.forResult(new FetchPlaceResponse(new Place(latLng)));
            }
        }
        return Tasks.forException(new ApiException(
                new Status(CommonStatusCodes.ERROR, "No place with id " + request.placeId)));
    }

    private static LatLng centreOf(RectangularBounds bounds) {
        if (bounds == null) {
            return null;
        }
        return new LatLng((bounds.getSouthwest().latitude + bounds.getNortheast().latitude) / 2,
                (bounds.getSouthwest().longitude + bounds.getNortheast().longitude) / 2);
    }

    /**
     * Good enough to order places within one town.
     */
    private static double distanceSquared(LatLng centre, int place) {
        double dLat = KnownPlaces.COORDINATES[place][0] - centre.latitude;
        double dLng = (KnownPlaces.COORDINATES[place][1] - centre.longitude)
                * Math.cos(Math.toRadians(centre.latitude));
        return dLat * dLat + dLng * dLng;
    }
}
