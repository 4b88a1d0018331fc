package com.jalnoria.eber.listeners;

/**
 * Receives error-state updates and toggles, each carrying an isRetry flag.
 */
public interface ErrorListener {
    void onUpdate(boolean isRetry);
    void onToggle(boolean isRetry);
}
