/*
 * Socket listener for trip detail events. It parses the first argument as JSON into a
 * TripDetailOnSocket with the shared Gson, logs the raw JSON, and hands the parsed object to the
 * UI thread through TripDetailUpdateRunnable.
 */
package com.jalnoria.eber.ride;

import com.jalnoria.eber.models.datamodels.TripDetailOnSocket;
import com.jalnoria.eber.parser.ApiClient;
import com.jalnoria.eber.utils.AppLog;

import org.json.JSONObject;

import io.socket.emitter.Emitter;

class TripDetailSocketListener implements Emitter.Listener {
    final TripFragment screen;

    TripDetailSocketListener(TripFragment tripFragment) {
        this.screen = tripFragment;
    }

    @Override
    public void call(Object... args) {
        // A null args array is skipped; otherwise the first element is expected to be a
        // JSONObject.
        if (args != null) {
            JSONObject response = (JSONObject) args[0];
            TripDetailOnSocket root = ApiClient.getGson()
                    .fromJson(response.toString(), TripDetailOnSocket.class);
            AppLog.logInfo("onTripDetail", response.toString());
            // Parsing and logging happen on the socket's thread; only the view changes are posted
            // to the UI thread.
            this.screen.activity.runOnUiThread(new TripDetailUpdateRunnable(this, root));
        }
    }
}
