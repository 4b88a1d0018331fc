package com.jalnoria.eber;

import android.view.View;

class TripHistoryDetailClickListener2 implements View.OnClickListener {
    final TripHistoryDetailActivity activity;

    TripHistoryDetailClickListener2(TripHistoryDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * Every click opens the rating dialog; the clicked view is not inspected.
     */
    public void onClick(View view) {
        activity.showRatingDialog();
    }
}
