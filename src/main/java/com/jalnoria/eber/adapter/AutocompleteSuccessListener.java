/*
 * Replaces the adapter's shared prediction list with the predictions from a successful response
 * and tells the list to redraw.
 */
package com.jalnoria.eber.adapter;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;

class AutocompleteSuccessListener implements OnSuccessListener<FindAutocompletePredictionsResponse> {
    final PlacesAutocompleteAdapter adapter;

    AutocompleteSuccessListener(PlacesAutocompleteAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onSuccess(
            FindAutocompletePredictionsResponse findAutocompletePredictionsResponse) {
        // Clearing first means the list holds only the newest response, never a mix with results
        // from older queries.
        adapter.predictions.clear();
        adapter.predictions.addAll(findAutocompletePredictionsResponse.getAutocompletePredictions());
        adapter.notifyDataSetChanged();
    }
}
