package com.jalnoria.eber.utils;

import android.graphics.Bitmap;

/**
 * Request options whose setters return this type so that calls can be chained.
 */
public final class GlideRequestOptions extends c.b.a.f.g_2 implements Cloneable {
    /**
     * Each override only narrows the return type to this class so chained calls keep it; behaviour
     * is the superclass's.
     */
    @Override
    public final GlideRequestOptions clone() {
        return (GlideRequestOptions) super.clone();
    }

    @Override
    public final GlideRequestOptions a(c.b.a.f.g_2 other) {
        return (GlideRequestOptions) super.a(other);
    }

    @Override
    public final GlideRequestOptions a(c.b.a.j priority) {
        return (GlideRequestOptions) super.a(priority);
    }

    @Override
    public final GlideRequestOptions a(int width, int height) {
        return (GlideRequestOptions) super.a(width, height);
    }

    @Override
    public final GlideRequestOptions b(int size) {
        return (GlideRequestOptions) super.b(size);
    }

    @Override
    public final GlideRequestOptions a(int size) {
        return (GlideRequestOptions) super.a(size);
    }

    @Override
    public final GlideRequestOptions a(float sizeMultiplier) {
        return (GlideRequestOptions) super.a(sizeMultiplier);
    }

    /**
     * Exposes the superclass method e under a readable name.
     */
    public final GlideRequestOptions dontAnimate() {
        return (GlideRequestOptions) super.e();
    }

    @Override
    public final <Y> GlideRequestOptions a(
            com.bumptech.glide.load.i<Y> option, Y value) {
        return (GlideRequestOptions) super.a(option, value);
    }

    @Override
    public final GlideRequestOptions a(Class<?> decodeClass) {
        return (GlideRequestOptions) super.a(decodeClass);
    }

    @Override
    public final GlideRequestOptions a(com.bumptech.glide.load.b.q strategy) {
        return (GlideRequestOptions) super.a(strategy);
    }

    @Override
    public final GlideRequestOptions a(com.bumptech.glide.load.d.a.j strategy) {
        return (GlideRequestOptions) super.a(strategy);
    }

    @Override
    public final GlideRequestOptions a(com.bumptech.glide.load.g_2 key) {
        return (GlideRequestOptions) super.a(key);
    }

    @Override
    public final GlideRequestOptions b() {
        return (GlideRequestOptions) super.b();
    }

    @Override
    public final GlideRequestOptions b(boolean skipMemoryCache) {
        return (GlideRequestOptions) super.b(skipMemoryCache);
    }

    @Override
    public final GlideRequestOptions a(boolean value) {
        return (GlideRequestOptions) super.a(value);
    }

    @Override
    public final GlideRequestOptions a(com.bumptech.glide.load.m<Bitmap> transformation) {
        return (GlideRequestOptions) super.a(transformation);
    }

    /**
     * The superclass result is discarded and this instance is returned, so the chain always
     * continues on the same object.
     */
    @Override
    public final GlideRequestOptions J() {
        super.J();
        return (GlideRequestOptions) this;
    }

    @Override
    public final GlideRequestOptions K() {
        return (GlideRequestOptions) super.K();
    }

    @Override
    public final GlideRequestOptions L() {
        return (GlideRequestOptions) super.L();
    }

    @Override
    public final GlideRequestOptions M() {
        return (GlideRequestOptions) super.M();
    }
}
