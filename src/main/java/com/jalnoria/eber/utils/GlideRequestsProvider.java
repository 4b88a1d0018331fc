package com.jalnoria.eber.utils;

import android.content.Context;

/**
 * Entry points that return the app's typed request manager.
 */
public final class GlideRequestsProvider {

    /**
     * The cast holds only if the request manager built for this context is a GlideRequests.
     */
    public static GlideRequests with(Context context) {
        return (GlideRequests) c.b.a.e_2.b(context);
    }

    public static GlideRequests withFragment(b.l.a.k fragment) {
        return (GlideRequests) c.b.a.e_2.a(fragment);
    }
}
