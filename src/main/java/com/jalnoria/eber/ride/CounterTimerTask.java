package com.jalnoria.eber.ride;

import java.util.TimerTask;

/**
 * Timer thread task. It only posts work, so views are touched on the UI thread.
 */
class CounterTimerTask extends TimerTask {
        final int initialCount;
        int totalMinutes;
        final TripFragment tripActivity;

        CounterTimerTask(TripFragment tripFragment, int count) {
            this.tripActivity = tripFragment;
            this.initialCount = count;
            this.totalMinutes = this.initialCount;
        }

        @Override
        public void run() {
            this.tripActivity.activity.runOnUiThread(new CounterRunnable(this));
        }
    }
