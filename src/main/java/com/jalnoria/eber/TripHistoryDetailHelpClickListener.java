/*
 * Opens the help dialog on the trip detail screen when its help control is tapped.
 */
package com.jalnoria.eber;

import android.view.View;

class TripHistoryDetailHelpClickListener implements View.OnClickListener {

    final TripHistoryDetailActivity activity;

    TripHistoryDetailHelpClickListener(TripHistoryDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        activity.showHelpDialog();
    }
}
