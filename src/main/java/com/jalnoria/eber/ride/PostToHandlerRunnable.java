/*
 * Runnable that sends one message with no fields set to the map fragment's handler, so that
 * handler's logic runs on its own thread.
 */
package com.jalnoria.eber.ride;

import android.os.Message;

class PostToHandlerRunnable implements Runnable {
    final MapFragment host;

    PostToHandlerRunnable(MapFragment mapFragment) {
        this.host = mapFragment;
    }

    @Override
    public void run() {
        Message message = host.handler.obtainMessage();
        host.handler.sendMessage(message);
    }
}
