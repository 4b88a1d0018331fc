package com.jalnoria.eber.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.jalnoria.eber.listeners.ConnectivityListener;

/**
 * Watches network connectivity (Lollipop and later) and tells the current listener when the
 * device goes on or off line, on the main thread.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ConnectivityMonitor extends ConnectivityManager.NetworkCallback {
    private static ConnectivityMonitor instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;
    private ConnectivityListener listener;

    private ConnectivityMonitor() {
    }

    public static synchronized ConnectivityMonitor getInstance() {
        if (instance == null) {
            instance = new ConnectivityMonitor();
        }
        return instance;
    }

    /**
     * Registers with the system once per application; later calls from other screens do nothing.
     */
    public void register(Context context) {
        // A static singleton lives as long as the process, so it keeps the application context,
        // not a screen's. The context passed in is used only when there is no application context.
        Context appContext = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        // The callback is registered once per application context. A second
        // registerNetworkCallback with the same callback would register it twice.
        if (this.context == appContext) {
            return;
        }
        ConnectivityManager connectivityManager =
                (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return;
        }
        // This is set only once the manager is known. If there is no manager, context stays unset
        // and a later call tries again.
        this.context = appContext;
        NetworkRequest request = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build();
        connectivityManager.registerNetworkCallback(request, this);
    }

    /**
     * Only one listener is told at a time; the newest one replaces the previous.
     */
    public void setListener(ConnectivityListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAvailable(Network network) {
        notifyListener();
    }

    @Override
    public void onLost(Network network) {
        notifyListener();
    }

    /**
     * One network may be lost while another is still up, so the state is read again rather than
     * taken from the event.
     */
    private void notifyListener() {
        // Network callbacks do not come on the main thread, so they are posted. The listener and
        // context are read when the post runs, so the listener set by then is the one told.
        mainHandler.post(() -> {
            if (listener != null && context != null) {
                listener.onConnectionChanged(AppUtils.isNetworkAvailable(context));
            }
        });
    }
}
