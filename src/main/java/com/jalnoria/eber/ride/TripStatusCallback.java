/*
 * Reads a trip status reply for the map screen. A valid reply is stored through the network
 * helper. If it is accepted, the ride state resets and the provider-accepted value decides what
 * comes next; if it is refused, the schedule stops and the map screen handles the missing trip.
 */
package com.jalnoria.eber.ride;

import android.text.TextUtils;

import com.jalnoria.eber.MainDrawerActivity;
import com.jalnoria.eber.models.responsemodels.TripResponse;
import com.jalnoria.eber.models.singleton.AddressUtils;
import com.jalnoria.eber.parser.TripDataHandler;
import com.jalnoria.eber.utils.AppLog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class TripStatusCallback implements Callback<TripResponse> {
    final MapFragment host;

    TripStatusCallback(MapFragment mapFragment) {
        this.host = mapFragment;
    }

    @Override
    public void onResponse(Call<TripResponse> call, Response<TripResponse> response) {
        if (TripDataHandler.getInstance().isResponseValid(response)) {
            TripResponse tripResponse = response.body();
            if (this.host.activity.networkHelper.saveTripDetails(tripResponse)) {
                // The ride state follows the saved trip and any cancel question closes before the
                // accepted status is read.
                this.host.resetRideState();
                this.host.activity.dismissReasonDialog();
                // Values 0 and 2 go on to register the map screen as approval listener, 1 stops
                // the schedule and opens the trip screen, and any other value returns without
                // registering.
                switch (this.host.activity.currentTrip.getIsProviderAccepted()) {
                    case 0:
                        break;
                    case 1:
                        this.host.activity.stopSchedule();
                        this.host.activity.showTripFragment();
                        return;
                    case 2:
                        // For value 2 the pickup address is loaded only when the singleton holds
                        // none; both branches then leave the switch the same way.
                        if (TextUtils.isEmpty(AddressUtils.getInstance().getPickupAddress())) {
                            this.host.loadPickupAddress();
                            break;
                        }
                        break;
                    default:
                        return;
                }
                this.host.activity.setApprovalListener(this.host);
                return;
            }
            // A refused trip stops the schedule before onTripNotFound runs.
            this.host.activity.stopSchedule();
            this.host.onTripNotFound();
        }
    }

    @Override
    public void onFailure(Call<TripResponse> call, Throwable t) {
        // Failures are only logged, under the drawer activity's tag.
        AppLog.logThrowable(MainDrawerActivity.class.getSimpleName(), t);
    }
}
