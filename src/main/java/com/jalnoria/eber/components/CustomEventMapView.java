package com.jalnoria.eber.components;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.gms.maps.MapView;

/**
 * Map view of the trip screen. Its host forwards the lifecycle calls (create, resume, pause,
 * save state, destroy) to it.
 */
public class CustomEventMapView extends MapView {

    /**
     * The constructors only pass through to MapView. All behaviour comes from MapView and the
     * lifecycle calls the host forwards.
     */
    public CustomEventMapView(Context context) {
        super(context);
    }

    public CustomEventMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEventMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
