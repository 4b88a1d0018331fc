/*
 * Two requests start from onCreate and load the trip detail and the travelled path independently.
 * setTripData stores the pickup and destination points, and setTripPath stores the route. Each
 * ends in drawTripOnMap, which onMapReady also calls; it returns until the map exists and
 * otherwise clears and redraws everything, so the last of the three events leaves the complete
 * picture whatever their order. setTripData and setTripSummaryData read the trip and tripService
 * fields rather than their argument, so those fields must be assigned before either runs. The
 * activity forwards its own lifecycle callbacks to the MapView.
 */
package com.jalnoria.eber;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RatingBar;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elite.user.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.jalnoria.eber.adapter.InvoiceAdapter;
import com.jalnoria.eber.components.MyFontEdittextView;
import com.jalnoria.eber.components.MyFontTextView;
import com.jalnoria.eber.models.datamodels.CityType;
import com.jalnoria.eber.models.datamodels.Provider;
import com.jalnoria.eber.models.datamodels.Trip;
import com.jalnoria.eber.models.responsemodels.TripHistoryDetailResponse;
import com.jalnoria.eber.parser.ApiClient;
import com.jalnoria.eber.parser.ApiService;
import com.jalnoria.eber.utils.AppLog;
import com.jalnoria.eber.utils.AppUtils;
import com.jalnoria.eber.utils.GlideRequestBuilder;
import com.jalnoria.eber.utils.GlideRequestsProvider;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One completed trip from the history: its addresses, driver and fare summary, a map with the
 * pickup and destination markers and the travelled path, and rating and help actions. The map
 * draws only once it is ready; the rest of the screen does not wait for it.
 */
public class TripHistoryDetailActivity extends BaseActivity implements OnMapReadyCallback {
    /**
     * Static, so every instance of this screen shares it; this class only ever sets it to true,
     * through setCameraMoving, just before fitting the camera.
     */
    static boolean cameraMoving;
    /**
     * Never assigned in this class; it must be set by the caller before setTripData or
     * setTripSummaryData, which dereference it without a null check.
     */
    Trip trip;
    /**
     * Also set from outside this class; handed unchanged to buildInvoiceItems.
     */
    CityType tripService;
    /**
     * Taken from the "currency" extra and prefixed to the total; a missing extra is null, which
     * string concatenation prints as "null".
     */
    String currencySymbol;
    Dialog ratingDialog;
    View ratingLayout;
    private String tripId;
    /**
     * Distance unit code from the "unit" extra, 1 when the extra is absent, turned into a label by
     * AppUtils.getDistanceUnit.
     */
    private int unit;
    private MapView mapView;
    private GoogleMap googleMap;
    /**
     * Null until the trip arrives, and stays null when its location list has fewer than two
     * values; drawTripOnMap skips a null point.
     */
    private LatLng pickupLatLng, destinationLatLng;
    /**
     * Final list refilled in place by setTripPath, so every redraw reads the latest route.
     */
    private final ArrayList<LatLng> tripPath = new ArrayList<>();
    private MyFontTextView tvTripDate, tvPickupAddress, tvDestinationAddress, tvTripTotal;
    private MyFontTextView tvDriverName, tvCarDetail;
    private MyFontTextView tvTotalTime, tvTotalDistance, tvPaymentMode;
    private ImageView ivDriverPhoto;
    private RecyclerView invoiceList;
    private RatingBar ratingBar;
    private MyFontEdittextView etRatingComment;

    static void setCameraMoving(boolean isMoving) {
        cameraMoving = isMoving;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_history_detail);
        initToolbarSimple();
        setToolbarTitle(getResources().getString(R.string.text_trip_detail));
        // The help icon opens TripHelpDialog through showHelpDialog.
        setToolbarIcon(AppCompatResources.getDrawable(this, R.drawable.ic_drawer_help),
                new TripHistoryDetailHelpClickListener(this));

        tripId = getIntent().getStringExtra("trip_id");
        unit = getIntent().getIntExtra("unit", 1);
        currencySymbol = getIntent().getStringExtra("currency");

