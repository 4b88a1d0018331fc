/*
 * Opens the activity's rating dialog when the view it is attached to is tapped.
 */
package com.jalnoria.eber;

import android.view.View;

class TripHistoryDetailRatingClickListener implements View.OnClickListener {
    final TripHistoryDetailActivity activity;

    TripHistoryDetailRatingClickListener(TripHistoryDetailActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        activity.showRatingDialog();
    }
}
