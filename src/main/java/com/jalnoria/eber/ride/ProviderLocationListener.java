/*
 * Socket listener for provider location pushes. The first argument is cast to a JSONObject, logged
 * and parsed with the shared Gson into a ProviderLocation. The marker update is then posted to the
 * UI thread, because socket events arrive off the main thread and map markers may only be changed
 * on it.
 */
package com.jalnoria.eber.ride;

import com.jalnoria.eber.models.datamodels.ProviderLocation;
import com.jalnoria.eber.parser.ApiClient;
import com.jalnoria.eber.utils.AppLog;

import org.json.JSONObject;

import io.socket.emitter.Emitter;

class ProviderLocationListener implements Emitter.Listener {
    final MapFragment fragment;

    ProviderLocationListener(MapFragment mapFragment) {
        fragment = mapFragment;
    }

    @Override
    public void call(Object... args) {
        if (args != null) {
            JSONObject data = (JSONObject) args[0];
            AppLog.logInfo("PROVIDER_LOCATION", data.toString());
            // The object goes through its JSON string because Gson parses text, not org.json
            // objects.
            ProviderLocation location =
                    ApiClient.getGson().fromJson(data.toString(), ProviderLocation.class);
            fragment.activity.runOnUiThread(new ProviderLocationUpdater(this, location));
        }
    }
}
