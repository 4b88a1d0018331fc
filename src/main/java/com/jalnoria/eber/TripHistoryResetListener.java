/*
 * Clears the trip history date filter and reloads the list.
 */
package com.jalnoria.eber;

import android.view.View;

import com.elite.user.R;

class TripHistoryResetListener implements View.OnClickListener {

    final TripHistoryActivity activity;

    TripHistoryResetListener(TripHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The labels return to their default "from" and "to" text, the shared calendar is set back
        // to now, and the minimum date is set to 0.
        activity.fromDateView.setText(activity.getResources().getString(R.string.text_from));
        activity.toDateView.setText(activity.getResources().getString(R.string.text_to));
        activity.calendar.setTimeInMillis(System.currentTimeMillis());
        activity.minDateMillis = 0;
        // Empty strings are passed for both date bounds.
        activity.fetchTripHistory("", "");
    }
}
