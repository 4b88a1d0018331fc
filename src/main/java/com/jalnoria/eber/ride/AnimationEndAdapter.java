/*
 * Animator listener bound to a trip screen whose end callback only passes on to the base adapter
 * and adds no behaviour of its own.
 */
package com.jalnoria.eber.ride;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class AnimationEndAdapter extends AnimatorListenerAdapter {
    final TripFragment screen;

    AnimationEndAdapter(TripFragment tripFragment) {
        this.screen = tripFragment;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
    }
}
