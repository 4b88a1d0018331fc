package com.jalnoria.eber.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Wraps the fused location provider for one screen: the last known location, continuous updates
 * and the check that location settings are on. It also holds the GoogleApiClient used for Google
 * sign-in, whose connection events go to the ConnectionCallbacks listener.
 */
public class LocationHelper {
    /**
     * Updates are asked for every 5 s but accepted as often as every 2 s when another client's
     * requests make them available.
     */
    private static final long UPDATE_INTERVAL = 5000;
    private static final long FASTEST_UPDATE_INTERVAL = 2000;
    /**
     * Request code of the location settings dialog opened by checkGps; the screen hands the result
     * on to its map.
     */
    private static final int REQUEST_CHECK_SETTINGS = 32;

    public GoogleApiClient googleApiClient;
    /**
     * Until setConnectionCallbacks runs, sign-in connection events and location updates are
     * dropped.
     */
    ConnectionCallbacks locationListener;
    private final Activity activity;
    private final FusedLocationProviderClient fusedLocationClient;
    private final SettingsClient settingsClient;
    private final LocationRequest locationRequest;
    private final LocationUpdateCallback locationUpdateCallback;
    /**
     * This is true only after a settings check succeeded and updates started, so disconnect
     * removes updates only when they were added.
     */
    private boolean requestingUpdates;

    /**
     * Told of the sign-in client's connection state and of each location update.
     */
    public interface ConnectionCallbacks {
        void onConnected(Bundle bundle);

        void onConnectionSuspended(int cause);

        void onConnectionFailed(ConnectionResult connectionResult);

        void onLocationChanged(Location location);
    }

    /**
     * Told when location settings are on, either already or after the user turned them on.
     */
    public interface ResolutionCallback {
        void onResolved();

        /**
         * Settings are off and the user can't change them from here.
         */
        default void onSettingsChangeUnavailable() {
        }
    }

    public LocationHelper(Activity activity) {
        this.activity = activity;
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(activity);
        settingsClient = LocationServices.getSettingsClient(activity);
        // The settings check is built from this same request, so it asks for what high-accuracy
        // updates need.
        locationRequest = LocationRequest.create()
                .setInterval(UPDATE_INTERVAL)
                .setFastestInterval(FASTEST_UPDATE_INTERVAL)
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // One callback object is kept for the helper's life, so removeLocationUpdates removes the
        // same one that requestLocationUpdates added.
        locationUpdateCallback = new LocationUpdateCallback(this);
        GoogleSignInOptions signInOptions =
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestEmail()
                        .build();
        // Building the client does not connect it; connect() must be called before onConnected can
        // arrive.
        googleApiClient = new GoogleApiClient.Builder(activity)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(Bundle bundle) {
                        if (locationListener != null) {
                            locationListener.onConnected(bundle);
                        }
                    }

                    @Override
                    public void onConnectionSuspended(int cause) {
                        if (locationListener != null) {
                            locationListener.onConnectionSuspended(cause);
                        }
                    }
                })
                .addOnConnectionFailedListener(connectionResult -> {
                    if (locationListener != null) {
                        locationListener.onConnectionFailed(connectionResult);
                    }
                })
                .addApi(Auth.GOOGLE_SIGN_IN_API, signInOptions)
                .build();
    }

    public void setConnectionCallbacks(ConnectionCallbacks connectionCallbacks) {
        this.locationListener = connectionCallbacks;
    }

    public void connect() {
        googleApiClient.connect();
    }

    /**
     * Disconnects the sign-in client and stops location updates.
     */
    public void disconnect() {
        googleApiClient.disconnect();
        if (requestingUpdates) {
            fusedLocationClient.removeLocationUpdates(locationUpdateCallback);
            requestingUpdates = false;
        }
    }

    /**
     * The listener gets the last known location, which may be null, while the activity is
     * started.
     */
    @SuppressLint("MissingPermission")
    public void getLastLocation(Activity activity, OnSuccessListener<Location> listener) {
        // Bound to the activity, so the listener is dropped when the activity stops and is never
        // called on a stopped screen.
        fusedLocationClient.getLastLocation().addOnSuccessListener(activity, listener);
    }

    /**
     * Starts updates to the listener once location settings are on; when they are off, the user
     * is asked to turn them on.
     */
    @SuppressLint("MissingPermission")
    public void requestLocationUpdates() {
        // Both outcomes are bound to the activity; if it stops before the check returns, neither
        // runs and updates are not started.
        settingsClient.checkLocationSettings(buildSettingsRequest())
                .addOnSuccessListener(activity, response -> {
                    // Updates are delivered on the main looper, so the listener may touch views
                    // directly.
                    fusedLocationClient.requestLocationUpdates(locationRequest,
                            locationUpdateCallback, Looper.getMainLooper());
                    requestingUpdates = true;
                })
                .addOnFailureListener(activity, new ResolutionFailureListener(this, activity));
    }

    /**
     * Checks that location settings are on; if not, the user is asked to turn them on and the
     * answer comes back to the activity's onActivityResult.
     */
    public void checkGps(AppCompatActivity activity, ResolutionCallback callback) {
        settingsClient.checkLocationSettings(buildSettingsRequest())
                .addOnSuccessListener(activity, response -> {
                    // With a null callback, settings already on produce no call at all.
                    if (callback != null) {
                        callback.onResolved();
                    }
                })
                .addOnFailureListener(activity, new ResolutionFailureCallbackListener(this,
                        activity, REQUEST_CHECK_SETTINGS, callback));
    }

    /**
     * A new settings request is built on every check, always from the single locationRequest.
     */
    private LocationSettingsRequest buildSettingsRequest() {
        return new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest)
                .build();
    }
}
