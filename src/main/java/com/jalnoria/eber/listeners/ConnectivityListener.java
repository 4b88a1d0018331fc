package com.jalnoria.eber.listeners;

/**
 * Receives location provider (GPS) and network connectivity changes, each with its new state.
 */
public interface ConnectivityListener {
    /**
     * Each call carries the new state, where true means enabled or connected.
     */
    void onGpsStatusChanged(boolean isGpsEnabled);
    void onConnectionChanged(boolean isConnected);
}
