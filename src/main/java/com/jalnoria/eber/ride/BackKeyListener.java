/*
 * Key listener on MapFragment that lets the back key close the expanded booking panel before
 * normal back handling runs.
 */
package com.jalnoria.eber.ride;

import android.view.KeyEvent;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

class BackKeyListener implements View.OnKeyListener {
    final MapFragment fragment;

    BackKeyListener(MapFragment mapFragment) {
        fragment = mapFragment;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key release is handled, so one press acts once instead of on both the down and
        // up events.
        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
            if (fragment.bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                if (fragment.isBookingPanelVisible()) {
                    fragment.setBookingPanelVisible(false);
                    // Returning true consumes the back event. Every other path returns false, so
                    // the system's back handling proceeds.
                    return true;
                }
            }
        }
        return false;
    }
}
