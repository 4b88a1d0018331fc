/*
 * Timer task that counts minutes up from a start value, posting each step to the UI thread through
 * CounterRunnable.
 */
package com.jalnoria.eber.ride;

import java.util.TimerTask;

class CounterTimerTask extends TimerTask {
        final int initialCount;
        int totalMinutes;
        final TripFragment owner;

        CounterTimerTask(TripFragment tripFragment, int count) {
            this.owner = tripFragment;
            this.initialCount = count;
            this.totalMinutes = this.initialCount;
        }

        @Override
        public void run() {
            // totalMinutes is read and incremented only inside the posted runnable, so that
            // happens on the UI thread.
            this.owner.activity.runOnUiThread(new CounterRunnable(this));
        }
    }
