/*
 * Per-frame listener that slides a map marker from a start position to an end position. Each frame
 * reads the animator's fraction, e.g. 0.5 halfway through, and asks the interpolator for the point
 * at that fraction between the two LatLngs. It then moves the marker there, centred on its anchor,
 * with the fixed bearing as its rotation.
 */
package com.jalnoria.eber.ride;

import android.animation.ValueAnimator;

import com.jalnoria.eber.utils.LatLngInterpolator;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

class MarkerAnimationListener implements ValueAnimator.AnimatorUpdateListener {

    final LatLngInterpolator interpolator;
    final LatLng fromPosition;
    final LatLng toPosition;
    final Marker marker;
    final float rotation;
    final MapFragment owner;

    MarkerAnimationListener(MapFragment mapFragment, LatLngInterpolator latLngInterpolator, LatLng startPosition, LatLng endPosition, Marker animatedMarker, float bearing) {
        owner = mapFragment;
        interpolator = latLngInterpolator;
        fromPosition = startPosition;
        toPosition = endPosition;
        marker = animatedMarker;
        rotation = bearing;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        try {
            // getAnimatedFraction already has the animator's time interpolator applied, so any
            // easing set on the animator shapes the marker's motion.
            float fraction = valueAnimator.getAnimatedFraction();
            LatLng newPosition =
                    interpolator.interpolate(fraction, fromPosition, toPosition);
            marker.setPosition(newPosition);
            // An anchor of 0.5, 0.5 centres the icon on the position, so the rotation turns it
            // about its middle.
            marker.setAnchor(0.5f, 0.5f);
            marker.setRotation(rotation);
        } catch (Exception ex) {
        }
    }
}
