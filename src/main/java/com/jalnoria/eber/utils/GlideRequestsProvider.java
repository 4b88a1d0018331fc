/*
 * Casts Glide's request manager for a context or activity to GlideRequests, which needs Glide to
 * be set up to create that class.
 */
package com.jalnoria.eber.utils;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;

/**
 * Entry points that return the app's typed request manager.
 */
public final class GlideRequestsProvider {

    public static GlideRequests with(Context context) {
        return (GlideRequests) Glide.with(context);
    }

    public static GlideRequests withFragment(FragmentActivity fragment) {
        return (GlideRequests) Glide.with(fragment);
    }
}
