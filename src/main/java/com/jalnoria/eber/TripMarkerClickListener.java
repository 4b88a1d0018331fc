package com.jalnoria.eber;

import com.google.android.gms.maps.c_2;
import com.google.android.gms.maps.model.e_2;

/**
 * Returns true so marker taps are consumed and the default marker behavior is suppressed.
 */
class TripMarkerClickListener implements c_2.c_3 {

    final TripHistoryDetailActivity activity;
    final boolean consumeClick;

    TripMarkerClickListener(TripHistoryDetailActivity activity) {
        this.activity = activity;
        this.consumeClick = true;
    }

    @Override
    public boolean a(e_2 marker) {
        return consumeClick;
    }
}