        tvTripDate = (MyFontTextView) findViewById(R.id.tvHistoryDetailDate);
        tvPickupAddress = (MyFontTextView) findViewById(R.id.tvHistoryPickupAddress);
        tvDestinationAddress = (MyFontTextView) findViewById(R.id.tvHistoryDestinationAddress);
        tvTripTotal = (MyFontTextView) findViewById(R.id.tvHistoryDetailTotal);
        tvDriverName = (MyFontTextView) findViewById(R.id.tvHistoryDetailDriverName);
        tvCarDetail = (MyFontTextView) findViewById(R.id.tvHistoryCarDetail);
        ivDriverPhoto = (ImageView) findViewById(R.id.ivHistoryDriverPhoto);
        tvTotalTime = (MyFontTextView) findViewById(R.id.tvHistoryTotalTime);
        tvTotalDistance = (MyFontTextView) findViewById(R.id.tvHistoryTotalDistance);
        tvPaymentMode = (MyFontTextView) findViewById(R.id.tvHistoryPaymentMode);
        invoiceList = (RecyclerView) findViewById(R.id.rcvHistoryInvoice);
        invoiceList.setLayoutManager(new LinearLayoutManager(this));
        // With nested scrolling off, the invoice list passes scrolling on to its parent instead of
        // scrolling by itself.
        invoiceList.setNestedScrollingEnabled(false);
        // Shown once the trip is loaded and only if the driver is not rated yet.
        ratingLayout = findViewById(R.id.llHistoryRating);
        // A click here leads to showRatingDialog.
        ratingLayout.setOnClickListener(new TripHistoryDetailRatingClickListener(this));
        ratingLayout.setVisibility(View.GONE);

        mapView = (MapView) findViewById(R.id.mapHistoryDetail);
        // The MapView must get onCreate before getMapAsync.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);

