package com.jalnoria.eber.ride;

import com.jalnoria.eber.utils.AppUtils;
import com.jalnoria.eber.utils.LocationHelper;

/**
 * Sends the SOS once location settings are on, so the message can carry the user's position.
 */
class GpsCheckCallback implements LocationHelper.ResolutionCallback {
    final TripFragment owner;

    /**
     * Only the fragment is kept; the location helper calls back on one of the two methods below.
     */
    GpsCheckCallback(TripFragment tripFragment) {
        owner = tripFragment;
    }

    @Override
    public void onResolved() {
        // Runs once location settings are on.
        owner.sendSosMessage();
    }

    @Override
    public void onSettingsChangeUnavailable() {
        // Nothing is sent, so the loading dialog shown before the check is closed here.
        AppUtils.hideProgressDialog();
    }
}
