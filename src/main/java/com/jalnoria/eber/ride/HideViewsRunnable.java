/*
 * Runnable that sets the TripFragment's card and cash layouts to GONE, removing them from the
 * layout rather than only hiding them.
 */
package com.jalnoria.eber.ride;

import android.view.View;

class HideViewsRunnable implements Runnable {
    final TripFragment owner;

    HideViewsRunnable(TripFragment tripFragment) {
        owner = tripFragment;
    }

    @Override
    public void run() {
        owner.cardLayout.setVisibility(View.GONE);
        owner.cashLayout.setVisibility(View.GONE);
    }
}
