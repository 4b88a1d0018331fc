package com.jalnoria.eber.ride;

import android.content.Context;

import com.jalnoria.eber.components.FareEstimateDialog;

/**
 * The fare details of a vehicle type, opened by a long press in the vehicle list.
 */
class FareInfoDialog extends FareEstimateDialog {
    final MapFragment owner;

    FareInfoDialog(MapFragment mapFragment, Context context) {
        super(context);
        owner = mapFragment;
    }

    /**
     * The fare estimate button closes the details and asks for the estimate again.
     */
    @Override
    public void onGetFareEstimate(boolean isContinue) {
        // isContinue is not used. refreshVehicleInfo closes this dialog and asks again for the
        // fare of the selected type.
        owner.refreshVehicleInfo();
    }

    @Override
    public void onCancel() {
        dismiss();
    }

    @Override
    public void onDestinationClick() {
        dismiss();
        // The details close first, then the destination search screen opens.
        owner.setDestination("setDestFromBar");
    }
}
