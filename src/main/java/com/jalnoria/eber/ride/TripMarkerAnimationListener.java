/*
 * Animator update listener that moves a map marker from a start to an end position by feeding the
 * animator's current fraction to the given interpolator.
 */
package com.jalnoria.eber.ride;

import android.animation.ValueAnimator;

import com.jalnoria.eber.utils.LatLngInterpolator;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

class TripMarkerAnimationListener implements ValueAnimator.AnimatorUpdateListener {
        final TripFragment owner;
        final LatLngInterpolator interpolator;
        final LatLng startLatLng;
        final LatLng endLatLng;
        final Marker marker;

        TripMarkerAnimationListener(TripFragment tripFragment, LatLngInterpolator latLngInterpolator, LatLng startLatLng, LatLng endLatLng, Marker marker) {
            this.owner = tripFragment;
            this.interpolator = latLngInterpolator;
            this.startLatLng = startLatLng;
            this.endLatLng = endLatLng;
            this.marker = marker;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            try {
                // The animated fraction runs from 0 at the start to 1 at the end; at 0.5 the
                // interpolator receives the animation's midpoint along with both positions.
                float animatedFraction = valueAnimator.getAnimatedFraction();
                LatLng position = this.interpolator.interpolate(animatedFraction, this.startLatLng, this.endLatLng);
                this.marker.setPosition(position);
                // The anchor is set to the marker's centre on every frame.
                this.marker.setAnchor(0.5f, 0.5f);
            } catch (Exception ignored) {
            }
        }
    }
