package com.jalnoria.eber.ride;

import android.view.KeyEvent;
import android.view.View;

/**
 * Intercepts the back key so an expanded bottom sheet with the booking panel open closes the panel
 * instead of leaving the screen.
 */
class BackKeyListener implements View.OnKeyListener {
    final MapFragment fragment;

    BackKeyListener(MapFragment mapFragment) {
        fragment = mapFragment;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only ACTION_UP is handled, so a single back press acts once rather than on both down and
        // up.
        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
            // 3: expanded bottom sheet state
            if (fragment.bottomSheetBehavior.getState() == 3) {
                if (fragment.isBookingPanelVisible()) {
                    fragment.setBookingPanelVisible(false);
                    return true;
                }
            }
        }
        // false lets the system handle the back key normally.
        return false;
    }
}
