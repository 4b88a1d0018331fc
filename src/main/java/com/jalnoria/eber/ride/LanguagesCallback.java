/*
 * Loads the languages that can be spoken on a trip. A successful reply replaces the current trip's
 * list and refreshes the map screen's language adapter. Every valid reply then sets the language
 * section's visibility from that list.
 */
package com.jalnoria.eber.ride;

import android.view.View;

import com.jalnoria.eber.models.responsemodels.LanguageResponse;
import com.jalnoria.eber.parser.TripDataHandler;
import com.jalnoria.eber.utils.AppLog;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class LanguagesCallback implements Callback<LanguageResponse> {
    final MapFragment host;

    LanguagesCallback(MapFragment mapFragment) {
        this.host = mapFragment;
    }

    @Override
    public void onResponse(Call<LanguageResponse> call, Response<LanguageResponse> response) {
        if (TripDataHandler.getInstance().isResponseValid(response)) {
            if (response.body().isSuccess()) {
                // An unsuccessful reply keeps whatever list the trip already had, and the
                // visibility check below still runs on it.
                this.host.activity.currentTrip.setSpeakingLanguages((ArrayList) response.body().getLanguages());
                this.host.languageAdapter.notifyDataSetChanged();
            }
            // The section hides whenever the language list is empty.
            this.host.languageLayout.setVisibility(this.host.activity.currentTrip.getSpeakingLanguages()
                    .isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onFailure(Call<LanguageResponse> call, Throwable t) {
        // Failures leave both the list and the section's visibility unchanged.
        AppLog.logThrowable(MapFragment.class.getSimpleName(), t);
    }
}
