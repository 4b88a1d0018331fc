/*
 * Row click handler for the scheduled trips list: a tap opens the cancel dialog for that trip, and
 * a long press does nothing.
 */
package com.jalnoria.eber;

import android.view.View;

import com.jalnoria.eber.listeners.RecyclerItemClickListener;

class BookingItemListener implements RecyclerItemClickListener {
    final BookingActivity activity;

    BookingItemListener(BookingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View view, int position) {
        // Stored first so that CancelTripCallback can later remove this same row after a
        // successful cancel.
        activity.selectedTripPosition = position;
        activity.openCancelTripDialog(activity.scheduledTrips.get(position).getId());
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }
}
