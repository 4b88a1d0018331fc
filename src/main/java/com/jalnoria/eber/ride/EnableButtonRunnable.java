package com.jalnoria.eber.ride;

/**
 * Re-enables the call-driver button; posted with a delay after a cancel response.
 */
class EnableButtonRunnable implements Runnable {
    final CancelTripCallback host;

    EnableButtonRunnable(CancelTripCallback cancelTripCallback) {
        this.host = cancelTripCallback;
    }

    @Override
    public void run() {
        this.host.screen.callDriverButton.setEnabled(true);
    }
}
