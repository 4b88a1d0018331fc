/*
 * Delayed task that re-enables the trip screen's call-driver button, reached through the
 * CallDriverCallback that scheduled it.
 */
package com.jalnoria.eber.ride;

class EnableButtonRunnable implements Runnable {
    final CallDriverCallback host;

    EnableButtonRunnable(CallDriverCallback callDriverCallback) {
        this.host = callDriverCallback;
    }

    @Override
    public void run() {
        this.host.screen.callDriverButton.setEnabled(true);
    }
}
