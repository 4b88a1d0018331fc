package com.jalnoria.eber.ride;

import android.view.View;

import com.jalnoria.eber.MainDrawerActivity;

/**
 * Cancels the trip with the fixed reason "Other", ignoring any text typed into the other-reason
 * field.
 */
class OtherReasonClickListener implements View.OnClickListener {
    final TripFragment owner;

    OtherReasonClickListener(TripFragment tripFragment) {
        owner = tripFragment;
    }

    @Override
    public void onClick(View view) {
        owner.cancelReason = "Other";
        // The owner is cast, so TripFragment must implement CancelTripListener or this click
        // throws.
        owner.activity.cancelTrip(owner.cancelReason, (MainDrawerActivity.MainDrawerResultCallback) owner);
        owner.cancelReasonDialog.dismiss();
    }
}
