/*
 * Click handler that cancels the trip through the activity with the fixed reason "Other" and then
 * closes the TripFragment's reason dialog.
 */
package com.jalnoria.eber.ride;

import android.view.View;


class OtherReasonClickListener implements View.OnClickListener {
    final TripFragment owner;

    OtherReasonClickListener(TripFragment tripFragment) {
        owner = tripFragment;
    }

    @Override
    public void onClick(View view) {
        owner.cancelReason = "Other";
        owner.activity.cancelTrip(owner.cancelReason, owner);
        owner.cancelReasonDialog.dismiss();
    }
}
