/*
 * RequestOptions subclass that overrides chainable setters only to cast the inherited result back
 * to GlideRequestOptions, so a chain started here keeps this type. GlideRequests copies any other
 * options object into one of these. Every override is final, so the class only narrows return
 * types and adds no behaviour.
 */
package com.jalnoria.eber.utils;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * Request options whose setters return this type so that calls can be chained.
 */
public final class GlideRequestOptions extends RequestOptions implements Cloneable {
    @Override
    public final GlideRequestOptions clone() {
        // Copies all set options into a new instance; the cast relies on clone keeping the runtime
        // class.
        return (GlideRequestOptions) super.clone();
    }

    @Override
    public final GlideRequestOptions apply(BaseRequestOptions<?> other) {
        // Merges the options explicitly set in other into this one, and other's values win where
        // both are set.
        return (GlideRequestOptions) super.apply(other);
    }

    @Override
    public final GlideRequestOptions priority(Priority priority) {
        return (GlideRequestOptions) super.priority(priority);
    }

    @Override
    public final GlideRequestOptions override(int width, int height) {
        // Fixed width and height in pixels, used for the load instead of the target's size.
        return (GlideRequestOptions) super.override(width, height);
    }

    @Override
    public final GlideRequestOptions error(int resourceId) {
        return (GlideRequestOptions) super.error(resourceId);
    }

    @Override
    public final GlideRequestOptions placeholder(int resourceId) {
        return (GlideRequestOptions) super.placeholder(resourceId);
    }

    @Override
    public final GlideRequestOptions sizeMultiplier(float sizeMultiplier) {
        return (GlideRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    /**
     * Turns off the transition animation.
     */
    @Override
    public final GlideRequestOptions dontAnimate() {
        return (GlideRequestOptions) super.dontAnimate();
    }

    @Override
    public final <Y> GlideRequestOptions set(
            Option<Y> option, Y value) {
        return (GlideRequestOptions) super.set(option, value);
    }

    @Override
    public final GlideRequestOptions decode(Class<?> decodeClass) {
        return (GlideRequestOptions) super.decode(decodeClass);
    }

    @Override
    public final GlideRequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return (GlideRequestOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    public final GlideRequestOptions downsample(DownsampleStrategy strategy) {
        return (GlideRequestOptions) super.downsample(strategy);
    }

    /**
     * The key becomes part of the cache key, so changing it makes earlier cached results miss.
     */
    @Override
    public final GlideRequestOptions signature(Key key) {
        return (GlideRequestOptions) super.signature(key);
    }

    @Override
    public final GlideRequestOptions skipMemoryCache(boolean skipMemoryCache) {
        // true bypasses the in-memory cache for this request; disk caching still follows
        // diskCacheStrategy.
        return (GlideRequestOptions) super.skipMemoryCache(skipMemoryCache);
    }

    @Override
    public final GlideRequestOptions onlyRetrieveFromCache(boolean value) {
        // true makes the load fail instead of fetching when the resource is not already cached.
        return (GlideRequestOptions) super.onlyRetrieveFromCache(value);
    }

    @Override
    public final GlideRequestOptions transform(Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.transform(transformation);
    }
}
