/*
 * Posts an empty message to the activity's handler, so that the handler's own message handling
 * runs on the handler's thread.
 */
package com.jalnoria.eber;

import android.os.Message;

class MainDrawerMessageRunnable implements Runnable {

    final MainDrawerActivity activity;

    MainDrawerMessageRunnable(MainDrawerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // obtainMessage takes a message from the shared pool and targets it at this handler,
        // instead of allocating a new one.
        Message message = activity.handler.obtainMessage();
        activity.handler.sendMessage(message);
    }
}
