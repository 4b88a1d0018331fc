/*
 * Glide listener that turns a loaded bitmap into MapFragment's car marker icon, falling back to
 * the bundled driver_car drawable when the load fails.
 */
package com.jalnoria.eber.ride;

import android.graphics.Bitmap;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.elite.user.R;
import com.jalnoria.eber.utils.AppUtils;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

class CarIconLoadListener implements RequestListener<Bitmap> {
        final MapFragment owner;

        CarIconLoadListener(MapFragment mapFragment) {
            this.owner = mapFragment;
        }

        @Override
        public boolean onResourceReady(Bitmap bitmap, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
            this.owner.carIcon = BitmapDescriptorFactory.fromBitmap(bitmap);
            // Returning true tells Glide the result is handled, so the bitmap is not also
            // delivered to the target.
            return true;
        }

        @Override
        public boolean onLoadFailed(GlideException exception, Object model, Target<Bitmap> target, boolean isFirstResource) {
            // carIcon is assigned on both outcomes, so a failed load still leaves the fragment
            // with an icon to draw.
            this.owner.carIcon = BitmapDescriptorFactory.fromBitmap(AppUtils.getBitmapFromResource(this.owner.activity, R.drawable.driver_car));
            return true;
        }
    }
