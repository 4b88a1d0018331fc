package com.jalnoria.eber.ride;

import com.jalnoria.eber.models.responsemodels.ETAResponse;
import com.jalnoria.eber.models.singleton.CurrentTrip;
import com.jalnoria.eber.parser.TripDataHandler;
import com.jalnoria.eber.utils.AppLog;
import com.jalnoria.eber.utils.AppUtils;

/**
 * Stores the fare estimate from the reply in CurrentTrip. FareEstimateDialog later requires the
 * total and distance stored here to be above 0.
 */
class EtaCallback implements g.d_2<ETAResponse> {
    final MapFragment bookingActivity;

    EtaCallback(MapFragment mapFragment) {
        this.bookingActivity = mapFragment;
    }

    @Override
    public void a(g.b_2<ETAResponse> call, g.u<ETAResponse> response) {
        if (TripDataHandler.getInstance().isResponseValid(response)) {
            ETAResponse body = response.a();
            if (body.isSuccess()) {
                CurrentTrip currentTrip = CurrentTrip.getInstance();
                currentTrip.setEstimatedFareTotal(body.getEstimatedFare());
                currentTrip.setEstimatedFareDistance(Double.valueOf(body.getDistance()));
                currentTrip.setEstimatedFareTime((int) body.getTime());
                currentTrip.setTripType(Integer.valueOf(body.getTripType()));
                // The fare is formatted with the currency code held by CurrentTrip.
                this.bookingActivity.fareLabel.setText(this.bookingActivity.activity.currencyFormatter.getFormat(CurrentTrip.getInstance().getCurrencyCode()).format(body.getEstimatedFare()));
            }
            // Hidden for any accepted reply, whether it succeeded or not. The throwable path
            // leaves the dialog up.
            AppUtils.hideProgressDialog();
        }
    }

    @Override
    public void a(g.b_2<ETAResponse> call, Throwable throwable) {
        AppLog.logThrowable(MapFragment.class.getSimpleName(), throwable);
    }
}
