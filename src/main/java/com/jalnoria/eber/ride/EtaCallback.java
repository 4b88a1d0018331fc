/*
 * Handles MapFragment's fare-estimate reply. A successful body supplies fare, distance, time and
 * trip type to the CurrentTrip singleton, and the fare is shown in the fragment's label in the
 * trip's currency.
 */
package com.jalnoria.eber.ride;

import com.jalnoria.eber.models.responsemodels.ETAResponse;
import com.jalnoria.eber.models.singleton.CurrentTrip;
import com.jalnoria.eber.parser.TripDataHandler;
import com.jalnoria.eber.utils.AppLog;
import com.jalnoria.eber.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Stores the fare estimate from the reply in CurrentTrip. FixedFareDialog later requires the
 * total and distance stored here to be above 0.
 */
class EtaCallback implements Callback<ETAResponse> {
    final MapFragment owner;

    EtaCallback(MapFragment mapFragment) {
        this.owner = mapFragment;
    }

    @Override
    public void onResponse(Call<ETAResponse> call, Response<ETAResponse> response) {
        // A reply rejected by isResponseValid skips everything, including hiding the progress
        // dialog.
        if (TripDataHandler.getInstance().isResponseValid(response)) {
            ETAResponse body = response.body();
            if (body.isSuccess()) {
                CurrentTrip currentTrip = CurrentTrip.getInstance();
                currentTrip.setEstimatedFareTotal(body.getEstimatedFare());
                currentTrip.setEstimatedFareDistance(body.getDistance());
                // The (int) cast drops any fractional part toward zero.
                currentTrip.setEstimatedFareTime((int) body.getTime());
                currentTrip.setTripType(body.getTripType());
                // The currency code is read back from CurrentTrip rather than from the reply, so
                // the label uses whatever code the trip already holds.
                this.owner.fareLabel.setText(this.owner.activity.currencyFormatter.getCurrencyFormat(CurrentTrip.getInstance().getCurrencyCode()).format(body.getEstimatedFare()));
            }
            // Hidden for any accepted reply, whether it succeeded or not.
            AppUtils.hideProgressDialog();
        }
    }

    @Override
    public void onFailure(Call<ETAResponse> call, Throwable throwable) {
        AppLog.logThrowable(MapFragment.class.getSimpleName(), throwable);
        // A failure hides the progress dialog and leaves CurrentTrip and the fare label unchanged.
        AppUtils.hideProgressDialog();
    }
}
