/*
 * Ties the main drawer's dimmed background to the top sheet's movement and state.
 */
package com.jalnoria.eber;

import android.view.View;

import com.jalnoria.eber.components.TopSheet.TopSheetBehavior;

class MainDrawerSheetCallback extends TopSheetBehavior.TopSheetCallback {

    final MainDrawerActivity activity;

    MainDrawerSheetCallback(MainDrawerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSlide(View topSheet, float v) {
        activity.drawerBackground.setAlpha(v);
        // At a slide offset of exactly 0 the background is removed from layout. Any other offset
        // shows it with an alpha equal to that offset.
        activity.drawerBackground.setVisibility(v == 0f ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onStateChanged(View topSheet, int newState) {
        // The state is read from the behavior rather than from newState. Only a fully expanded
        // sheet makes the background clickable.
        activity.drawerBackground.setClickable(activity.topSheetBehavior.getState() == TopSheetBehavior.STATE_EXPANDED);
    }
}
