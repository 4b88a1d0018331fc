/*
 * Applies a full trip detail reply to the trip screen. After a valid reply the views are reset and
 * the body is kept. saveTripDetails then picks one of two paths. If it accepts the trip, the
 * currency format, payment mode, vehicle image, map points, addresses, promo state, payment
 * gateways and status are all taken from the activity's current trip. If it refuses, open dialogs
 * close and the trip is marked cancelled.
 */
package com.jalnoria.eber.ride;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elite.user.R;
import com.jalnoria.eber.MainDrawerActivity;
import com.jalnoria.eber.models.responsemodels.TripResponse;
import com.jalnoria.eber.parser.TripDataHandler;
import com.jalnoria.eber.utils.AppLog;
import com.jalnoria.eber.utils.AppUtils;
import com.jalnoria.eber.utils.GlideRequestBuilder;
import com.jalnoria.eber.utils.GlideRequestsProvider;
import com.google.android.gms.maps.model.LatLng;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class TripDetailCallback implements Callback<TripResponse> {
    final TripFragment screen;

    TripDetailCallback(TripFragment tripFragment) {
        this.screen = tripFragment;
    }

    @Override
    public void onResponse(Call<TripResponse> call, Response<TripResponse> response) {
        if (TripDataHandler.getInstance().isResponseValid(response)) {
            // resetViews runs before the save check, so both paths below start from reset views.
            this.screen.resetViews();
            this.screen.tripResponse = response.body();
            // A body that fails validation means the trip is gone; it is handled as cancelled
            // below. The map may still be loading: the marker updates wait for it themselves.
            if (this.screen.activity.networkHelper.saveTripDetails(this.screen.tripResponse)) {
                // The price format is built from the trip's currency code and kept on the screen
                // for formatting amounts.
                this.screen.priceFormat = this.screen.activity.currencyFormatter
                        .getCurrencyFormat(this.screen.activity
                                .currentTrip.getCurrencyCode());
                // Payment mode 0 becomes true and any other mode becomes false.
                this.screen.updatePaymentMode(this.screen.activity.currentTrip
                        .getPaymentMode() == 0);
                GlideRequestBuilder<Drawable> request = GlideRequestsProvider.with(this.screen.activity
                        .getApplicationContext())
                        .load(this.screen.activity.currentTrip
                                .getDriverCarImage());
                // The vehicle image is sized to the vehicle pin dimensions, and
                // DiskCacheStrategy.ALL caches both the source and the resized result on disk.
                request.overrideDimensions(this.screen.activity.getResources()
                                .getDimensionPixelSize(R.dimen.vehicle_pin_width),
                        this.screen.activity
                                .getResources().getDimensionPixelSize(R.dimen
                                .vehicle_pin_height));
                request.setErrorDrawable(R.drawable.driver_car);
                // The default car stands in until the vehicle's own loads: the driver's marker
                // takes whatever the view holds when the driver's position first comes.
                request.placeholder(R.drawable.driver_car);
                request.setStrategy(DiskCacheStrategy.ALL);
                request.into(this.screen.driverCarImageView);
                // pickupLatLng holds the trip's source point, not the driver's position.
                this.screen.pickupLatLng = new LatLng(this.screen.activity.currentTrip
                        .getSrcLatitude(), this.screen.activity.currentTrip
                        .getSrcLongitude());
                // A destination is set only when both coordinates are non-zero; if either is 0.0,
                // destinationLatLng keeps its earlier value.
                if (!(this.screen.activity.currentTrip
                        .getDestLatitude() == 0.0d || this.screen.activity.currentTrip
                        .getDestLongitude() == 0.0d)) {
                    this.screen.destinationLatLng = new LatLng(this.screen.activity
                            .currentTrip.getDestLatitude(),
                            this.screen.activity.currentTrip
                                    .getDestLongitude());
                }
                // An empty driver name means provider info is not shown yet. Until
                // ProviderDetailCallback fills the name, each reply sets the trip number, titles
                // the activity and fetches provider info again.
                if (TextUtils.isEmpty(this.screen.driverNameView.getText().toString())) {
                    this.screen.tripNumberView.setText
                            (this.screen.activity.currentTrip
                                    .getTripNumber());
                    // The title is the text_trip_number string followed by the number; for
                    // example, "Trip " and trip number 1042 give "Trip 1042".
                    String tripTitle = new StringBuilder(String.valueOf(this.screen.activity
                            .getResources().getString(R.string.text_trip_number)))
                            .append(this.screen.activity.currentTrip
                                    .getTripNumber()).toString();
                    this.screen.activity.titleText.setText(tripTitle);
                    this.screen.fetchProviderInfo();
                }
                // Stores the distance unit label.
                this.screen.distanceUnit = AppUtils.getDistanceUnit(this.screen.activity, this
                        .screen.activity.currentTrip.getUnit());
                // Empty addresses leave the address views with their previous text; non-empty ones
                // are shortened by AppUtils.trimAddress.
                if (!TextUtils.isEmpty(this.screen.activity.currentTrip.getSrcAddress())) {
                    this.screen.pickupAddressView.setText(AppUtils.trimAddress(this
                            .screen.activity
                            .currentTrip.getSrcAddress()));
                }
                if (!TextUtils.isEmpty(this.screen.activity.currentTrip.getDestAddress())) {
                    this.screen.destinationAddressView.setText(AppUtils.trimAddress(this
                            .screen.activity
                            .currentTrip.getDestAddress()));
                }
                // Only a promo flag of 1 calls showPromoApplied.
                if (this.screen.activity.currentTrip.getIsPromoUsed() == 1) {
                    this.screen.showPromoApplied();
                }
                // onTripAction receives the raw accepted value before the status handling below.
                this.screen.onTripAction(this.screen.activity.currentTrip
                        .getIsProviderAccepted());
                // tripStatus -1 means no status has been recorded on this screen. The first reply
                // with provider status 1 or more records it and loads the payment gateways; while
                // tripStatus stays set, later replies skip this block, so gateways are not
                // appended again.
                if (this.screen.tripStatus == -1 && this.screen.activity
                        .currentTrip.getIsProviderStatus() >= 1) {
                    this.screen.tripStatus = this.screen.activity.currentTrip
                            .getIsProviderStatus();
                    this.screen.paymentGateways.addAll(this.screen.tripResponse
                            .getPaymentGateway());
                    this.screen.setupPaymentGateways(this.screen.paymentGateways);
                    this.screen.paymentAdapter.notifyDataSetChanged();
                }
                // The status change is handled on every accepted reply, after the one-time setup
                // above.
                this.screen.onTripStatusChanged(this.screen.activity.currentTrip
                        .getIsProviderStatus());
                AppUtils.hideProgressDialog();
                return;
            }
            // The trip is no longer valid: close open dialogs and treat it as cancelled.
            AppUtils.hideProgressDialog();
            // The cancel-reason and message dialogs close before the trip is flagged cancelled (1)
            // and the activity shows its cancelled dialog.
            this.screen.dismissCancelReasonDialog();
            this.screen.dismissMessageDialog();
            this.screen.activity.currentTrip.setIsTripCanceled(1);
            this.screen.activity.showTripCancelledDialog();
        }
    }

    @Override
    public void onFailure(Call<TripResponse> call, Throwable t) {
        // Failures are only logged, under the drawer activity's tag.
        AppLog.logThrowable(MainDrawerActivity.class.getSimpleName(), t);
    }
}
