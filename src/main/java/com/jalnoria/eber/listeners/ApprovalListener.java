package com.jalnoria.eber.listeners;

/**
 * Receives the admin's approval or decline of the client.
 */
public interface ApprovalListener {

    /**
     * Each outcome has its own callback, and neither carries any data.
     */
    void onClientApproved();
    void onClientDeclined();
}
