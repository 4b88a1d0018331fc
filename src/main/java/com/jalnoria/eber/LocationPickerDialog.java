/*
 * Receives the address picked in the address dialog and passes it back to
 * DestinationSelectionActivity. Mode 1 stores the text and coordinates as the pickup, and mode 2
 * stores them as the destination; after either, the activity is asked to request a route. Any
 * other mode goes to handleAddressResult and returns without a route request.
 */
package com.jalnoria.eber;

import android.content.Context;

import com.jalnoria.eber.components.AddressSelectionDialog;
import com.google.android.gms.maps.model.LatLng;

class LocationPickerDialog extends AddressSelectionDialog {
    final DestinationSelectionActivity activity;

    LocationPickerDialog(DestinationSelectionActivity destinationSelectionActivity,
                         Context context,
                         LatLng latLng, String selectedAddress, int mode) {
        super(context, latLng, selectedAddress, mode);
        this.activity = destinationSelectionActivity;
    }

    @Override
    public void onAddressSelected(String address, LatLng latLng, int mode) {
        switch (mode) {
            case 1:
                activity.setPickupAddress(address);
                activity.addressUtils.setPickupLatLng(latLng);
                break;
            case 2:
                activity.setDestinationAddress(address);
                activity.addressUtils.setDestinationLatLng(latLng);
                break;
            default:
                activity.handleAddressResult(mode, address, latLng);
                return;
        }
        // Reached only for modes 1 and 2.
        activity.requestRouteIfReady();
    }
}
