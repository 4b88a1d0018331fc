/*
 * Turns a choice on the map pin picker into the booking map's new destination.
 */
package com.jalnoria.eber.ride;

import android.content.Context;

import com.jalnoria.eber.components.AddressSelectionDialog;
import com.google.android.gms.maps.model.LatLng;

/**
 * The map pin picker opened from the booking map's "set on map".
 */
class DestinationPickDialog extends AddressSelectionDialog {
    final MapFragment owner;

    DestinationPickDialog(MapFragment mapFragment, Context context, LatLng latLng, String address,
                          int addressType) {
        super(context, latLng, address, addressType);
        owner = mapFragment;
    }

    @Override
    public void onAddressSelected(String address, LatLng latLng, int addressType) {
        // A pick that lacks the address or the position is dropped, and the destination already
        // set stays.
        if (address != null && latLng != null) {
            owner.onDestinationPicked(address, latLng);
        }
    }
}
