/*
 * Drives the home booking screen around shared state in activity.addressUtils and the CurrentTrip
 * singleton. A new pickup fetches its city's vehicle types (CityTypesCallback into setCityTypes),
 * and that selects a type, which asks for a fare estimate and starts a timer. The timer posts to a
 * main-thread handler that fetches nearby drivers, draws their cars and follows them over the
 * realtime socket. Ride now and ride later both build one trip request in createTrip. A ride-now
 * request sets tripPending, which swaps the booking UI for the waiting panel and polls the trip
 * status on the activity's schedule until it is taken, cancelled or not found. onStart subscribes
 * to broadcasts, the socket and the status check, and onStop undoes each of them.
 */
package com.jalnoria.eber.ride;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elite.user.R;
import com.jalnoria.eber.DestinationSelectionActivity;
import com.jalnoria.eber.MainDrawerActivity;
import com.jalnoria.eber.adapter.SpeakingLanguageAdapter;
import com.jalnoria.eber.adapter.PackageAdapter;
import com.jalnoria.eber.adapter.VehicleTypeAdapter;
import com.jalnoria.eber.components.DocumentDialogBase;
import com.jalnoria.eber.listeners.ApprovalListener;
import com.jalnoria.eber.listeners.RecyclerItemTouchListener;
import com.jalnoria.eber.models.datamodels.CityType;
import com.jalnoria.eber.models.datamodels.CityTypeRental;
import com.jalnoria.eber.models.datamodels.CorporateDetail;
import com.jalnoria.eber.models.datamodels.Language;
import com.jalnoria.eber.models.datamodels.Provider;
import com.jalnoria.eber.models.responsemodels.IsSuccessResponse;
import com.jalnoria.eber.models.singleton.AddressUtils;
import com.jalnoria.eber.models.singleton.CurrentTrip;
import com.jalnoria.eber.parser.ApiClient;
import com.jalnoria.eber.parser.ApiService;
import com.jalnoria.eber.routing.MapHelper;
import com.jalnoria.eber.utils.AppLog;
import com.jalnoria.eber.utils.AppUtils;
import com.jalnoria.eber.utils.GlideRequestsProvider;
import com.jalnoria.eber.utils.LatLngInterpolator;
import com.jalnoria.eber.utils.RealtimeManager;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import io.socket.emitter.Emitter;

/**
 * The home booking map. The top card shows the pickup and the destination; tapping either opens
 * DestinationSelectionActivity, and a destination opens the booking panel (a bottom sheet) with
 * the city's vehicle types, the fare estimate, the driver languages, the payment mode and the
 * ride now / ride later buttons. A created trip is then watched until a driver accepts it.
 * Without Google Play services the map never becomes ready; everything that draws on it waits
 * for googleMap, while addresses, types, fares and trips go through the server alone.
 */
