package com.jalnoria.eber.listeners;

/**
 * Receives the user's confirm or cancel choice.
 */
public interface ConnectionListener {

    void onConfirm();
    void onCancel();
}