        // Neither request waits for the map or for the other; their replies may come back in
        // either order.
        getTripDetail();
        getTripPath();
    }

    /**
     * Shows a progress dialog and posts user id, session token and trip id;
     * TripHistoryDetailResponseCallback handles the reply. A JSONException while building the body
     * is logged and no request is sent.
     */
    private void getTripDetail() {
        AppUtils.showProgressDialog(this,
                getResources().getString(R.string.msg_waiting_for_trip_detail), false, null);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", preferenceHelper.getUserId());
            jsonObject.put("token", preferenceHelper.getSessionToken());
            jsonObject.put("trip_id", tripId);
            ApiClient.getClient().create(ApiService.class)
                    .getTripDetail(ApiClient.toRequestBody(jsonObject))
                    .enqueue(new TripHistoryDetailResponseCallback(this));
        } catch (JSONException e) {
            AppLog.logException(TripHistoryDetailActivity.class.getSimpleName(), e);
        }
    }

    /**
     * Same body as getTripDetail but with no progress dialog; TripHistoryPathCallback passes the
     * reply's points to setTripPath.
     */
    private void getTripPath() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", preferenceHelper.getUserId());
            jsonObject.put("token", preferenceHelper.getSessionToken());
            jsonObject.put("trip_id", tripId);
            ApiClient.getClient().create(ApiService.class)
                    .getGoogleMapPath(ApiClient.toRequestBody(jsonObject))
                    .enqueue(new TripHistoryPathCallback(this));
        } catch (JSONException e) {
            AppLog.logException(TripHistoryDetailActivity.class.getSimpleName(), e);
        }
    }

    void setTripData(TripHistoryDetailResponse response) {
        try {
            // The server time is parsed as UTC and shown as the day-month-year text plus an am/pm
            // time; an unparsable time is logged and the date view keeps its current text.
            Date date = networkHelper.utcDateFormat.parse(trip.getUserCreateTime());
            tvTripDate.setText(networkHelper.dayMonthYearFormat.format(date) + " "
                    + networkHelper.timeAmPmFormat.format(date));
        } catch (ParseException e) {
            AppLog.logException(TripHistoryDetailActivity.class.getSimpleName(), e);
        }
        tvPickupAddress.setText(trip.getSourceAddress());
        tvDestinationAddress.setText(trip.getDestinationAddress());
        tvTripTotal.setText(currencySymbol + networkHelper.priceFormat.format(trip.getTotal()));
        // Only isProviderRated 0 shows the rating row; any other value hides it.
        ratingLayout.setVisibility(trip.getIsProviderRated() == 0 ? View.VISIBLE : View.GONE);
        // Example: [12.9, 77.6] becomes LatLng(12.9, 77.6); null or [12.9] becomes null and gets
        // no marker.
        pickupLatLng = toLatLng(trip.getSourceLocation());
        destinationLatLng = toLatLng(trip.getDestinationLocation());
        // Covers the case where the map became ready before this reply.
        drawTripOnMap();
    }

    void setProviderData(Provider provider) {
        tvDriverName.setText(provider.getFirstName() + " " + provider.getLastName());
        tvCarDetail.setText(provider.getCarModel() + " " + provider.getCarNumber());
        // The picture path is appended to the API base URL; the ellipse drawable shows while
        // loading and on error, and the image is requested at 200 by 200.
        GlideRequestBuilder<Drawable> builder = GlideRequestsProvider.with(this)
                .load(ApiClient.getBaseUrl() + provider.getPicture());
        builder.placeholder(R.drawable.ellipse);
        builder.overrideDimensions(200, 200);
        builder.setErrorDrawable(R.drawable.ellipse);
        builder.into(ivDriverPhoto);
    }

    void setTripSummaryData(TripHistoryDetailResponse response) {
        // Total time is a whole number directly followed by the minutes label; distance uses the
        // price format and a space before the unit label.
        tvTotalTime.setText(networkHelper.wholeNumberFormat.format(trip.getTotalTime())
                + getResources().getString(R.string.text_unit_mins));
        tvTotalDistance.setText(networkHelper.priceFormat.format(trip.getTotalDistance()) + " "
                + AppUtils.getDistanceUnit(this, unit));
        // Payment mode 0 shows card; every other value shows cash.
        tvPaymentMode.setText(getResources().getString(trip.getPaymentMode() == 0
                ? R.string.text_card : R.string.text_cash));
        // Invoice rows come from networkHelper, built from the trip, its service type and the
        // currency format for the trip's currency code.
        invoiceList.setAdapter(new InvoiceAdapter(networkHelper.buildInvoiceItems(this, trip,
                tripService, currencyFormatter.getCurrencyFormat(trip.getCurrencycode()),
                false)));
    }

    /**
     * Keeps the travelled points ([latitude, longitude] each) and draws them if the map is ready.
     */
    void setTripPath(List<List<Double>> points) {
        // Clearing first means a later reply replaces the route instead of extending it.
        tripPath.clear();
        for (List<Double> point : points) {
            // Each inner list is read as latitude at index 0 and longitude at index 1; one with
            // fewer than two values throws IndexOutOfBoundsException.
            tripPath.add(new LatLng(point.get(0), point.get(1)));
        }
        drawTripOnMap();
    }

    /**
     * Used for the trip's pickup and destination, which arrive as [latitude, longitude] lists.
     */
    private LatLng toLatLng(List<Double> location) {
        if (location == null || location.size() < 2) {
            return null;
        }
        return new LatLng(location.get(0), location.get(1));
    }

    /**
     * Draws the markers and the path and fits the camera to them. Before the map is ready this
     * does nothing; onMapReady calls it again.
     */
    private void drawTripOnMap() {
        // While the map is null the data just waits in fields.
        if (googleMap == null) {
            return;
        }
        // Clearing makes each call a full redraw, so the repeated calls from both replies and
        // onMapReady never stack duplicate markers or lines.
        googleMap.clear();
        LatLngBounds.Builder bounds = new LatLngBounds.Builder();
        // Guards bounds.build(), which throws IllegalStateException when no point was included.
        boolean hasPoints = false;
        if (pickupLatLng != null) {
            googleMap.addMarker(new MarkerOptions().position(pickupLatLng)
                    .icon(BitmapDescriptorFactory.fromBitmap(AppUtils
                            .getBitmapFromResource(this, R.drawable.pin_location_black))));
            bounds.include(pickupLatLng);
            hasPoints = true;
        }
        if (destinationLatLng != null) {
            googleMap.addMarker(new MarkerOptions().position(destinationLatLng)
                    .icon(BitmapDescriptorFactory.fromBitmap(AppUtils
                            .getBitmapFromResource(this, R.drawable.pin_location_red))));
            bounds.include(destinationLatLng);
            hasPoints = true;
        }
        if (!tripPath.isEmpty()) {
            // Drawn 15 pixels wide in the app's path colour; every point joins the bounds, so the
            // camera fits the whole route, not just its two ends.
            PolylineOptions pathOptions = new PolylineOptions().addAll(tripPath).width(15)
                    .color(ResourcesCompat.getColor(getResources(), R.color.color_app_blue_path, null));
            googleMap.addPolyline(pathOptions);
            for (LatLng point : tripPath) {
                bounds.include(point);
            }
            hasPoints = true;
        }
        if (hasPoints) {
            // The map view may not be laid out yet, so its size is given explicitly.
            setCameraMoving(true);
            // Width comes from the display and height from the map view's layout parameters, with
            // map_padding kept clear around the bounds.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(),
                    getResources().getDisplayMetrics().widthPixels,
                    mapView.getLayoutParams().height,
                    getResources().getDimensionPixelOffset(R.dimen.map_padding)));
        }
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // Turns off the map toolbar and attaches marker-click and camera-idle listeners built on
        // this activity before the first draw.
        googleMap = map;
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        googleMap.setOnMarkerClickListener(new TripMarkerClickListener(this));
        googleMap.setOnCameraIdleListener(new TripMapCameraIdleListener(this));
        // Draws whatever detail or path arrived before the map was ready.
        drawTripOnMap();
    }

    /**
     * Builds a new dialog on every call and rebinds ratingBar and etRatingComment to its views, so
     * onClick and giveRating always read the latest dialog.
     */
    void showRatingDialog() {
        ratingDialog = new Dialog(this);
        ratingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ratingDialog.setContentView(R.layout.dialog_history_rating);
        ratingBar = (RatingBar) ratingDialog.findViewById(R.id.rbHistoryRating);
        etRatingComment = (MyFontEdittextView) ratingDialog.findViewById(R.id.etHistoryComment);
        // Submit clicks land in this activity's onClick, which checks that a star was chosen.
        ratingDialog.findViewById(R.id.btnHistoryRatingSubmit).setOnClickListener(this);
        WindowManager.LayoutParams params = ratingDialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        ratingDialog.getWindow().setAttributes(params);
        ratingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ratingDialog.show();
    }

    /**
     * Shows a progress dialog, then sends the comment text and the star rating as a float with the
     * usual user, token and trip fields; TripHistoryDetailRatingCallback handles the reply.
     */
    private void giveRating() {
        AppUtils.showProgressDialog(this,
                getResources().getString(R.string.msg_waiting_for_ratting), false, null);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", preferenceHelper.getUserId());
            jsonObject.put("token", preferenceHelper.getSessionToken());
            jsonObject.put("trip_id", tripId);
            jsonObject.put("review", etRatingComment.getText().toString());
            jsonObject.put("rating", ratingBar.getRating());
            ApiClient.getClient().create(ApiService.class)
                    .giveRating(ApiClient.toRequestBody(jsonObject))
                    .enqueue(new TripHistoryDetailRatingCallback(this));
        } catch (JSONException e) {
            AppLog.logException(TripHistoryDetailActivity.class.getSimpleName(), e);
        }
    }

    void showHelpDialog() {
        new TripHelpDialog(this).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnHistoryRatingSubmit:
                // A rating of 0 means no star was chosen.
                if (ratingBar.getRating() != 0) {
                    giveRating();
                } else {
                    AppUtils.showToast(getResources().getString(R.string.msg_give_ratting), this);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onToolbarNavigationClick() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Set after super so the slide animation applies to this closing transition; the toolbar
        // back arrow goes through here too.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Losing the connection shows the base class's internet dialog and regaining it dismisses it;
     * GPS changes work the same way with the GPS dialog.
     */
    @Override
    public void onConnectionChanged(boolean isConnected) {
        if (isConnected) {
            dismissInternetDialog();
        } else {
            showInternetDialog();
        }
    }

    @Override
    public void onClientApproved() {
        onNetworkChanged();
    }

    @Override
    public void onClientDeclined() {
        onLocationProvidersChanged();
    }

    @Override
    public void onGpsStatusChanged(boolean isGpsEnabled) {
        if (isGpsEnabled) {
            dismissGpsDialog();
        } else {
            showGpsDialog();
        }
    }

    /**
     * The map view is resumed after super, and approval and connectivity listeners are registered
     * again on every resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        setApprovalListener(this);
        setConnectivityListener(this);
    }

    @Override
    protected void onPause() {
        // Pause and destroy reach the map view before super, the reverse of the resume order.
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the map view save its own state into the same bundle it later receives in onCreate.
        mapView.onSaveInstanceState(outState);
    }
}
