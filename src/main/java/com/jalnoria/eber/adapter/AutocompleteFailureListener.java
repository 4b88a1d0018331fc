/*
 * Handles a failed Places autocomplete predictions request by logging the exception under the
 * "AutoComplete" tag, leaving the adapter's current predictions as they were.
 */
package com.jalnoria.eber.adapter;

import androidx.annotation.NonNull;

import com.jalnoria.eber.utils.AppLog;
import com.google.android.gms.tasks.OnFailureListener;

class AutocompleteFailureListener implements OnFailureListener {
    final PlacesAutocompleteAdapter adapter;

    AutocompleteFailureListener(PlacesAutocompleteAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onFailure(@NonNull Exception e) {
        AppLog.logException("AutoComplete", e);
    }
}
