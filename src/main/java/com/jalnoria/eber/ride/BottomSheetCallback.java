/*
 * Keeps the map screen's floating controls in step with a bottom sheet. While the sheet slides,
 * the controls shrink as it opens. When the sheet settles, the panel and the controls swap which
 * of them takes input, and the SOS button is enabled only in the collapsed state.
 */
package com.jalnoria.eber.ride;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

class BottomSheetCallback extends BottomSheetBehavior.BottomSheetCallback {
    final MapFragment host;

    BottomSheetCallback(MapFragment mapFragment) {
        this.host = mapFragment;
    }

    @Override
    public void onSlide(View bottomSheet, float slideOffset) {
        // slideOffset 0 (collapsed) gives scale 1 and offset 1 (expanded) gives 0, so a sheet half
        // open at 0.5 draws the buttons at half size; etaView is scaled only vertically.
        float scale = 1.0f - slideOffset;
        this.host.targetFab.setScaleX(scale);
        this.host.targetFab.setScaleY(scale);
        this.host.promoFab.setScaleX(scale);
        this.host.promoFab.setScaleY(scale);
        this.host.chatFab.setScaleX(scale);
        this.host.chatFab.setScaleY(scale);
        this.host.sosButton.setScaleY(scale);
        this.host.sosButton.setScaleX(scale);
        this.host.etaView.setScaleY(scale);
    }

    @Override
    public void onStateChanged(View bottomSheet, int newState) {
        // Dragging, settling, expanded or any other non-collapsed state turns sosEnabled off
        // below. States other than collapsed and expanded leave the panel and the clickable flags
        // as they were.
        boolean sosEnabled = true;
        if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
            // A hidden sheet view also hides the trip sheet once collapsed.
            if (this.host.sheetView.getVisibility() == View.GONE) {
                this.host.setTripSheetVisible(false);
            }
            this.host.setPanelEnabled(false);
            this.host.promoFab.setClickable(true);
            this.host.chatFab.setClickable(true);
            this.host.targetFab.setClickable(true);
            this.host.etaView.setClickable(true);
        } else if (newState == BottomSheetBehavior.STATE_EXPANDED) {
            this.host.setPanelEnabled(true);
            this.host.promoFab.setClickable(false);
            this.host.chatFab.setClickable(false);
            this.host.targetFab.setClickable(false);
            this.host.etaView.setClickable(false);
        }
        if (BottomSheetBehavior.STATE_COLLAPSED != newState) {
            sosEnabled = false;
        }
        this.host.sosButton.setEnabled(sosEnabled);
    }
}
