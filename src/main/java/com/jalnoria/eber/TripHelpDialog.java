/*
 * Binds the trip help message and its cancel and email button labels to the trip detail screen.
 */
package com.jalnoria.eber;

import com.elite.user.R;
import com.jalnoria.eber.components.ActionDialog;

/**
 * Help with a past trip: offers to write to the admin by email.
 */
class TripHelpDialog extends ActionDialog {
    final TripHistoryDetailActivity activity;

    TripHelpDialog(TripHistoryDetailActivity activity) {
        super(activity, activity.getResources().getString(R.string.msg_trip_help),
                activity.getResources().getString(R.string.text_cancel),
                activity.getResources().getString(R.string.text_contact_by_email));
        this.activity = activity;
    }

    @Override
    public void onNegativeClick() {
        dismiss();
    }

    @Override
    public void onPositiveClick() {
        // Both buttons close the dialog; only the email button then asks the activity to write to
        // the admin.
        dismiss();
        activity.sendEmailToAdmin();
    }
}
