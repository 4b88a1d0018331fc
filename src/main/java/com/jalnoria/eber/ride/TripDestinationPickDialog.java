/*
 * Address picker opened from the trip screen that applies a chosen destination. Only selections
 * with location type 2 are acted on; other types are ignored.
 */
package com.jalnoria.eber.ride;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.jalnoria.eber.components.AddressSelectionDialog;

class TripDestinationPickDialog extends AddressSelectionDialog {
    final TripFragment screen;

    TripDestinationPickDialog(TripFragment tripFragment, Context context, LatLng latAtCenter, String
            currentAddress, int addressSelectionType) {
        super(context, latAtCenter, currentAddress, addressSelectionType);
        this.screen = tripFragment;
    }

    @Override
    public void onAddressSelected(String address, LatLng coordinate, int locationType) {
        if (locationType == 2) {
            this.screen.updateDestination(coordinate, address);
            // If a destination marker exists it is just moved; without one, the screen is asked to
            // update its route point instead.
            if (this.screen.destinationMarker != null) {
                this.screen.destinationMarker.setPosition(coordinate);
            } else {
                this.screen.updateRoutePoint(coordinate);
            }
        }
    }
}
