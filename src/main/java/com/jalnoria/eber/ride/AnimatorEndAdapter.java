/*
 * Animator listener bound to a MapFragment whose end handler only defers to the base adapter, so
 * the end of an animation starts no fragment action.
 */
package com.jalnoria.eber.ride;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class AnimatorEndAdapter extends AnimatorListenerAdapter {
    final MapFragment owner;

    AnimatorEndAdapter(MapFragment mapFragment) {
        owner = mapFragment;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
    }
}
