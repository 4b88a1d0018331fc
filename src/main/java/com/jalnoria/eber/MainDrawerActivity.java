/*
 * Hosts the rider's main screen: a top-sheet drawer menu above a content frame that shows the map,
 * trip, invoice or feedback fragment. onCreate builds the drawer, location helper, smoother and
 * places adapter, then checks location permission; once it is granted, the shared CurrentTrip
 * flags and the stored trip id pick the fragment to show. Location fixes are smoothed into
 * currentLocation and passed to a registered listener, while network, GPS and approval changes
 * show or dismiss dialogs. startSchedule runs a task every five seconds on a background thread.
 * The static handler forwards each message it receives to the static tick listener, and onStop
 * stops the schedule.
 */
package com.jalnoria.eber;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elite.user.R;
import com.jalnoria.eber.adapter.DrawerMenuAdapter;
import com.jalnoria.eber.adapter.PlacesAutocompleteAdapter;
import com.jalnoria.eber.components.ActionDialog;
import com.jalnoria.eber.components.DocumentDialogBase;
import com.jalnoria.eber.components.OptionDialog;
import com.jalnoria.eber.components.TopSheet.TopSheetBehavior;
import com.jalnoria.eber.listeners.RecyclerItemTouchListener;
import com.jalnoria.eber.models.responsemodels.IsSuccessResponse;
import com.jalnoria.eber.models.singleton.CurrentTrip;
import com.jalnoria.eber.parser.ApiClient;
import com.jalnoria.eber.parser.ApiService;
import com.jalnoria.eber.ride.FeedbackFragment;
import com.jalnoria.eber.ride.InvoiceFragment;
import com.jalnoria.eber.ride.MapFragment;
import com.jalnoria.eber.ride.TripFragment;
import com.jalnoria.eber.utils.AppLog;
import com.jalnoria.eber.utils.AppUtils;
import com.jalnoria.eber.utils.LocationHelper;
import com.jalnoria.eber.utils.LocationKalmanFilter;
import com.jalnoria.eber.utils.SpaceItemDecoration;
import com.google.android.gms.common.ConnectionResult;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class MainDrawerActivity extends BaseActivity implements LocationHelper.ConnectionCallbacks {

    public LocationHelper locationHelper;
    /**
     * Static so the static ScheduleHandler can read it. It is written through an instance, so the
     * last activity to set it replaces any earlier listener.
     */
    private static ScheduleTickListener scheduleListener;
    /**
     * Set true in onCreate and onStart and false in onStop. While it is false, showFragment and
     * showMapFragment commit nothing.
     */
    private static boolean isVisible = true;
    /**
     * Null until the first non-null fix arrives.
     */
    public Location currentLocation;
    TopSheetBehavior topSheetBehavior;
    public OptionDialog reasonDialog;
    int pendingRequestCode;
    private FrameLayout contentFrame;
    private NetworkListener networkListener;
    private LocationListener locationListener;
    private LocationKalmanFilter locationSmoother;
    private DocumentDialogBase cancelTripDialog;
    DocumentDialogBase logoutDialog;
    private ActionDialog permissionDialog;
    LinearLayout drawerBackground;
    public PlacesAutocompleteAdapter adapter;
    private ScheduledExecutorService scheduler;
    /**
     * Guards startSchedule and stopSchedule: a second start makes no extra executor, and a stop
     * without a start does nothing.
     */
    public boolean scheduleRunning;
    /**
     * Position of the drawer menu item last tapped.
     */
    int selectedMenuPosition;
    /**
     * Built during activity construction with the no-argument Handler constructor, so it uses the
     * looper of the thread creating the activity, normally the main thread.
     */
    final ScheduleHandler handler = new ScheduleHandler();

    public interface NetworkListener {
        void onNetworkStateChanged(boolean isConnected);
    }

    public interface LocationListener {
        void onLocationUpdated(Location location);
    }

    /**
     * Called from handleMessage on the handler's thread, once per message, and only when a
     * listener is set.
     */
    public interface ScheduleTickListener {
        void onScheduleTick();
    }

    /**
     * A screen that follows the live updates of the current trip.
     */
    public interface TripSubscriptionListener {
        void onSubscribe();

        void onUnsubscribe();

        void onSubscriptionReset();
    }

    private TripSubscriptionListener subscriptionListener;
    private MainDrawerResultCallback tripResultCallback;

    /**
     * The listener set is subscribed to the trip's updates, and the one it replaces unsubscribed;
     * null only unsubscribes.
     */
    public void setSubscriptionListener(TripSubscriptionListener listener) {
        if (subscriptionListener != null && subscriptionListener != listener) {
            subscriptionListener.onUnsubscribe();
        }
        subscriptionListener = listener;
        if (listener != null) {
            listener.onSubscribe();
        }
    }

    /**
     * Keeps the screen that hears the result of a trip cancel.
     */
    public void setTripResultCallback(MainDrawerResultCallback callback) {
        tripResultCallback = callback;
    }

    /**
     * A static nested class holds no reference to the activity, which is why it reaches the
     * listener through the static field.
     */
    static class ScheduleHandler extends Handler {
        private ScheduleHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Any message, whatever its what value, leads to exactly one tick.
            if (null != scheduleListener) {

                scheduleListener.onScheduleTick();
            }
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        AppLog.logInfo("MainDrawerActivity", connectionResult.getErrorMessage());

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
    public void onConnected(Bundle bundle) {
    }

    @Override
    public void onConnectionSuspended(int i) {
        AppLog.logInfo("MainDrawerActivity", "Google Client Suspended");
    }

    /**
     * Does nothing until onCreate has built the adapter. Each query also asks for the last known
     * location, which is delivered to MainDrawerLocationListener.
     */
    public void requestPlacePredictions(final String query) {
        if (adapter != null) {
            adapter.requestPredictions(query);
            locationHelper.getLastLocation(this, new MainDrawerLocationListener(this));
        }
    }

    public void updateNavigationIcon(boolean open) {
        if (open) {
            setNavigationIconRes(R.drawable.left_arrow);
        } else {
            setNavigationIconRes(R.drawable.ic_menu_black_24dp);
        }
    }


    @Override
    public void onToolbarNavigationClick() {
        // When the map fragment's main panel is hidden, the button hides the booking panel
        // instead. In every other case, including when no map fragment is attached, it expands the
        // drawer.
        MapFragment mapFragment = (MapFragment) getSupportFragmentManager().findFragmentByTag("MapFragment");
        if (mapFragment != null && mapFragment.mainPanel.getVisibility() == View.GONE) {
            ((MapFragment) getSupportFragmentManager().findFragmentByTag("MapFragment")).setBookingPanelVisible(false);
        } else {
            expandDrawer();
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * The listener gets the raw fix, not currentLocation. The exception is the first fix:
     * updateLocation adopts that object as currentLocation and has already overwritten its fields
     * with the smoothed values.
     */
    @Override
    public void onLocationChanged(Location location) {
        updateLocation(location);
        if (locationListener != null) {
            locationListener.onLocationUpdated(location);
        }
    }

    /**
     * Null fixes are ignored. The first fix becomes currentLocation itself, so that object's
     * coordinates and accuracy are then overwritten in place with the filtered values.
     */
    private void updateLocation(Location location) {
        if (null != location) {
            if (currentLocation == null) {
                currentLocation = location;
            }
            // The filter built in onCreate takes each fix's coordinates, accuracy and time. Its
            // output, not the raw fix, becomes currentLocation's coordinates and accuracy.
            locationSmoother.update(location.getLatitude(),
                    location.getLongitude(), location.getAccuracy(),
                    location.getTime());
            currentLocation.setLatitude(locationSmoother.getLatitude());
            currentLocation.setLongitude(locationSmoother.getLongitude());
            currentLocation.setAccuracy(locationSmoother.getAccuracy());
        }
    }

    /**
     * Asks for both permissions only when neither is granted. If either one is already granted,
     * the matching fragment is shown at once. Request code 2 is also the code onActivityResult
     * matches to run this check again.
     */
    private void checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 2);
        } else {
            showCurrentFragment();

        }

    }

    /**
     * Only the first entry is read. It belongs to fine location, the first permission in the
     * request array built by checkLocationPermission.
     */
    private void handlePermissionResult(int[] grantResults) {
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showCurrentFragment();
        } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
            // Android returns false for a rationale after the user chose not to be asked again. In
            // that case the settings dialog is offered; otherwise the rationale dialog lets the
            // user retry.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                    || !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                // The current dialog is dismissed first because showPermissionSettingsDialog
                // returns early while any permission dialog is showing.
                dismissPermissionDialog();

                showPermissionSettingsDialog(2);
            } else {
                showLocationPermissionDialog();
            }

        }

    }

    private void showCurrentFragment() {

        // A trip is live only when the provider accepted it (flag 1) and a trip id is stored.
        // Example: accepted flag 1 with an empty trip id still leads to the map, while accepted 1,
        // a stored id and end flag 1 lead to the invoice.
        if (CurrentTrip.getInstance().getIsProviderAccepted() == 1 && !TextUtils.isEmpty(preferenceHelper.getTripId())) {

            if (CurrentTrip.getInstance().getIsTripEnd() == 1) {
                showInvoiceFragment();
            } else {

                showTripFragment();
            }
        } else {
            showMapFragment();
        }


    }


    /**
     * Both permission dialogs share permissionDialog, so neither opens while the other is showing.
     */
    private void showPermissionSettingsDialog(int requestCode) {
        if (permissionDialog != null && permissionDialog.isShowing()) {
            return;
        }
        permissionDialog = new MainDrawerPermissionSettingsDialog(this, this, getResources().getString(R.string.msg_permission_notification), getResources().getString(R.string.text_exit_caps), getResources().getString(R.string.text_settings), requestCode);
        permissionDialog.show();
    }

    private void showLocationPermissionDialog() {
        if (permissionDialog != null && permissionDialog.isShowing()) {
            return;
        }
        permissionDialog = new MainDrawerLocationPermissionDialog(this, this, getResources().getString(R.string.msg_reason_for_permission_location), getString(R.string.text_i_am_sure), getString(R.string.text_re_try));
        permissionDialog.show();
    }

    @Override
    public void onGpsStatusChanged(boolean isGpsEnabled) {
        if (isGpsEnabled) {
            dismissGpsDialog();
        } else {
            showGpsDialog();
        }
    }

    final void dismissPermissionDialog() {
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
            permissionDialog = null;
        }

    }

    /**
     * The network listener hears the change before the internet dialog is shown or dismissed.
     */
    @Override
    public void onConnectionChanged(boolean isConnected) {
        if (networkListener != null) {
            networkListener.onNetworkStateChanged(isConnected);
        }
        if (isConnected) {
            dismissInternetDialog();
        } else {

            showInternetDialog();
        }
    }


    /**
     * Builds a new dialog only when none is showing. The dim is applied before the finishing
     * check, so on a finishing activity the dialog is created but not shown.
     */
    public void showCancelReasonDialog(MainDrawerResultCallback callback) {
        if (reasonDialog != null && reasonDialog.isShowing()) {
            return;
        }
        reasonDialog = new MainDrawerOptionDialog(this, this, callback);
        reasonDialog.getWindow().setDimAmount(0.5f);
        if (!isFinishing()) {
            reasonDialog.show();
        }


    }

    public void setLocationListener(LocationListener locationListener) {
        this.locationListener = locationListener;
    }

    public void setNetworkListener(NetworkListener networkListener) {
        this.networkListener = networkListener;
    }

    public interface MainDrawerResultCallback {
        void onCancelResult(IsSuccessResponse isSuccessResponse);
    }

    /**
     * The JSON carries the stored trip id, user id, session token and the given reason.
     * MainDrawerResponseCallback receives the reply together with the caller's callback.
     */
    public void cancelTrip(String cancelReason, final MainDrawerResultCallback callback) {
        AppUtils.showProgressDialog(this, getResources().getString(R.string.msg_waiting_for_cancel_trip), false, null);
        JSONObject objectCancelTrip = new JSONObject();
        try {
            objectCancelTrip.put("trip_id", preferenceHelper.getTripId());
            objectCancelTrip.put("user_id", preferenceHelper.getUserId());
            objectCancelTrip.put("token", preferenceHelper.getSessionToken());
            objectCancelTrip.put("cancel_reason", cancelReason);
            Call<IsSuccessResponse> responseCall = ApiClient.getClient().create(ApiService.class).cancelTrip(ApiClient.toRequestBody(objectCancelTrip));
            responseCall.enqueue(new MainDrawerResponseCallback(this, callback));

        } catch (JSONException e) {
            AppLog.logException("MapFragment", e);
        }

    }

    /**
     * Runs before the trip and invoice screens: it clears the address, restores the menu icon and
     * places the content frame below the toolbar. restoreContentLayout undoes the last step.
     */
    private void resetDrawerLayout() {
        addressUtils.resetAddress();
        updateNavigationIcon(false);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.BELOW, R.id.appToolbar);
        contentFrame.setLayoutParams(params);
    }

    private void setupDrawer() {
        LinearLayout drawerLayout = (LinearLayout) findViewById(R.id.llDrawer);
        drawerBackground = (LinearLayout) findViewById(R.id.llDrawerBg);
        topSheetBehavior = TopSheetBehavior.from(drawerLayout);
        topSheetBehavior.setTopSheetCallback(new MainDrawerSheetCallback(this));
        findViewById(R.id.ivClosedDrawerMenu).setOnClickListener(new MainDrawerCloseClickListener(this));
        findViewById(R.id.btnLogOut).setOnClickListener(new MainDrawerLogoutClickListener(this));
        drawerBackground.setOnClickListener(new MainDrawerBackgroundClickListener(this));
        DrawerMenuAdapter drawerMenuAdapter = new DrawerMenuAdapter(this);
        RecyclerView listViewDrawerMenu = (RecyclerView) findViewById(R.id.listViewDrawer);
        // Menu items are laid out three per row, spaced by the dimen_bill_line offset.
        listViewDrawerMenu.setLayoutManager(new GridLayoutManager(this, 3));
        int dividerHeight = getResources().getDimensionPixelOffset(R.dimen.dimen_bill_line);
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(dividerHeight);
        listViewDrawerMenu.addItemDecoration(itemDecoration);
        listViewDrawerMenu.setAdapter(drawerMenuAdapter);
        // Taps are detected by a touch listener on the RecyclerView rather than by click listeners
        // on the item views.
        listViewDrawerMenu.addOnItemTouchListener(new RecyclerItemTouchListener(this, listViewDrawerMenu, new MainDrawerMenuItemListener(this)));

    }

    public void dialPhoneNumber(String number) {
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // needed.
        callIntent.setData(Uri.parse("tel:" + number));
        startActivity(callIntent);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 2 follows a return from the permission settings screen and runs the permission
        // check again. Code 32 reports success to the map fragment, but only when the result is
        // RESULT_OK.
        switch (requestCode) {
            case 2:
                checkLocationPermission();
                break;
            case 32:
                if (resultCode == Activity.RESULT_OK) {
                    MapFragment mapFragment = (MapFragment) getSupportFragmentManager().findFragmentByTag("MapFragment");
                    mapFragment.onLocationSettingsResult(true);
                }
                break;
        }
    }


    @Override
    public void onBackPressed() {
        // Back first closes an expanded drawer; only when it is not expanded does it ask to exit.
        if (topSheetBehavior.getState() == TopSheetBehavior.STATE_EXPANDED) {
            collapseDrawer();
        } else {
            showExitDialog(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isVisible = true;
        setContentView(R.layout.activity_main_drawer);
        initToolbar(true);
        updateNavigationIcon(false);
        // setupDrawer must follow setContentView, since it looks up the drawer views by id.
        setupDrawer();

        locationHelper = new LocationHelper(this);
        locationHelper.setConnectionCallbacks(this);
        contentFrame = (FrameLayout) findViewById(R.id.contain_frame);
        locationSmoother = new LocationKalmanFilter(25);
        adapter = new PlacesAutocompleteAdapter(this);
        // Runs last, once the layout, drawer, helpers and adapter exist, because when permission
        // is already granted it attaches a fragment right away.
        checkLocationPermission();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, which Android delivers when the request is interrupted, is
        // ignored.
        if (grantResults.length > 0) {
            switch (requestCode) {
                case 2:
                    handlePermissionResult(grantResults);
                    break;
                default:
                    break;
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listeners are registered again on every resume.
        setApprovalListener(this);
        setConnectivityListener(this);
        AppLog.logInfo(TAG, " onResume");

    }

    @Override
    protected void onStart() {
        super.onStart();
        isVisible = true;

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Going to the background blocks later fragment switches, closes the drawer and stops the
        // schedule.
        isVisible = false;
        collapseDrawer();
        stopSchedule();

    }

    public void dismissReasonDialog() {
        if (reasonDialog != null && reasonDialog.isShowing()) {
            reasonDialog.dismiss();
            reasonDialog = null;
        }

    }

    // Sheet state 3 is expanded, 4 is collapsed.
    public void collapseDrawer() {
        if (topSheetBehavior.getState() == TopSheetBehavior.STATE_EXPANDED) {
            topSheetBehavior.setState(TopSheetBehavior.STATE_COLLAPSED);

        }

    }

    public void expandDrawer() {
        // Expands only from the collapsed state; any other sheet state leaves it as it is.
        if (topSheetBehavior.getState() == TopSheetBehavior.STATE_COLLAPSED) {
            topSheetBehavior.setState(TopSheetBehavior.STATE_EXPANDED);

        }

    }

    public void openBooking() {
        Intent intent = new Intent(this, BookingActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    final void openContactUs() {
        Intent intent = new Intent(this, ContactUsActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    final void openTripHistory() {
        Intent intent = new Intent(this, TripHistoryActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

    }

    final void openPayment() {
        Intent intent = new Intent(this, PaymentActivity.class);
        // This is the only drawer screen opened with an extra: is_click_inside_drawer set to true.
        intent.putExtra("is_click_inside_drawer", true);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    final void openProfile() {
        Intent intent = new Intent(this, ProfileActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    final void openReferral() {
        Intent intent = new Intent(this, ReferralDisplayActivtiy.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    final void openPromotion() {
        Intent intent = new Intent(this, PromotionActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    final void openSettings() {
        Intent intent = new Intent(this, SettingActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }


    /**
     * Skipped when an invoice fragment is already attached, so a repeated call keeps the existing
     * one.
     */
    public void showInvoiceFragment() {
        if (getSupportFragmentManager().findFragmentByTag("InvoiceFragment") == null) {
            resetDrawerLayout();
            showFragment(new InvoiceFragment(), false, true, "InvoiceFragment");
        }
    }

    /**
     * Unlike showFragment, it uses fade animations, never adds to the back stack and leaves the
     * drawer layout as it is. Both the tag check and isVisible must pass.
     */
    public void showMapFragment() {
        if (getSupportFragmentManager().findFragmentByTag("MapFragment") == null && isVisible) {

            MapFragment fragment = new MapFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            transaction.setCustomAnimations(R.anim.fade_in_out, R.anim.slide_out_left, R.anim.fade_in_out, R.anim.slide_out_right);
            transaction.replace(R.id.contain_frame, fragment, "MapFragment");


            transaction.commit();
        }
    }

    public void showTripFragment() {
        if (getSupportFragmentManager().findFragmentByTag("tripFragment") == null) {
            resetDrawerLayout();
            showFragment(new TripFragment(), false, true, "tripFragment");
        }
    }

    /**
     * A booking request has gone out from the map: the toolbar shows the menu icon again.
     */
    public void onBookingDone() {
        updateNavigationIcon(false);
    }

    public void showFeedbackFragment() {
        if (getSupportFragmentManager().findFragmentByTag("FeedbackFragment") == null) {

            showFragment(new FeedbackFragment(), false, true, "FeedbackFragment");
        }
    }

    /**
     * Nothing happens while the activity is stopped. replace swaps whatever fragment is in
     * contain_frame, and with addToBackStack the tag doubles as the back stack entry name.
     */
    public void showFragment(Fragment fragment, boolean addToBackStack, boolean isAnimate, String tag) {
        if (isVisible) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (isAnimate) {
                transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
            }
            if (addToBackStack) {
                transaction.addToBackStack(tag);
            }
            transaction.replace(R.id.contain_frame, fragment, tag);
            transaction.commit();
        }
    }

    public void showTripCancelledDialog() {
        if (cancelTripDialog != null && cancelTripDialog.isShowing()) {
            return;
        }
        // The empty last argument is passed where the other dialogs take a second button label.
        cancelTripDialog = new TripCancelledDialog(this, this, getString(R.string.text_trip_cancelled),
                getString(R.string.message_trip_cancel),
                getString(R.string.text_ok), "");
        cancelTripDialog.show();
    }

    protected void showLogoutDialog() {
        logoutDialog = new LogoutDialog(this, this, getString(R.string.text_logout),
                getString(R.string.msg_are_you_sure),
                getString(R.string.text_yes), getString(R.string.text_no));
        logoutDialog.show();
    }

    final void dismissCancelTripDialog() {
        if (cancelTripDialog != null && cancelTripDialog.isShowing()) {
            cancelTripDialog.dismiss();
            cancelTripDialog = null;
        }

    }

    public void restoreContentLayout() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // An anchor id of 0 names no sibling, so the frame is no longer placed below the toolbar
        // and fills the parent from the top.
        params.addRule(RelativeLayout.BELOW, 0);
        contentFrame.setLayoutParams(params);
    }

    public void startSchedule() {
        if (!scheduleRunning) {

            // A new executor is made on each start, because one that has been shut down cannot run
            // tasks again.
            scheduler = Executors.newSingleThreadScheduledExecutor();
            // Runs at once and then 5 seconds after each run ends. With a fixed delay, a slow run
            // pushes later runs back.
            scheduler.scheduleWithFixedDelay(new MainDrawerMessageRunnable(this), 0L,
                    5L,
                    TimeUnit.SECONDS);
            AppLog.logInfo("MainDrawerActivity", "Schedule Start");
            scheduleRunning = true;
        }

    }

    public void stopSchedule() {
        if (scheduleRunning) {
            AppLog.logInfo("MainDrawerActivity", "Schedule Stop");

            // Lets a running task finish for up to 60 seconds, then interrupts it and waits up to
            // 60 more. From onStop this can hold the calling thread for up to 120 seconds.
            scheduler.shutdown();
            try {
                if (!scheduler.awaitTermination(60, TimeUnit.SECONDS)) {
                    scheduler.shutdownNow();
                    if (!scheduler.awaitTermination(60, TimeUnit.SECONDS))
                        AppLog.logInfo("MainDrawerActivity", "Pool did not terminate");
                }
            } catch (InterruptedException e) {
                AppLog.logException("MainDrawerActivity", e);
                scheduler.shutdownNow();
                // The interrupt flag is restored so callers further up can still see the
                // interruption.
                Thread.currentThread().interrupt();
            }
            // Cleared in every path, so a later startSchedule makes a fresh executor.
            scheduleRunning = false;
        }
    }

    /**
     * Writes the static field, so the listener stays in place beyond this activity until it is
     * replaced or set to null.
     */
    public void setScheduleListener(ScheduleTickListener scheduleListener) {
        this.scheduleListener = scheduleListener;
    }

}