public class MapFragment extends BaseFragment implements OnMapReadyCallback,
        MapHelper.RouteCallback, MainDrawerActivity.ScheduleTickListener,
        MainDrawerActivity.MainDrawerResultCallback, ApprovalListener, Handler.Callback {

    /**
     * Request code of DestinationSelectionActivity; MainDrawerActivity handles 2 and 32 itself.
     */
    private static final int REQUEST_DESTINATION = 40;
    /**
     * The first tick runs at once; after that, each tick starts this many seconds after the
     * previous one finished.
     */
    private static final long PROVIDER_REFRESH_SECONDS = 10;
    /**
     * Length in milliseconds of each car slide in animateMarker.
     */
    private static final long MARKER_ANIMATION_DURATION = 3000;

    public View mainPanel;
    private MapView mapView;
    /**
     * Null until onMapReady; the methods here that add to or move the map check it first.
     */
    GoogleMap googleMap;
    /**
     * When it is set before the map is ready, onMapReady moves the camera there before anything
     * else is drawn.
     */
    CameraPosition cameraPosition;
    BitmapDescriptor carIcon;
    /**
     * Gets the map in onMapReady; until then clearMarkers does nothing.
     */
    final MarkerHelper markerHelper = new MarkerHelper();
    final List<Polyline> polylines = new ArrayList<>();
    /**
     * Driver id to car marker, filled by updateProviderList.
     */
    final Map<String, Marker> providerMarkers = new HashMap<>();
    final List<Provider> providers = new ArrayList<>();
    /**
     * Socket event names joined in updateProviderList, kept so unsubscribeProviders leaves exactly
     * those.
     */
    private final ArrayList<String> providerChannels = new ArrayList<>();
    private Marker pickupMarker, destinationMarker;
    private MapHelper mapHelper;
    /**
     * Raised by onPickupLocationChanged; it is read by the reply classes of this package, not by
     * this class.
     */
    boolean pendingInitialCamera;

    BottomSheetBehavior<View> bottomSheetBehavior;
    /**
     * The bottom sheet; bookingPanel is its content.
     */
    View sheetView;
    private View bookingPanel;
    View targetFab, etaView;
    /**
     * The trip sheet's promo, chat and SOS buttons: the booking map has none, so they stay unset
     * and BottomSheetCallback, which scales them, is not attached here.
     */
    View promoFab, chatFab, sosButton;
    TextView etaLabel, fareLabel;
    Button rideNowButton;
    private Button rideLaterButton;
    private TextView pickupAddressView, destinationAddressView, paymentModeView,
            corporatePhoneView, documentPanel;
    private View clearDestinationView, waitingPanel, corporateLayout, corporateActions,
            corporateApproveButton, corporateRejectButton;
    private CheckBox rentalCheck;
    View languageLayout;
    SpeakingLanguageAdapter languageAdapter;
    private RecyclerView vehicleTypeList;
    private VehicleTypeAdapter vehicleTypeAdapter;
    private final ArrayList<CityType> cityTypes = new ArrayList<>();
    private CityType selectedCityType;
    /**
     * -1 means nothing is selected; setCityTypes returns it to -1 before choosing a type in the
     * new list.
     */
    private int selectedTypeIndex = -1;

    /**
     * The rental package dialog.
     */
    Dialog rentalPackageDialog;
    private DocumentDialogBase clearDestinationDialog, fareDialog, retryDialog, documentDialog;
    private FareInfoDialog fareInfoDialog;
    /**
     * Kept so setPaymentMode can close the dialog once a mode is chosen in it.
     */
    private BookingPaymentModeListener paymentDialog;
    DatePickerDialog datePickerDialog;
    /**
     * Now, taken when ride later is pressed; the time picker compares the chosen date with it.
     */
    Calendar calendar;
    /**
     * The ride-later date and time; createTrip sends it as start_time.
     */
    private Calendar scheduleCalendar;

    /**
     * Ticks of the nearby-driver refresh; PostToHandlerRunnable posts them from the timer thread.
     */
    Handler handler;
    /**
     * Single-thread timer of the driver search; null while stopped.
     */
    private ScheduledExecutorService providerTimer;
    /**
     * Checked on every handler tick, so a tick already posted after the search stopped does
     * nothing.
     */
    private boolean searching;
    /**
     * A ride-now request has been made and no driver has taken it yet.
     */
    boolean tripPending;
    /**
     * Only takes effect at the next setPanelEnabled call.
     */
    private boolean rideNowAvailable;
    /**
     * -1 until onActivityCreated sets it; after that, 0 for card or 1 for cash.
     */
    private int paymentMode = -1;
    /**
     * Filled by a geocoder; its country name is added to the city types request when present.
     */
    private Address pickupAddressDetail;
    /**
     * The last body sent to createTrip, which retryTrip sends again unchanged.
     */
    private JSONObject lastTripRequest;
    private LocalBroadcastManager localBroadcastManager;
    private BookingReceiver bookingReceiver;
    private RealtimeManager realtimeManager;
    /**
     * One listener object serves every driver channel, so off() in unsubscribeProviders matches
     * the object that on() added.
     */
    private final Emitter.Listener providerLocationListener = new ProviderLocationListener(this);
    /**
     * The corporate request the user last rejected.
     */
    private String rejectedCorporateId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler runs on the main looper, so ticks posted from the timer thread reach
        // handleMessage on the UI thread.
        handler = new Handler(Looper.getMainLooper(), this);
        mapHelper = new MapHelper(activity, this);
        realtimeManager = RealtimeManager.getInstance();
        localBroadcastManager = LocalBroadcastManager.getInstance(activity);
        // These objects outlive the view; the receiver is only registered between onStart and
        // onStop.
        bookingReceiver = new BookingReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map, container, false);
        mapView = view.findViewById(R.id.mapView);
        mainPanel = view.findViewById(R.id.llMapAddress);
        pickupAddressView = view.findViewById(R.id.tvMapPickupAddress);
        destinationAddressView = view.findViewById(R.id.tvMapDestinationAddress);
        clearDestinationView = view.findViewById(R.id.ivClearDestination);
        targetFab = view.findViewById(R.id.ivTargetLocation);
        documentPanel = view.findViewById(R.id.tvDocumentPanel);
        waitingPanel = view.findViewById(R.id.llWaitingForDriver);
        sheetView = view.findViewById(R.id.llBookingSheet);
        bookingPanel = view.findViewById(R.id.llBookingPanel);
        etaView = view.findViewById(R.id.llEta);
        etaLabel = view.findViewById(R.id.tvEta);
        fareLabel = view.findViewById(R.id.tvFareEstimate);
        vehicleTypeList = view.findViewById(R.id.rcvVehicleTypes);
        rentalCheck = view.findViewById(R.id.cbRental);
        languageLayout = view.findViewById(R.id.llLanguages);
        paymentModeView = view.findViewById(R.id.tvPaymentMode);
        corporateLayout = view.findViewById(R.id.llCorporate);
        corporateActions = view.findViewById(R.id.llCorporateActions);
        corporatePhoneView = view.findViewById(R.id.tvCorporatePhone);
        corporateApproveButton = view.findViewById(R.id.btnCorporateApprove);
        corporateRejectButton = view.findViewById(R.id.btnCorporateReject);
        rideNowButton = view.findViewById(R.id.btnRideNow);
        rideLaterButton = view.findViewById(R.id.btnRideLater);

        // The adapter wraps cityTypes itself, so setCityTypes updates it by changing that list and
        // notifying.
        vehicleTypeAdapter = new VehicleTypeAdapter(activity, activity, cityTypes);
        vehicleTypeList.setLayoutManager(new LinearLayoutManager(activity,
                LinearLayoutManager.HORIZONTAL, false));
        vehicleTypeList.setAdapter(vehicleTypeAdapter);
        // Taps and long presses on the vehicle list both go through EstimateItemClickListener.
        vehicleTypeList.addOnItemTouchListener(new RecyclerItemTouchListener(activity,
                vehicleTypeList, new EstimateItemClickListener(this)));

        RecyclerView languageList = view.findViewById(R.id.rcvLanguages);
        // The adapter shows CurrentTrip's speaking languages; createTrip later reads which of
        // those same entries are selected.
        languageAdapter = new SpeakingLanguageAdapter(activity, activity.currentTrip.getSpeakingLanguages(),
                new ArrayList<String>());
        languageList.setLayoutManager(new LinearLayoutManager(activity));
        languageList.setAdapter(languageAdapter);

        bottomSheetBehavior = BottomSheetBehavior.from(sheetView);
        // The root view takes focus so that hardware key events, the back key among them, reach
        // BackKeyListener.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new BackKeyListener(this));

        pickupAddressView.setOnClickListener(this);
        destinationAddressView.setOnClickListener(this);
        clearDestinationView.setOnClickListener(this);
        // Destination later and set on map have listeners of their own; the remaining views go
        // through onClick.
        view.findViewById(R.id.btnDestLater).setOnClickListener(new DestLaterClickListener(this));
        view.findViewById(R.id.btnDestOnMap).setOnClickListener(new ShowDestOnMapListener(this));
        view.findViewById(R.id.btnCancelRequest).setOnClickListener(this);
        targetFab.setOnClickListener(this);
        documentPanel.setOnClickListener(this);
        rentalCheck.setOnClickListener(this);
        paymentModeView.setOnClickListener(this);
        rideNowButton.setOnClickListener(this);
        rideLaterButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The activity's content layout is restored before the map view is created on top of it.
        activity.restoreContentLayout();
        mapView.onCreate(savedInstanceState);
        // The map arrives later in onMapReady, and everything drawn before then waits for it.
        mapView.getMapAsync(this);
        // Cash is chosen when the city takes cash (getPaymentCash() is 1), card otherwise;
        // setPaymentMode then corrects a mode the city does not offer.
        setPaymentMode(activity.preferenceHelper.getPaymentCash() == 1 ? 1 : 0);
        refreshAddresses();
        updateCorporateView();
        // The screen opens on the address card; the panel only opens once a destination or
        // destination later is chosen.
        setBookingPanelVisible(false);
        fetchSavedAddresses();
        fetchLanguages();
        // A pickup already held in addressUtils loads its city's types at once instead of waiting
        // for a new location.
        if (activity.addressUtils.getPickupLatLng() != null) {
            onPickupLocationChanged();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        mapView.onStart();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("eber.client.ACCEPTED");
        intentFilter.addAction("eber.client.NO_PROVIDER_FOUND");
        intentFilter.addAction("eber.client.ACTION_NEW_CORPORATE_REQUEST");
        // Registered here and unregistered in onStop, so these broadcasts are only handled while
        // the fragment is started.
        localBroadcastManager.registerReceiver(bookingReceiver, intentFilter);
        activity.setApprovalListener(this);
        realtimeManager.connect();
        // The target button in onClick runs the same check.
        activity.locationHelper.checkGps(activity, new LocationActionCallback(this));
        // A trip asked for before the app was closed may still be waiting for a driver.
        fetchTripStatus();
        // The driver search resumes when a type is already chosen and no ride-now request is
        // waiting; with a request waiting, the status reply decides what shows.
        if (selectedCityType != null && !tripPending) {
            setSearching(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        // The map view is paused before the fragment's own pause.
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        // Undoes onStart: the receiver, the driver timer, the socket channels and connection, and
        // the activity's trip status schedule are all stopped.
        super.onStop();
        mapView.onStop();
        localBroadcastManager.unregisterReceiver(bookingReceiver);
        stopProviderRefresh();
        unsubscribeProviders();
        realtimeManager.disconnect();
        activity.setScheduleListener(null);
        activity.stopSchedule();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The map view writes its state into the same bundle before the fragment does.
        mapView.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        // The dialogs are closed before the map view is destroyed, so none is left open over a
        // view that is gone.
        dismissDialogs();
        mapView.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvMapPickupAddress:
                // Field 1 focuses the pickup in DestinationSelectionActivity; a tap on the
                // destination goes through setDestination, which opens it with 2.
                openDestinationSelection(1);
                break;
            case R.id.tvMapDestinationAddress:
                setDestination("setDestFromBar");
                break;
            case R.id.ivClearDestination:
                showClearDestinationDialog();
                break;
            case R.id.ivTargetLocation:
                activity.locationHelper.checkGps(activity, new LocationActionCallback(this));
                break;
            case R.id.tvDocumentPanel:
                toggleDocuments(true);
                break;
            case R.id.cbRental:
                // The checkbox's state after the click decides whether rental mode is on.
                setRentalMode(rentalCheck.isChecked());
                break;
            case R.id.tvPaymentMode:
                showPaymentModeDialog();
                break;
            case R.id.btnRideNow:
                onRideNowClick();
                break;
            case R.id.btnRideLater:
                openDatePicker();
                break;
            case R.id.btnCancelRequest:
                // Cancelling a waiting request goes through the activity's reason dialog; its
                // result comes back in onCancelResult.
                activity.showCancelReasonDialog(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // Everything that needed the map is caught up here: the saved camera, the car icon, the
        // pins and the route for addresses chosen before the map was ready. The camera then moves
        // to the current location without animation.
        googleMap = map;
        // The helper shares the map so clearMarkers can act on it.
        markerHelper.map = map;
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        googleMap.setOnMarkerClickListener(new MarkerClickListener(this));
        if (cameraPosition != null) {
            googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
        loadCarIcon();
        refreshMarkers();
        drawRoute(activity.addressUtils.getPickupLatLng(),
                activity.addressUtils.getDestinationLatLng(), true);
        moveToCurrentLocation(false);
    }

    /**
     * The car icon of the selected vehicle type; CarIconLoadListener falls back to driver_car.
     * Bitmap descriptors need the map, so this waits for it.
     */
    private void loadCarIcon() {
        if (googleMap == null) {
            return;
        }
        // The type's image path is relative and is joined to the API base url; with no type
        // selected the url is null.
        String url = selectedCityType == null ? null
                : ApiClient.getBaseUrl() + selectedCityType.getTypeDetails().getTypeImageUrl();
        // submit() loads the bitmap in the background, and the result goes to CarIconLoadListener,
        // which holds this fragment.
        GlideRequestsProvider.with(activity).asBitmap().load(url)
                .listener(new CarIconLoadListener(this)).submit();
    }

    // ---- location and addresses ----

    /**
     * Centres the map on the last known location (LastLocationSuccessListener), which also takes
     * it as the pickup while no booking is open. Nothing happens before the map is ready.
     */
    void moveToCurrentLocation(boolean animate) {
        // A call made before onMapReady is dropped, and onMapReady makes it again once the map
        // exists.
        if (googleMap != null && isAdded()) {
            activity.locationHelper.getLastLocation(activity,
                    new LastLocationSuccessListener(this, animate));
        }
    }

    /**
     * Result of the location settings request (code 32).
     */
    public void onLocationSettingsResult(boolean isEnabled) {
        // Only an accepted settings request recentres, with animation; a refusal leaves the map
        // where it is.
        if (isEnabled) {
            moveToCurrentLocation(true);
        }
    }

    /**
     * The pickup point has changed: the vehicle types of its city are loaded again, and the
     * first nearby-driver answer frames pickup and driver.
     */
    void onPickupLocationChanged() {
        // Raised before the new types are fetched, so the next nearby-driver answer knows to frame
        // the camera.
        pendingInitialCamera = true;
        refreshAddresses();
        refreshMarkers();
        fetchCityTypes();
    }

    /**
     * Looks the pickup's address up with Google geocoding (GeocodeCallback), or, with no pickup
     * point yet, from the current location.
     */
    void loadPickupAddress() {
        LatLng pickup = activity.addressUtils.getPickupLatLng();
        if (pickup == null) {
            moveToCurrentLocation(false);
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        // Sent as "lat,lng"; for example, a pickup at 12.5, 77.25 gives 12.5,77.25.
        params.put("latlng", pickup.latitude + "," + pickup.longitude);
        params.put("key", activity.preferenceHelper.getGoogleKey());
        // A separate Retrofit client is built for the maps url instead of the app's shared client.
        new ApiClient().createRetrofit(ApiClient.getMapsUrl())
                .create(ApiService.class).getGeocode(params)
                .enqueue(new GeocodeCallback(this));
    }

    void setGeocodedAddress(Address address) {
        // Kept for the country name that fetchCityTypes sends.
        pickupAddressDetail = address;
    }

    void setFormattedAddress(String formattedAddress) {
        // The text becomes the pickup address in addressUtils, and the card is redrawn from there.
        activity.addressUtils.setPickupAddress(formattedAddress);
        refreshAddresses();
    }

    /**
     * Shows the pickup, the destination and whether the destination can be cleared.
     */
    void refreshAddresses() {
        AddressUtils addressUtils = activity.addressUtils;
        pickupAddressView.setText(addressUtils.getPickupAddress());
        destinationAddressView.setText(addressUtils.getDestinationAddress());
        // The clear button shows only when there is destination text; null or empty hides it.
        clearDestinationView.setVisibility(TextUtils.isEmpty(addressUtils.getDestinationAddress())
                ? View.GONE : View.VISIBLE);
    }

    private void fetchSavedAddresses() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", activity.preferenceHelper.getUserId());
            jsonObject.put("token", activity.preferenceHelper.getSessionToken());
            // The saved addresses' reply goes to SaveAddressCallback; nothing here waits on it.
            ApiClient.getClient().create(ApiService.class)
                    .getHomeAddress(ApiClient.toRequestBody(jsonObject))
                    .enqueue(new SaveAddressCallback(this));
        } catch (JSONException e) {
            AppLog.logException(MapFragment.class.getSimpleName(), e);
        }
    }

    private void openDestinationSelection(int focusedField) {
        Intent intent = new Intent(activity, DestinationSelectionActivity.class);
        intent.putExtra(DestinationSelectionActivity.EXTRA_FOCUSED_FIELD, focusedField);
        // Started from the fragment, so the result arrives in this fragment's onActivityResult
        // with REQUEST_DESTINATION.
        startActivityForResult(intent, REQUEST_DESTINATION);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_DESTINATION) {
            // The pickup is treated as changed on any return, even a cancelled one, so the types
            // and pins are reloaded.
            onPickupLocationChanged();
            // Only an OK result whose EXTRA_ROUTE is 1 also counts as a new destination.
            if (resultCode == Activity.RESULT_OK && data != null
                    && data.getIntExtra(DestinationSelectionActivity.EXTRA_ROUTE, 0) == 1) {
                onDestinationChanged();
            }
        }
    }

    /**
     * Chooses how the destination is given: "setDestFromBar" opens the search screen,
     * "setDestOnMap" a map pin picker, and "setDestLater" books without one.
     */
    void setDestination(String action) {
        switch (action) {
            case "setDestFromBar":
                openDestinationSelection(2);
                break;
            case "setDestOnMap":
                // The pin picker opens at the current destination, or at the pickup when no
                // destination is set.
                LatLng start = activity.addressUtils.getDestinationLatLng() != null
                        ? activity.addressUtils.getDestinationLatLng()
                        : activity.addressUtils.getPickupLatLng();
                new DestinationPickDialog(this, activity, start,
                        activity.addressUtils.getDestinationAddress(), 2).show();
                break;
            case "setDestLater":
                // Booking without a destination still needs a pickup; without one the user is sent
                // to choose it.
                if (activity.addressUtils.getPickupLatLng() == null) {
                    AppUtils.showToast(getString(R.string.msg_plz_select_pic_up_add), activity);
                    openDestinationSelection(1);
                } else {
                    setBookingPanelVisible(true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * A destination picked on the map pin picker.
     */
    void onDestinationPicked(String address, LatLng latLng) {
        // Both values go into addressUtils, which the route, the estimate and the trip request
        // read.
        activity.addressUtils.setDestinationAddress(address);
        activity.addressUtils.setDestinationLatLng(latLng);
        onDestinationChanged();
    }

    private void onDestinationChanged() {
        refreshAddresses();
        // The old route is removed before a new one is asked for, since onRouteReady only adds
        // polylines.
        clearRoute();
        refreshMarkers();
        drawRoute(activity.addressUtils.getPickupLatLng(),
                activity.addressUtils.getDestinationLatLng(), true);
        // The booking panel opens only once a pickup is known.
        if (activity.addressUtils.getPickupLatLng() != null) {
            setBookingPanelVisible(true);
        }
        refreshEstimate();
    }

    private void showClearDestinationDialog() {
        // An open clear dialog is not stacked.
        if (clearDestinationDialog != null && clearDestinationDialog.isShowing()) {
            return;
        }
        clearDestinationDialog = new ClearDestinationDialog(this, activity, getString(R.string.text_destination),
                getString(R.string.msg_remove_destination), getString(R.string.text_yes),
                getString(R.string.text_no));
        clearDestinationDialog.show();
    }

    void clearDestination() {
        activity.addressUtils.setDestinationAddress(null);
        activity.addressUtils.setDestinationLatLng(null);
        // The saved estimate is zeroed, so the fare details of the selected type show 0 and not
        // the old route's fare.
        CurrentTrip.getInstance().setEstimatedFareTotal(0);
        CurrentTrip.getInstance().setEstimatedFareDistance(0);
        clearRoute();
        refreshMarkers();
        refreshAddresses();
        // refreshEstimate then finds no destination and blanks the fare label.
        refreshEstimate();
    }

    void dismissClearDestinationDialog() {
        if (clearDestinationDialog != null && clearDestinationDialog.isShowing()) {
            clearDestinationDialog.dismiss();
        }
    }

    // ---- booking panel ----

    boolean isBookingPanelVisible() {
        // The panel's visibility is the only record of whether booking is open.
        return bookingPanel.getVisibility() == View.VISIBLE;
    }

    /**
     * Switches between the address card and the booking panel. The toolbar's navigation icon
     * becomes a back arrow while booking; MainDrawerActivity.onToolbarNavigationClick then closes the panel.
     */
    public void setBookingPanelVisible(boolean isVisible) {
        if (isVisible) {
            mainPanel.setVisibility(View.GONE);
            bookingPanel.setVisibility(View.VISIBLE);
            // Opening shows the sheet even before types arrive.
            setTripSheetVisible(true);
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            activity.updateNavigationIcon(true);
        } else {
            mainPanel.setVisibility(View.VISIBLE);
            bookingPanel.setVisibility(View.GONE);
            // Closing keeps the sheet only when the city has vehicle types.
            setTripSheetVisible(!cityTypes.isEmpty());
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            activity.updateNavigationIcon(false);
        }
    }

    /**
     * The bottom sheet shows once the pickup's city has vehicle types.
     */
    void setTripSheetVisible(boolean isVisible) {
        sheetView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Ride now and ride later are off while the account's documents are declined.
     */
    void setPanelEnabled(boolean isEnabled) {
        rideLaterButton.setEnabled(isEnabled);
        // Ride now needs both the account allowed and rideNowAvailable. For example, with
        // documents in order but rideNowAvailable false, ride later works while ride now stays off
        // at half opacity.
        rideNowButton.setEnabled(isEnabled && rideNowAvailable);
        rideNowButton.setAlpha(rideNowButton.isEnabled() ? 1.0f : 0.5f);
    }

    void setRideNowAvailable(boolean isAvailable) {
        // Stored only; setPanelEnabled applies it.
        rideNowAvailable = isAvailable;
    }

    private void fetchCityTypes() {
        LatLng pickup = activity.addressUtils.getPickupLatLng();
        // Without a pickup no request is made, and the listed types stay as they were.
        if (pickup == null) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", activity.preferenceHelper.getUserId());
            jsonObject.put("token", activity.preferenceHelper.getSessionToken());
            jsonObject.put("latitude", pickup.latitude);
            jsonObject.put("longitude", pickup.longitude);
            // The country name is sent only once a geocoder has filled pickupAddressDetail;
            // country_code comes from addressUtils in every case.
            if (pickupAddressDetail != null) {
                jsonObject.put("country", pickupAddressDetail.getCountryName());
            }
            jsonObject.put("country_code", activity.addressUtils.getCountryCode());
            ApiClient.getClient().create(ApiService.class)
                    .getTypes(ApiClient.toRequestBody(jsonObject))
                    .enqueue(new CityTypesCallback(this));
        } catch (JSONException e) {
            AppLog.logException(MapFragment.class.getSimpleName(), e);
        }
    }

    /**
     * The city's vehicle types (saved by TripDataHandler.saveCityTypes); an empty list means no
     * service at the pickup.
     */
    void setCityTypes(List<CityType> types) {
        cityTypes.clear();
        // A null list is treated as empty.
        if (types != null) {
            cityTypes.addAll(types);
        }
        // The old selection is dropped because its index points into the previous list.
        selectedTypeIndex = -1;
        selectedCityType = null;
        rentalCheck.setVisibility(hasRentalTypes() ? View.VISIBLE : View.GONE);
        // Rental mode is switched off when the new city has no rental types, so firstTypeIndex
        // does not look for one that is not there.
        if (!hasRentalTypes()) {
            rentalCheck.setChecked(false);
            CurrentTrip.getInstance().setVehiclePriceType(0);
        }
        // The adapter's compact layout follows rental mode.
        vehicleTypeAdapter.setCompactMode(CurrentTrip.getInstance().getVehiclePriceType() == 1);
        vehicleTypeAdapter.notifyDataSetChanged();
        // Called again with the current mode, which applies the payment fallback rules for this
        // city and closes an open payment dialog.
        setPaymentMode(paymentMode);
        if (cityTypes.isEmpty()) {
            setSearching(false);
            setTripSheetVisible(false);
            AppUtils.showToast(getString(R.string.msg_no_service_here), activity);
        } else {
            setTripSheetVisible(true);
            // For example, with rental on and types [normal, rental], firstTypeIndex gives 1 and
            // that type is selected.
            selectVehicle(firstTypeIndex(), CurrentTrip.getInstance().getVehiclePriceType(), true);
        }
    }

    private boolean hasRentalTypes() {
        for (CityType cityType : cityTypes) {
            if (cityType.getVehiclePriceType() == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Outside rental mode this gives 0 for any non-empty list; in rental mode it gives the first
     * type with price type 1. When nothing matches it gives 0, and selectVehicle then rejects
     * index 0 in rental mode.
     */
    private int firstTypeIndex() {
        for (int i = 0; i < cityTypes.size(); i++) {
            if (CurrentTrip.getInstance().getVehiclePriceType() != 1
                    || cityTypes.get(i).getVehiclePriceType() == 1) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Rental mode books packages: only the types with price type 1 are listed.
     */
    private void setRentalMode(boolean isRental) {
        // Price type 1 is rental and 0 is the normal kind, as set from the checkbox.
        CurrentTrip.getInstance().setVehiclePriceType(isRental ? 1 : 0);
        vehicleTypeAdapter.setCompactMode(isRental);
        // Forced, so the estimate and driver search restart even when the same index comes back.
        selectVehicle(firstTypeIndex(), CurrentTrip.getInstance().getVehiclePriceType(), true);
    }

    /**
     * Selects the vehicle type at position for the given price type; a tap on the type already
     * selected does nothing unless forced.
     */
    void selectVehicle(int position, int vehiclePriceType, boolean isForced) {
        // Out-of-range positions are ignored; on an empty list no position is valid.
        if (position < 0 || position >= cityTypes.size()
                || (!isForced && position == selectedTypeIndex)) {
            return;
        }
        // In rental mode a type without price type 1 cannot be chosen.
        if (vehiclePriceType == 1 && cityTypes.get(position).getVehiclePriceType() != 1) {
            return;
        }
        // Only one type carries isSelected at a time.
        for (CityType cityType : cityTypes) {
            cityType.isSelected = false;
        }
        selectedTypeIndex = position;
        selectedCityType = cityTypes.get(position);
        selectedCityType.isSelected = true;
        vehicleTypeAdapter.notifyDataSetChanged();
        // The fare label is blanked until the estimate for the new type arrives.
        fareLabel.setText("");
        // The car icon follows the newly selected type.
        loadCarIcon();
        refreshEstimate();
        // With a ride-now request waiting, the search stays off.
        if (!tripPending) {
            // The refresh starts over, so the new type's drivers are fetched at once.
            stopProviderRefresh();
            setSearching(true);
        }
    }

    /**
     * A long press shows the fare details of that type.
     */
    void showVehicleInfo(int position) {
        if (position < 0 || position >= cityTypes.size()) {
            return;
        }
        // An older details dialog is closed before the reference is replaced.
        if (fareInfoDialog != null && fareInfoDialog.isShowing()) {
            fareInfoDialog.dismiss();
        }
        CityType cityType = cityTypes.get(position);
        CurrentTrip currentTrip = CurrentTrip.getInstance();
        // The estimate, time, distance and trip type in CurrentTrip belong only to the selected
        // type; any other type gets 0 for them.
        boolean isSelected = position == selectedTypeIndex;
        fareInfoDialog = new FareInfoDialog(this, activity);
        fareInfoDialog.showFareDetails(cityType.getTypeDetails().getTypename(),
                cityType.getBasePrice(), cityType.getBasePriceDistance(),
                cityType.getPricePerUnitDistance(), cityType.getPriceForTotalTime(),
                cityType.getMaxSpace(), isSelected ? currentTrip.getEstimatedFareTotal() : 0,
                isSelected ? currentTrip.getEstimatedFareTime() : 0,
                activity.addressUtils.getPickupAddress(),
                activity.addressUtils.getDestinationAddress(), currentTrip.getCurrencyCode(),
                isSelected ? currentTrip.getEstimatedFareDistance() : 0.0, cityType.getTax(),
                AppUtils.getDistanceUnit(activity, currentTrip.getUnit()), 0,
                cityType.getTypeDetails().getTypeImageUrl(), false, 1.0, false,
                isSelected ? currentTrip.getTripType() : 0);
        fareInfoDialog.show();
    }

    void refreshVehicleInfo() {
        if (fareInfoDialog != null) {
            // Called from the fare details' estimate button; the dialog is closed, then the
            // estimate is asked for again.
            fareInfoDialog.dismiss();
        }
        refreshEstimate();
    }

    /**
     * Asks the server for the fare of the selected type from the pickup to the destination
     * (EtaCallback); without a destination there is no fare to show.
     */
    void refreshEstimate() {
        LatLng pickup = activity.addressUtils.getPickupLatLng();
        LatLng destination = activity.addressUtils.getDestinationLatLng();
        if (selectedCityType == null || pickup == null || destination == null) {
            // Blanked so that a fare from an earlier route or type does not stay on screen.
            fareLabel.setText("");
            return;
        }
        AppUtils.showProgressDialog(activity, getString(R.string.msg_loading), false, null);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", activity.preferenceHelper.getUserId());
            jsonObject.put("token", activity.preferenceHelper.getSessionToken());
            jsonObject.put("service_type_id", selectedCityType.getId());
            jsonObject.put("pickup_latitude", pickup.latitude);
            jsonObject.put("pickup_longitude", pickup.longitude);
            jsonObject.put("destination_latitude", destination.latitude);
            jsonObject.put("destination_longitude", destination.longitude);
            ApiClient.getClient().create(ApiService.class)
                    .getFareEstimate(ApiClient.toRequestBody(jsonObject))
                    .enqueue(new EtaCallback(this));
        } catch (JSONException e) {
            // No request went out, so the loading dialog is closed here.
            AppUtils.hideProgressDialog();
            AppLog.logException(MapFragment.class.getSimpleName(), e);
        }
    }

    private void fetchLanguages() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", activity.preferenceHelper.getUserId());
            jsonObject.put("token", activity.preferenceHelper.getSessionToken());
            ApiClient.getClient().create(ApiService.class)
                    .getLanguages(ApiClient.toRequestBody(jsonObject))
                    .enqueue(new LanguagesCallback(this));
        } catch (JSONException e) {
            AppLog.logException(MapFragment.class.getSimpleName(), e);
        }
    }

    private void showPaymentModeDialog() {
        if (paymentDialog != null && paymentDialog.isShowing()) {
            return;
        }
        paymentDialog = new BookingPaymentModeListener(this, activity);
        // The dialog receives the card and cash flags from preferences.
        paymentDialog.setPaymentAvailability(activity.preferenceHelper.getPaymentCard(),
                activity.preferenceHelper.getPaymentCash());
        paymentDialog.show();
    }

    /**
     * 0 card, 1 cash; a mode the city does not take falls back to the other. Closes the payment
     * mode dialog it may come from.
     */
    void setPaymentMode(int mode) {
        if (paymentDialog != null && paymentDialog.isShowing()) {
            paymentDialog.dismiss();
        }
        // For example, cash (1) asked for with cash 0 and card 1 becomes card (0); card asked for
        // with card 0 becomes cash whatever the cash flag is; cash asked for with both flags 0
        // stays cash.
        if (mode == 1 && activity.preferenceHelper.getPaymentCash() == 0
                && activity.preferenceHelper.getPaymentCard() == 1) {
            mode = 0;
        } else if (mode != 1 && activity.preferenceHelper.getPaymentCard() == 0) {
            mode = 1;
        }
        paymentMode = mode;
        // Any mode other than 0 is shown as cash.
        paymentModeView.setText(getString(mode == 0 ? R.string.text_card : R.string.text_cash));
    }

    // ---- nearby drivers ----

    /**
     * While searching, the drivers near the pickup are fetched every few seconds. Stopping it
     * with a ride-now request pending shows the wait for a driver instead, which the activity's
     * five-second schedule follows through the trip status.
     */
    void setSearching(boolean isSearching) {
        // The flag is set before the timer starts, so its first tick, which runs at once, is not
        // dropped.
        searching = isSearching;
        if (isSearching) {
            startProviderRefresh();
        } else {
            stopProviderRefresh();
            if (tripPending) {
                showWaitingForDriver(true);
            }
        }
    }

    private void startProviderRefresh() {
        // A start while the timer runs is ignored, so at most one timer exists.
        if (providerTimer == null || providerTimer.isShutdown()) {
            providerTimer = Executors.newSingleThreadScheduledExecutor();
            // The timer thread only posts, through PostToHandlerRunnable; the fetch itself runs in
            // handleMessage.
            providerTimer.scheduleWithFixedDelay(new PostToHandlerRunnable(this), 0,
                    PROVIDER_REFRESH_SECONDS, TimeUnit.SECONDS);
        }
    }

    private void stopProviderRefresh() {
        if (providerTimer != null) {
            // Nulled after shutdown so the next start builds a new timer, since a shut-down
            // executor cannot be reused.
            providerTimer.shutdownNow();
            providerTimer = null;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Ticks that arrive after the search stopped, or while the fragment is not added, are
        // dropped; every message is reported as handled.
        if (searching && isAdded()) {
            fetchNearbyProviders();
        }
        return true;
    }

    private void fetchNearbyProviders() {
        LatLng pickup = activity.addressUtils.getPickupLatLng();
        // Nothing is asked without a pickup or a selected type.
        if (pickup == null || selectedCityType == null) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", activity.preferenceHelper.getUserId());
            jsonObject.put("token", activity.preferenceHelper.getSessionToken());
            jsonObject.put("latitude", pickup.latitude);
            jsonObject.put("longitude", pickup.longitude);
            jsonObject.put("service_type_id", selectedCityType.getId());
            ApiClient.getClient().create(ApiService.class)
                    .getNearbyProviders(ApiClient.toRequestBody(jsonObject))
                    .enqueue(new NearbyProvidersCallback(this));
        } catch (JSONException e) {
            AppLog.logException(MapFragment.class.getSimpleName(), e);
        }
    }

    /**
     * Puts a car on the map for each nearby driver, follows their positions over the socket and
     * asks for the nearest one's time to the pickup.
     */
    void updateProviderList() {
        // Old channels are left before new ones are joined, so no driver is followed twice.
        unsubscribeProviders();
        if (googleMap != null) {
            // The plain car drawable is used until the selected type's icon has loaded.
            BitmapDescriptor icon = carIcon != null ? carIcon
                    : BitmapDescriptorFactory.fromResource(R.drawable.driver_car);
            for (Provider provider : providers) {
                List<Double> location = provider.getProviderLocation();
                // A driver location is [latitude, longitude]; with fewer than two values the
                // driver gets no car.
                if (location != null && location.size() > 1) {
                    Marker marker = googleMap.addMarker(new MarkerOptions()
                            .position(new LatLng(location.get(0), location.get(1)))
                            .icon(icon).anchor(0.5f, 0.5f));
                    providerMarkers.put(provider.getId(), marker);
                }
            }
        }
        // Without a live socket the cars stay where this reply put them.
        if (realtimeManager.isConnected()) {
            for (Provider provider : providers) {
                // A driver's channel is its id wrapped in single quotes; id abc gives 'abc'.
                String channel = String.format("'%s'", provider.getId());
                realtimeManager.getSocket().on(channel, providerLocationListener);
                providerChannels.add(channel);
            }
        }
        // Reset to the bare label first, so a failed or missing time lookup leaves no old number.
        etaLabel.setText(getString(R.string.text_eta));
        // Only the first driver in the reply is used, and only when it has a location and a pickup
        // is known.
        if (!providers.isEmpty() && providers.get(0).getProviderLocation() != null
                && providers.get(0).getProviderLocation().size() > 1
                && activity.addressUtils.getPickupLatLng() != null) {
            LatLng pickup = activity.addressUtils.getPickupLatLng();
            List<Double> location = providers.get(0).getProviderLocation();
            HashMap<String, String> params = new HashMap<>();
            // Distance Matrix gets the driver as origin and the pickup as destination, each as
            // "lat,lng".
            params.put("origins", location.get(0) + "," + location.get(1));
            params.put("destinations", pickup.latitude + "," + pickup.longitude);
            params.put("key", activity.preferenceHelper.getGoogleKey());
            new ApiClient().createRetrofit(ApiClient.getMapsUrl())
                    .create(ApiService.class).getDistanceMatrix(params)
                    .enqueue(new ProviderEtaCallback(this));
        }
    }

    /**
     * The nearest driver's time to the pickup, in seconds.
     */
    void setProviderEta(int seconds) {
        // Rounded to whole minutes, with at least 1. For example, 20 s gives 1 (0.33 rounds to 0,
        // then max), 89 s gives 1 (1.48) and 90 s gives 2 (1.5 rounds up).
        int minutes = Math.max(1, Math.round(seconds / 60f));
        etaLabel.setText(getString(R.string.text_eta) + " : " + minutes
                + getString(R.string.text_unit_min));
    }

    private void unsubscribeProviders() {
        // With no socket nothing is removed, but the list is still cleared.
        if (realtimeManager.getSocket() != null) {
            for (String channel : providerChannels) {
                realtimeManager.getSocket().off(channel, providerLocationListener);
            }
        }
        providerChannels.clear();
    }

    /**
     * Slides a driver's car to its new position; drivers with no marker are skipped.
     */
    void animateMarker(Marker marker, LatLng toPosition, LatLngInterpolator interpolator,
                       float bearing) {
        if (marker == null || googleMap == null) {
            return;
        }
        // Runs from 0 to 1 linearly over MARKER_ANIMATION_DURATION. Each value goes to
        // MarkerAnimationListener, along with the interpolator, the start and target positions,
        // the marker and the bearing.
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(MARKER_ANIMATION_DURATION);
        animator.setInterpolator(new LinearInterpolator());
        // The start is read now, so the slide begins where the car currently sits.
        animator.addUpdateListener(new MarkerAnimationListener(this, interpolator,
                marker.getPosition(), toPosition, marker, bearing));
        // AnimatorEndAdapter receives the end of the slide.
        animator.addListener(new AnimatorEndAdapter(this));
        animator.start();
    }

    /**
     * Puts the pickup and destination pins back on the map.
     */
    void refreshMarkers() {
        if (googleMap == null) {
            return;
        }
        // The old pins are removed first, so repeated calls never leave extra pins.
        if (pickupMarker != null) {
            pickupMarker.remove();
            pickupMarker = null;
        }
        if (destinationMarker != null) {
            destinationMarker.remove();
            destinationMarker = null;
        }
        LatLng pickup = activity.addressUtils.getPickupLatLng();
        LatLng destination = activity.addressUtils.getDestinationLatLng();
        if (pickup != null) {
            // Black pin for the pickup, red pin for the destination.
            pickupMarker = googleMap.addMarker(new MarkerOptions().position(pickup)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_location_black)));
        }
        if (destination != null) {
            destinationMarker = googleMap.addMarker(new MarkerOptions().position(destination)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_location_red)));
        }
    }

    /**
     * Frames the pickup and the nearest driver.
     */
    void drawProviderToPickup(LatLng pickup, LatLng providerLatLng) {
        // newLatLngBounds with a width and height needs a laid-out view; before layout the width
        // is 0 and the call is skipped.
        if (googleMap == null || pickup == null || mapView.getWidth() == 0) {
            return;
        }
        LatLngBounds bounds = new LatLngBounds.Builder().include(pickup).include(providerLatLng)
                .build();
        // The map_padding dimension keeps both points clear of the edges.
        googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, mapView.getWidth(),
                mapView.getHeight(), getResources().getDimensionPixelOffset(R.dimen.map_padding)));
    }

    /**
     * Asks Directions for the route (onRouteReady draws it); both ends are needed.
     */
    void drawRoute(LatLng pickup, LatLng destination, boolean isToShow) {
        // Passed straight to MapHelper; a finished route comes back through onRouteReady.
        mapHelper.drawRoute(pickup, destination, isToShow);
    }

    @Override
    public void onRouteReady(PolylineOptions polyLineOption, String pathEncode, int requestId) {
        // A route that arrives after the map is gone or the fragment is detached is dropped.
        if (googleMap != null && polyLineOption != null && isAdded()) {
            // Kept in polylines so clearRoute can remove it.
            polylines.add(googleMap.addPolyline(polyLineOption));
        }
    }

    private void clearRoute() {
        for (Polyline polyline : polylines) {
            polyline.remove();
        }
        polylines.clear();
    }

    // ---- booking ----

    private boolean hasDestination() {
        // Decided by the destination's address text, not by its position.
        return !TextUtils.isEmpty(activity.addressUtils.getDestinationAddress());
    }

    private boolean canBook() {
        // Without a selected type the click just does nothing; only a missing pickup gets a toast.
        if (selectedCityType == null) {
            return false;
        }
        if (activity.addressUtils.getPickupLatLng() == null) {
            AppUtils.showToast(getString(R.string.msg_plz_select_pic_up_add), activity);
            return false;
        }
        return true;
    }

    private void onRideNowClick() {
        if (!canBook()) {
            return;
        }
        // Rental mode goes to the package list first. Otherwise a city that asks for fixed rates
        // gets the fixed-fare question, and every other case sends the request at once.
        if (CurrentTrip.getInstance().getVehiclePriceType() == 1) {
            showRentalPackages();
        } else if (CurrentTrip.getInstance().isAskForFixedRate()) {
            showFixedFareDialog(false);
        } else {
            requestRide(hasDestination(), false, null);
        }
    }

    /**
     * Asks whether to book at the estimated fare as a fixed fare (ride/FixedFareDialog).
     */
    private void showFixedFareDialog(boolean scheduleLater) {
        if (fareDialog != null && fareDialog.isShowing()) {
            return;
        }
        // The estimate is formatted in the trip's currency and placed in the question.
        String fare = activity.currencyFormatter.getCurrencyFormat(CurrentTrip.getInstance()
                .getCurrencyCode()).format(CurrentTrip.getInstance().getEstimatedFareTotal());
        fareDialog = new FixedFareDialog(this, activity, getString(R.string.text_fare_estimate),
                getString(R.string.msg_book_fixed_fare, fare), getString(R.string.text_yes),
                getString(R.string.text_no), scheduleLater);
        fareDialog.show();
    }

    private void showRentalPackages() {
        List<CityTypeRental> rentals = selectedCityType.getCarRentalList();
        if (rentals == null || rentals.isEmpty()) {
            AppUtils.showToast(getString(R.string.msg_no_rental_package), activity);
            return;
        }
        // The same copy feeds both the adapter and the book button's listener, so they agree on
        // positions.
        ArrayList<CityTypeRental> packages = new ArrayList<>(rentals);
        // A new dialog is made on each call; the field keeps the latest one for dismissDialogs.
        rentalPackageDialog = new Dialog(activity);
        rentalPackageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        rentalPackageDialog.setContentView(R.layout.dialog_rental_packages);
        PackageAdapter packageAdapter = new PackageAdapter(packages);
        RecyclerView packageList = rentalPackageDialog.findViewById(R.id.rcvRentalPackages);
        packageList.setLayoutManager(new LinearLayoutManager(activity));
        packageList.setAdapter(packageAdapter);
        rentalPackageDialog.findViewById(R.id.btnRentalBook).setOnClickListener(
                new CityTypeClickListener(this, packageAdapter, packages));
        rentalPackageDialog.findViewById(R.id.btnRentalClose).setOnClickListener(new DialogCloseListener(this));
        rentalPackageDialog.show();
    }

    /**
     * Asks for a ride now, for a rental package when rentalPackageId is given.
     */
    void requestRide(boolean hasDestination, boolean isFixedFare, String rentalPackageId) {
        createTrip(hasDestination, isFixedFare, rentalPackageId, false);
    }

    /**
     * Books the ride for the date and time chosen with ride later.
     */
    void scheduleTrip(boolean hasDestination, boolean isFixedFare) {
        createTrip(hasDestination, isFixedFare, null, true);
    }

    private void createTrip(boolean hasDestination, boolean isFixedFare, String rentalPackageId,
                            boolean isScheduleTrip) {
        // Rechecked here so every path into a trip request has a type and a pickup, which the body
        // below dereferences.
        if (!canBook()) {
            return;
        }
        AddressUtils addressUtils = activity.addressUtils;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", activity.preferenceHelper.getUserId());
            jsonObject.put("token", activity.preferenceHelper.getSessionToken());
            jsonObject.put("service_type_id", selectedCityType.getId());
            jsonObject.put("payment_mode", paymentMode);
            jsonObject.put("source_address", addressUtils.getPickupAddress());
            jsonObject.put("latitude", addressUtils.getPickupLatLng().latitude);
            jsonObject.put("longitude", addressUtils.getPickupLatLng().longitude);
            // Destination fields are sent only when asked for and a position exists; destination
            // later (hasDestination false) sends none even if an address is typed.
            if (hasDestination && addressUtils.getDestinationLatLng() != null) {
                jsonObject.put("destination_address", addressUtils.getDestinationAddress());
                jsonObject.put("d_latitude", addressUtils.getDestinationLatLng().latitude);
                jsonObject.put("d_longitude", addressUtils.getDestinationLatLng().longitude);
            }
            jsonObject.put("is_fixed_fare", isFixedFare);
            if (isFixedFare) {
                // The fixed price is the current estimate, the same value the fixed-fare question
                // showed.
                jsonObject.put("fixed_price", CurrentTrip.getInstance().getEstimatedFareTotal());
            }
            if (rentalPackageId != null) {
                jsonObject.put("car_rental_id", rentalPackageId);
            }
            jsonObject.put("is_schedule_trip", isScheduleTrip);
            if (isScheduleTrip) {
                // The chosen date and time in epoch milliseconds.
                jsonObject.put("start_time", scheduleCalendar.getTimeInMillis());
            }
            jsonObject.put("timezone", AppUtils.getTimeZone());
            JSONArray languages = new JSONArray();
            // Only the ticked languages are sent, as their ids.
            for (Language language : CurrentTrip.getInstance().getSpeakingLanguages()) {
                if (language.isSelected()) {
                    languages.put(language.getId());
                }
            }
            jsonObject.put("provider_language", languages);
            sendTripRequest(jsonObject);
        } catch (JSONException e) {
            AppLog.logException(MapFragment.class.getSimpleName(), e);
        }
    }

    private void sendTripRequest(JSONObject request) {
        // Saved before sending, so retryTrip resends the same body with its schedule flag.
        lastTripRequest = request;
        // Only a ride-now request is waited on. A scheduled one is not, and the panel closes right
        // after sending.
        tripPending = !request.optBoolean("is_schedule_trip");
        AppUtils.showProgressDialog(activity, getString(R.string.msg_creating_trip), false, null);
        ApiClient.getClient().create(ApiService.class)
                .createTrip(ApiClient.toRequestBody(request))
                .enqueue(new CreateTripCallback(this));
        if (!tripPending) {
            setBookingPanelVisible(false);
        }
    }

    /**
     * Error 464: a payment is still pending. The user may try the same request again.
     */
    void showRetryDialog() {
        // An open retry dialog is not stacked.
        if (retryDialog != null && retryDialog.isShowing()) {
            return;
        }
        retryDialog = new RetryTripDialog(this, activity, getString(R.string.text_payment_pending),
                getString(R.string.error_code_464), getString(R.string.text_re_try),
                getString(R.string.text_cancel));
        retryDialog.show();
    }

    void retryTrip() {
        // There is nothing to retry before the first request.
        if (lastTripRequest != null) {
            sendTripRequest(lastTripRequest);
        }
    }

    private void openDatePicker() {
        if (!canBook()) {
            return;
        }
        // Now is kept so setScheduleDate can start the time picker at the current hour and minute.
        calendar = Calendar.getInstance();
        datePickerDialog = new DatePickerDialog(activity, new EmptyDateSetListener(this),
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        // The date is taken when the replaced OK button fires DateConfirmListener.
        datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.text_ok),
                new DateConfirmListener(this));
        // The minimum date is set one second before now, so today stays selectable and earlier
        // days are blocked.
        datePickerDialog.getDatePicker().setMinDate(calendar.getTimeInMillis() - 1000);
        datePickerDialog.show();
    }

    /**
     * The date is chosen; the time comes next. The listener gets the date and the time now.
     */
    void setScheduleDate(int year, int month, int dayOfMonth) {
        scheduleCalendar = Calendar.getInstance();
        // clear() drops the current time fields, so only the chosen date is set, at 00:00 until
        // setScheduleTime fills in the time.
        scheduleCalendar.clear();
        scheduleCalendar.set(year, month, dayOfMonth);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // The picker follows the device's 12- or 24-hour setting.
        new TimePickerDialog(activity, new TimeSetListener(this, scheduleCalendar, hour, minute), hour,
                minute, DateFormat.is24HourFormat(activity)).show();
    }

    /**
     * The time is chosen: the ride is booked for then, as a fixed fare when the city asks.
     */
    void setScheduleTime(TimePicker timePicker, int hourOfDay, int minute) {
        scheduleCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        scheduleCalendar.set(Calendar.MINUTE, minute);
        // A scheduled ride gets the same fixed-fare question as ride now, with scheduleLater true.
        if (CurrentTrip.getInstance().isAskForFixedRate()) {
            showFixedFareDialog(true);
        } else {
            scheduleTrip(hasDestination(), false);
        }
    }

    // ---- waiting for a driver ----

    private void fetchTripStatus() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", activity.preferenceHelper.getUserId());
            jsonObject.put("token", activity.preferenceHelper.getSessionToken());
            // The reply goes to TripStatusCallback, which is given this fragment.
            ApiClient.getClient().create(ApiService.class)
                    .getTripStatus(ApiClient.toRequestBody(jsonObject))
                    .enqueue(new TripStatusCallback(this));
        } catch (JSONException e) {
            AppLog.logException(MapFragment.class.getSimpleName(), e);
        }
    }

    /**
     * While the user is deciding whether to cancel, the status is not asked for: an answer
     * would close that dialog (TripStatusCallback). A driver taking the trip still comes in as
     * the ACCEPTED broadcast.
     */
    @Override
    public void onScheduleTick() {
        // Nothing is asked while the fragment is detached.
        if (isAdded() && (activity.reasonDialog == null || !activity.reasonDialog.isShowing())) {
            fetchTripStatus();
        }
    }

    private void showWaitingForDriver(boolean isWaiting) {
        waitingPanel.setVisibility(isWaiting ? View.VISIBLE : View.GONE);
        if (isWaiting) {
            // Closing the booking panel shows the address card, so the card is hidden again on the
            // next line.
            setBookingPanelVisible(false);
            mainPanel.setVisibility(View.GONE);
            setTripSheetVisible(false);
            // The activity's schedule then calls onScheduleTick, which asks for the trip status.
            activity.setScheduleListener(this);
            activity.startSchedule();
        } else {
            mainPanel.setVisibility(View.VISIBLE);
            // The sheet returns only when the city has vehicle types.
            setTripSheetVisible(!cityTypes.isEmpty());
        }
    }

    /**
     * Takes the ride state from the trip status just saved: a trip nobody has taken yet (and not
     * cancelled) is still waiting for a driver.
     */
    void resetRideState() {
        CurrentTrip currentTrip = CurrentTrip.getInstance();
        // For example, accepted 0, cancelled 0 and ended 0 means still waiting; any of them
        // nonzero means no trip is waiting.
        boolean isWaiting = currentTrip.getIsProviderAccepted() == 0
                && currentTrip.getIsTripCanceled() == 0 && currentTrip.getIsTripEnd() == 0;
        if (isWaiting) {
            tripPending = true;
            setSearching(false);
        } else if (tripPending) {
            onTripNotFound();
        }
    }

    /**
     * No trip is waiting: the wait for a driver, if shown, gives way to the map again.
     */
    void onTripNotFound() {
        tripPending = false;
        // The waiting panel is closed only when it is showing, which leaves the address card as it
        // is otherwise.
        if (waitingPanel.getVisibility() == View.VISIBLE) {
            showWaitingForDriver(false);
        }
        // The driver search resumes only when a type is selected.
        if (selectedCityType != null) {
            setSearching(true);
        }
    }

    @Override
    public void onCancelResult(IsSuccessResponse isSuccessResponse) {
        if (isSuccessResponse.isSuccess()) {
            // The status schedule stops and the saved trip state is reset before the map goes back
            // to searching.
            activity.stopSchedule();
            activity.preferenceHelper.resetTripState();
            onTripNotFound();
        } else {
            AppUtils.showErrorToast(isSuccessResponse.getErrorCode(), activity);
        }
    }

    // ---- account approval and documents ----

    @Override
    public void onClientApproved() {
        // Hiding the banner also re-enables booking through setPanelEnabled.
        setDocumentsPanel(false);
        showDocumentDialog(getString(R.string.push_message_215), false);
    }

    @Override
    public void onClientDeclined() {
        setDocumentsPanel(true);
        showDocumentDialog(getString(R.string.push_message_216), true);
    }

    private void showDocumentDialog(String message, boolean openDocuments) {
        // Unlike the other dialogs, a newer document message replaces one that is open.
        if (documentDialog != null && documentDialog.isShowing()) {
            documentDialog.dismiss();
        }
        // With openDocuments the positive button reads as the document title; otherwise it reads
        // OK.
        documentDialog = new DocumentDialog(this, activity, getString(R.string.text_Document),
                message, getString(openDocuments ? R.string.text_Document : R.string.text_ok),
                getString(R.string.text_close), openDocuments);
        documentDialog.show();
    }

    /**
     * The banner telling that the documents were declined; booking is off while it shows.
     */
    void setDocumentsPanel(boolean isVisible) {
        documentPanel.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        // The banner and the booking buttons are tied together: one shows exactly when the other
        // is off.
        setPanelEnabled(!isVisible);
    }

    void toggleDocuments(boolean isOpen) {
        // A false argument does nothing.
        if (isOpen) {
            activity.openDocuments(true);
        }
    }

    // ---- corporate request ----

    /**
     * Shows the corporate account of the user with its phone; approve and reject show while the
     * request is not accepted. A request the user rejected is not shown again.
     */
    void updateCorporateView() {
        CorporateDetail corporateDetail = CurrentTrip.getInstance().getCorporateDetail();
        // Hidden when there is no detail or no id, or when a request with status 0 has the id the
        // user last rejected.
        if (corporateDetail == null || TextUtils.isEmpty(corporateDetail.getId())
                || (corporateDetail.getStatus() == 0
                && corporateDetail.getId().equals(rejectedCorporateId))) {
            corporateLayout.setVisibility(View.GONE);
            return;
        }
        corporateLayout.setVisibility(View.VISIBLE);
        corporatePhoneView.setText(corporateDetail.getPhone());
        // The listeners are set again on each call so they carry the current detail.
        corporatePhoneView.setOnClickListener(new CallPhoneListener(this, corporateDetail));
        corporateApproveButton.setOnClickListener(new CorporateApproveClickListener(this,
                corporateDetail));
        corporateRejectButton.setOnClickListener(new CorporateRejectClickListener(this,
                corporateDetail));
        // The approve and reject buttons hide once the status is 1.
        corporateActions.setVisibility(corporateDetail.getStatus() == 1 ? View.GONE : View.VISIBLE);
    }

    void setCorporateStatus(boolean isAccepted, String corporateId) {
        // Set before the reply so updateCorporateView hides the rejected request; accepting
        // forgets any rejected id.
        rejectedCorporateId = isAccepted ? null : corporateId;
        AppUtils.showProgressDialog(activity, getString(R.string.msg_loading), false, null);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", activity.preferenceHelper.getUserId());
            jsonObject.put("token", activity.preferenceHelper.getSessionToken());
            jsonObject.put("corporate_id", corporateId);
            jsonObject.put("is_accepted", isAccepted);
            ApiClient.getClient().create(ApiService.class)
                    .respondCorporateRequest(ApiClient.toRequestBody(jsonObject))
                    .enqueue(new CorporateStatusCallback(this, isAccepted));
        } catch (JSONException e) {
            // No request went out, so the loading dialog is closed here.
            AppUtils.hideProgressDialog();
            AppLog.logException(MapFragment.class.getSimpleName(), e);
        }
    }

    private void dismissDialogs() {
        // A dialog that was never opened is null, so each one is checked before it is closed.
        for (Dialog openDialog : new Dialog[]{rentalPackageDialog, clearDestinationDialog, fareDialog, retryDialog,
                documentDialog, fareInfoDialog, paymentDialog, datePickerDialog}) {
            if (openDialog != null && openDialog.isShowing()) {
                openDialog.dismiss();
            }
        }
    }

    /**
     * Local broadcasts of the push messages: a driver took the trip, no driver was found, or a
     * corporate sent a request (its detail as JSON in extraParam).
     */
    private class BookingReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive while the fragment is not added, or that have no action, are
            // ignored.
            if (!isAdded() || intent.getAction() == null) {
                return;
            }
            switch (intent.getAction()) {
                case "eber.client.ACCEPTED":
                    // An accepted trip is followed up with a status request.
                    fetchTripStatus();
                    break;
                case "eber.client.NO_PROVIDER_FOUND":
                    // Same wind-down as a successful cancel, plus the push message's toast.
                    activity.stopSchedule();
                    activity.preferenceHelper.resetTripState();
                    onTripNotFound();
                    AppUtils.showToast(getString(R.string.push_message_213), activity);
                    break;
                case "eber.client.ACTION_NEW_CORPORATE_REQUEST":
                    String extraParam = intent.getStringExtra("extraParam");
                    // An empty extra is ignored; otherwise it is parsed with the app's Gson into a
                    // CorporateDetail.
                    if (!TextUtils.isEmpty(extraParam)) {
                        CurrentTrip.getInstance().setCorporateDetail(ApiClient.getGson()
                                .fromJson(extraParam, CorporateDetail.class));
                        updateCorporateView();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Looks the current location's address up with the Android geocoder and takes it as the
     * pickup address.
     */
    class AddressTask extends AsyncTask<LatLng, Void, Address> {
        @Override
        protected Address doInBackground(LatLng... latLngs) {
            // Runs on a background thread, since Geocoder.getFromLocation blocks.
            Geocoder geocoder = new Geocoder(activity, Locale.getDefault());
            try {
                // Only the first match is asked for.
                List<Address> addresses = geocoder.getFromLocation(latLngs[0].latitude,
                        latLngs[0].longitude, 1);
                if (addresses != null && !addresses.isEmpty()) {
                    return addresses.get(0);
                }
            } catch (IOException | IllegalArgumentException e) {
                // An IOException (no network or geocoding service) or an IllegalArgumentException
                // (coordinates out of range) is logged, and the task yields null.
                AppLog.logException(MapFragment.class.getSimpleName(), e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Address address) {
            // A null address or a detached fragment leaves the pickup unchanged.
            if (address == null || !isAdded()) {
                return;
            }
            setGeocodedAddress(address);
            if (address.getMaxAddressLineIndex() >= 0) {
                setFormattedAddress(address.getAddressLine(0));
            }
            // The country code goes both to the AddressUtils instance and to the activity's
            // adapter.
            AddressUtils.getInstance().setCountryCode(address.getCountryCode());
            activity.adapter.setCountry(address.getCountryCode());
        }
    }

    /**
     * Clears everything drawn on the map, when there is one.
     */
    static class MarkerHelper {
        GoogleMap map;

        void clearMarkers() {
            // Before onMapReady the map is null and nothing happens; afterwards GoogleMap.clear
            // removes every marker, polyline and shape at once.
            if (map != null) {
                map.clear();
            }
        }
    }
}
