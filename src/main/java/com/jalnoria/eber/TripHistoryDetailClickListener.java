package com.jalnoria.eber;

import android.view.View;

/**
 * Any click opens the help dialog.
 */
class TripHistoryDetailClickListener implements View.OnClickListener {

    final TripHistoryDetailActivity activity;

    TripHistoryDetailClickListener(TripHistoryDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        activity.showHelpDialog();
    }
}
