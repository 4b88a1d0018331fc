/*
 * Dialog offering a fixed fare before booking. Confirm books with the fixed fare only when a
 * destination is set and a positive estimate exists. Cancel books without the fixed fare. The
 * scheduleLater flag given at construction sends both buttons either to scheduleTrip or to
 * requestRide.
 */
package com.jalnoria.eber.ride;

import android.content.Context;
import android.text.TextUtils;

import com.elite.user.R;
import com.jalnoria.eber.components.DocumentDialogBase;
import com.jalnoria.eber.utils.AppUtils;

class FixedFareDialog extends DocumentDialogBase {
    final boolean scheduleLater;
    final MapFragment owner;

    FixedFareDialog(MapFragment mapFragment, Context context, String title, String message, String positiveText, String negativeText, boolean scheduleLater) {
        super(context, title, message, positiveText, negativeText);
        this.owner = mapFragment;
        this.scheduleLater = scheduleLater;
    }

    @Override
    public void onConfirm() {
        // The dialog closes first, so it is gone even when a toast stops the booking.
        dismiss();
        if (TextUtils.isEmpty(this.owner.activity.addressUtils.getDestinationAddress())) {
            AppUtils.showToast(this.owner.activity.getResources().getString(R.string.msg_add_destination_first), this.owner.activity);
        } else if (!(this.owner.activity.currentTrip.getEstimatedFareTotal() > 0.0 && this.owner.activity.currentTrip.getEstimatedFareDistance() > 0.0)) {
            AppUtils.showToast(this.owner.activity.getResources().getString(R.string.msg_eta_not_available), this.owner.activity);
        } else if (this.scheduleLater) {
            // The destination check above makes hasDestination true on this branch and the next.
            boolean hasDestination = !TextUtils.isEmpty(this.owner.activity.addressUtils.getDestinationAddress());
            this.owner.scheduleTrip(hasDestination, true);
        } else {
            boolean hasDestination = !TextUtils.isEmpty(this.owner.activity.addressUtils.getDestinationAddress());
            this.owner.requestRide(hasDestination, true, null);
        }
    }

    @Override
    public void onCancel() {
        dismiss();
        // Cancel skips the destination and estimate checks, so it can book with hasDestination
        // false when no destination address is set.
        if (this.scheduleLater) {
            boolean hasDestination = !TextUtils.isEmpty(this.owner.activity.addressUtils.getDestinationAddress());
            this.owner.scheduleTrip(hasDestination, false);
        } else {
            boolean hasDestination = !TextUtils.isEmpty(this.owner.activity.addressUtils.getDestinationAddress());
            this.owner.requestRide(hasDestination, false, null);
        }
        // onBookingDone is called only on the cancel path; confirm does not call it.
        this.owner.activity.onBookingDone();
    }
}
