/*
 * Orders trip history entries by their user creation time through the activity's compareDates. The
 * sign and direction of the result are whatever compareDates returns.
 */
package com.jalnoria.eber;

import com.jalnoria.eber.models.datamodels.TripHistory;

import java.util.Comparator;

class TripHistoryTimeComparator implements Comparator<TripHistory> {

    final TripHistoryActivity activity;

    TripHistoryTimeComparator(TripHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public int compare(TripHistory o1, TripHistory o2) {
        return activity.compareDates(o1.getUserCreateTime(), o2.getUserCreateTime());
    }
}
