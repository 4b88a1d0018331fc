/*
 * UI-thread step of CounterTimerTask: shows the task's current minute count on TripFragment, then
 * increments it for the next tick.
 */
package com.jalnoria.eber.ride;

class CounterRunnable implements Runnable {
        final CounterTimerTask task;

        CounterRunnable(CounterTimerTask counterTimerTask) {
            this.task = counterTimerTask;
        }

        @Override
        public void run() {
            this.task.owner.setEtaMinutes(this.task.totalMinutes);
            this.task.totalMinutes++;
        }
    }
