package com.jalnoria.eber.utils;

import android.os.Handler;
import android.os.Looper;

import com.jalnoria.eber.parser.ApiClient;

import java.net.URISyntaxException;

import io.socket.client.IO;
import io.socket.client.Socket;

/**
 * The app's one socket.io connection to the API server, for live trip updates. The listener hears
 * of connects and disconnects on the main thread.
 */
public class RealtimeManager {
    /**
     * Event the app emits to tell the server the trip has changed.
     */
    public static final String EVENT_TRIP_UPDATE = "trip_update";
    /**
     * Setting (Java system property) with the socket server's address, when it is not the API
     * server's.
     */
    public static final String SOCKET_URL_PROPERTY = "eber.socket.url";
    private static RealtimeManager instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Socket socket;
    private String socketUrl;
    private RealtimeListener listener;

    public interface RealtimeListener {
        void onRealtimeConnectionChanged(boolean isConnected);
    }

    private RealtimeManager() {
    }

    public static synchronized RealtimeManager getInstance() {
        if (instance == null) {
            instance = new RealtimeManager();
        }
        return instance;
    }

    /**
     * Null until connect has run once.
     */
    public Socket getSocket() {
        return socket;
    }

    public boolean isConnected() {
        return socket != null && socket.connected();
    }

    public void setListener(RealtimeListener listener) {
        this.listener = listener;
    }

    /**
     * Connects to the socket server's address (by default the API server's); the socket is made
     * again when that setting has changed since the last connect.
     */
    public void connect() {
        // The setting is read on every connect, and so is the API server's base address when the
        // setting is absent. A change in either makes a new socket.
        String url = System.getProperty(SOCKET_URL_PROPERTY, ApiClient.getBaseUrl());
        if (socket == null || !url.equals(socketUrl)) {
            if (socket != null) {
                // All handlers are removed before the old socket disconnects, so its disconnect
                // event is not reported as the new socket's state.
                socket.off();
                socket.disconnect();
            }
            try {
                socket = IO.socket(url);
            } catch (URISyntaxException e) {
                AppLog.logException(RealtimeManager.class.getSimpleName(), e);
                // After a bad address there is no socket and socketUrl keeps its old value, so the
                // next connect tries again. isConnected is false and getSocket returns null.
                socket = null;
                return;
            }
            socketUrl = url;
            // Handlers are added only when a socket is made, so repeated connects do not add
            // duplicates.
            socket.on(Socket.EVENT_CONNECT, args -> notifyListener(true));
            socket.on(Socket.EVENT_DISCONNECT, args -> notifyListener(false));
        }
        if (!socket.connected()) {
            socket.connect();
        }
    }

    /**
     * The socket and its handlers are kept, so a later connect to the same address reuses them.
     */
    public void disconnect() {
        if (socket != null) {
            socket.disconnect();
        }
    }

    private void notifyListener(boolean isConnected) {
        // socket.io events come on its own thread; they are posted so the listener runs on the
        // main thread.
        mainHandler.post(() -> {
            if (listener != null) {
                listener.onRealtimeConnectionChanged(isConnected);
            }
        });
    }
}
