/*
 * Closes TripFragment's cancel reason dialog without cancelling. It first clears cancelReason to
 * an empty string, so no earlier choice carries over.
 */
package com.jalnoria.eber.ride;

import android.view.View;

class ReasonDismissClickListener implements View.OnClickListener {
    final TripFragment owner;

    ReasonDismissClickListener(TripFragment tripFragment) {
        owner = tripFragment;
    }

    @Override
    public void onClick(View view) {
        owner.cancelReason = "";
        owner.cancelReasonDialog.dismiss();
    }
}
