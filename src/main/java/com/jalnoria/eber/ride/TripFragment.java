/*
 * Shows a ride in progress to the rider: a map with car, pickup and destination markers, driver
 * and car details, and controls for payment mode, promo, tip, cancel or SOS, chat, calling and
 * sharing the ETA. Trip state comes from four places: server status replies started by
 * fetchUserStatus, a realtime socket channel named after the trip, local broadcasts handled by
 * TripStatusReceiver, and a Firebase node whose changes drive the unread-message badge. Status
 * codes pass through onTripStatusChanged, which uses the tripStatus field so that the one-off
 * phase handlers (driver started, driver arrived, ride started) each run once. The lifecycle
 * methods set things up in order: onCreate builds the sound pool, onCreateView binds views,
 * onActivityCreated wires listeners and helpers, and onStart and onStop connect and register, then
 * undo it. Many small helper classes take this fragment and call back into its package-private
 * methods.
 */
package com.jalnoria.eber.ride;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.elite.user.R;
import com.jalnoria.eber.ChatActivity;
import com.jalnoria.eber.MainDrawerActivity;
import com.jalnoria.eber.adapter.TripPaymentGatewayAdapter;
import com.jalnoria.eber.components.AddressSelectionDialog;
import com.jalnoria.eber.components.CustomEventMapView;
import com.jalnoria.eber.components.DocumentDialogBase;
import com.jalnoria.eber.components.MessageDialog;
import com.jalnoria.eber.components.MyFontEdittextView;
import com.jalnoria.eber.components.MyFontTextView;
import com.jalnoria.eber.components.MyFontTextViewMedium;
import com.jalnoria.eber.components.PaymentDialog;
import com.jalnoria.eber.components.PromoDialog;
import com.jalnoria.eber.routing.MapHelper;
import com.jalnoria.eber.models.datamodels.Message;
import com.jalnoria.eber.models.datamodels.PaymentGateway;
import com.jalnoria.eber.models.responsemodels.IsSuccessResponse;
import com.jalnoria.eber.models.responsemodels.TripResponse;
import com.jalnoria.eber.models.singleton.CurrentTrip;
import com.jalnoria.eber.parser.ApiClient;
import com.jalnoria.eber.parser.ApiService;
import com.jalnoria.eber.parser.TripDataHandler;
import com.jalnoria.eber.utils.AppLog;
import com.jalnoria.eber.utils.AppUtils;
import com.jalnoria.eber.utils.LatLngInterpolator;
import com.jalnoria.eber.utils.RealtimeManager;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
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
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.sql.Timestamp;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.res.ResourcesCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import io.socket.emitter.Emitter;

public class TripFragment extends BaseFragment implements OnMapReadyCallback,
        MainDrawerActivity.LocationListener,
        MapHelper.RouteCallback, MainDrawerActivity.MainDrawerResultCallback,
        MainDrawerActivity.NetworkListener, ValueEventListener,
        RealtimeManager.RealtimeListener, MainDrawerActivity.TripSubscriptionListener {

    /**
     * Used for camera animations and for the marker ValueAnimator, so the car's glide and the
     * camera move both take 3000 ms.
     */
    private static final int MAP_ANIMATION_DURATION = 3000;
    /**
     * Delay before HideViewsRunnable runs after the payment-switch animation has started.
     */
    private static final int ANIMATION_DELAY_MILLIS = 300;
    private static final long INTERVAL_ONE_SECOND = 1000;
    /**
     * The tip dialog's countdown lasts 30000 ms, which is 30 seconds, and ticks once per
     * INTERVAL_ONE_SECOND.
     */
    private static final int DIALOG_DELAY = 30000;
    /**
     * Because the field is static, every instance of this fragment shares one Timer reference.
     * startTripTimer replaces it and stopTripTimer cancels it.
     */
    private static Timer tripTimer;
    String distanceUnit;
    NumberFormat priceFormat;
    TripPaymentGatewayAdapter paymentAdapter;
    private MessageDialog messageDialog;
    private AddressSelectionDialog destinationDialog;
    private PaymentDialog paymentDialog;
    Dialog cancelReasonDialog;
    Dialog tipDialog;
    PromoDialog promoDialog;
    String cancelReason = " ";
    MyFontTextViewMedium driverNameView, waitTimeLabel;
    TextView pickupAddressView, destinationAddressView, carNumberView, carModelView,
            tripNumberView, ratingView, tipTimerView, waitTimeValue;
    LinearLayout cashLayout, cardLayout;
    ImageView callDriverButton, driverPhotoView, driverCarImageView;
    private ImageView messageBadge;
    private CustomEventMapView mapView;
    Marker destinationMarker;
    /**
     * Holds the provider status this fragment expects next. It is -1 before any reply, then
     * becomes 2, 4, 6 and 9 as onTripStatusChanged and the phase handlers move it forward.
     */
    int tripStatus = -1;
    Timestamp tripStartTime;
    TripResponse tripResponse;
    LatLng destinationLatLng;
    LatLng pickupLatLng;
    LatLng lastLocation;
    PolylineOptions routeOptions;
    GoogleMap googleMap;
    /**
     * playArrivedSound and playBulletinSound do nothing while this is false, so a sound asked for
     * before loading finishes is skipped and not queued.
     */
    boolean soundLoaded;
    boolean waitTimerRunning;
    private boolean tripTimerRunning;
    /**
     * moveCamera animates only while this is true and then clears it. The target-location button
     * sets it back to true.
     */
    boolean cameraFollowing = true;
    MapHelper mapHelper;
    private TextView promoButton, paymentTypeLabel;
    private ImageView etaShareButton;
    private ImageButton cardButton, cashButton;
    private FloatingActionButton paymentFab, targetLocationFab;
    private LinearLayout carDetailLayout, waitTimeLayout, tripNoLayout;
    private MyFontTextViewMedium carIdLabel, plateNoLabel;
    private Button cancelTripButton;
    private ImageView chatButton;
    private Spinner paymentSpinner;
    private CountDownTimer waitCountDown;
    private int bulletinSoundId, arrivedSoundId;
    private int bulletinStreamId, arrivedStreamId;
    /**
     * One flag covers both sounds, matching the single-stream pool. While either sound is flagged
     * as playing, neither play method starts a new one.
     */
    private boolean soundPlaying;
    private SoundPool soundPool;
    private LinearLayout driverDetailLayout;
    ArrayList<PaymentGateway> paymentGateways;
    private FrameLayout paymentSelectLayout;
    private Marker driverMarker;
    private Marker pickupMarker;
    private LocalBroadcastManager localBroadcastManager;
    private TripStatusReceiver tripReceiver;
    /**
     * Rebuilt on every updateMarkers call and read by zoomToRoute, both on the first marker
     * placement and when the target button is pressed.
     */
    private ArrayList<LatLng> routePoints;
    float currentBearing = 0.0F;
    private boolean cardsAnimating;
    private boolean providerArrived = false;
    private Polyline routePolyline;
    DocumentDialogBase sosDialog;
    private DatabaseReference tripRef;
    private RealtimeManager realtimeManager;
    private boolean etaShareEnabled = true;
    boolean destinationUpdated;
    /**
     * A single final listener instance, so that socket off() removes exactly the listener that
     * on() added for the trip channel.
     */
    private final Emitter.Listener socketListener = new TripDetailSocketListener(this);

    /**
     * The spinner adapter is built on the same list object stored in paymentGateways.
     */
    private void initPaymentAdapter() {
        paymentGateways = new ArrayList<>();
        paymentAdapter = new TripPaymentGatewayAdapter(activity, paymentGateways);
        paymentSpinner.setAdapter(paymentAdapter);
    }

    /**
     * Registered in onStart and unregistered in onStop, so these in-process broadcasts reach the
     * fragment only while it is started.
     */
    private void registerTripReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("eber.client.TRIP_START");
        intentFilter.addAction("eber.client.TRIP_END");
        intentFilter.addAction("eber.client.PROVIDER_STARTED");
        intentFilter.addAction("eber.client.PROVIDER_ARRIVED");
        intentFilter.addAction("eber.client.WAITING_FOR_TIP");
        intentFilter.addAction("eber.client.TRIP_CANCEL_BY_PROVIDER");
        localBroadcastManager.registerReceiver(tripReceiver, intentFilter);
    }

    @SuppressWarnings("deprecation")
    private void initSoundPool() {
        // Lollipop and later use the SoundPool builder with notification-ringtone attributes.
        // Older versions use the deprecated constructor. Both allow one stream at a time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                    .build();
            soundPool = new SoundPool.Builder()
                    .setMaxStreams(1)
                    .setAudioAttributes(audioAttributes)
                    .build();
            soundPool.setOnLoadCompleteListener(new SoundLoadListener(this));
        } else {
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 1);
            soundPool.setOnLoadCompleteListener(new SoundLoadListener(this));
        }

        // SoundPool.load returns its id at once but loads in the background. The ids can be played
        // only after the load-complete listener has run.
        bulletinSoundId = soundPool.load(activity, R.raw.bullitin, 1);
        arrivedSoundId = soundPool.load(activity, R.raw.driver_arrived_at_pickup, 1);
    }

    /**
     * Shows the cancellation-fee version of the reason dialog: the fee row is visible and the
     * reason radio group is hidden. If the dialog is already showing, the method returns so that
     * dialogs do not stack. Because the dialog is not cancelable, it closes only through its two
     * buttons or dismissCancelReasonDialog.
     */
    private void showCancelReasonDialog() {

        if (!activity.isFinishing()) {
            if (cancelReasonDialog != null && cancelReasonDialog.isShowing()) {
                return;
            }
            cancelReasonDialog = new Dialog(activity);
            cancelReasonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            cancelReasonDialog.setContentView(R.layout.dialog_cancle_trip_reason);
            LinearLayout cancelChargeLayout = cancelReasonDialog.findViewById(R.id.llCancelCharge);
            MyFontEdittextView etOtherReason = cancelReasonDialog.findViewById(R.id.etOtherReason);
            RadioButton rbReasonOne = cancelReasonDialog
                    .findViewById(R.id.rbReasonOne);

            RadioButton rbReasonThree = cancelReasonDialog
                    .findViewById(R.id.rbReasonThree);

            RadioGroup dialogRadioGroup = cancelReasonDialog
                    .findViewById(R.id.dialogRadioGroup);
            MyFontTextViewMedium tvCancelCharge = cancelReasonDialog
                    .findViewById(R.id.tvCancelCharge);

            tvCancelCharge.setText(priceFormat.format(activity.currentTrip
                    .getCancellationFee()));

            // The fee layout is shown and the radio group hidden, so the checked-change listener
            // set below does nothing in this form of the dialog.
            cancelChargeLayout.setVisibility(View.VISIBLE);
            dialogRadioGroup.setVisibility(View.GONE);
            cancelReasonDialog.findViewById(R.id.btnIamSure)
                    .setOnClickListener(new OtherReasonClickListener(this));
            cancelReasonDialog.findViewById(R.id.btnCancel)
                    .setOnClickListener(new ReasonDismissClickListener(this));
            dialogRadioGroup.setOnCheckedChangeListener(
                    new ReasonCheckedChangeListener(this, rbReasonOne, etOtherReason, rbReasonThree));

            WindowManager.LayoutParams lp = cancelReasonDialog.getWindow().getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            cancelReasonDialog.getWindow().setAttributes(lp);
            cancelReasonDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                    Color.TRANSPARENT));
            cancelReasonDialog.setCancelable(false);
            cancelReasonDialog.show();
        }
    }

    /**
     * Opens the destination picker at the current destination point and address. It does nothing
     * if the activity is finishing or a picker is already showing.
     */
    private void showDestinationDialog() {
        if (!activity.isFinishing()) {
            if (destinationDialog != null && destinationDialog.isShowing()) {
                return;
            }
            destinationDialog = new TripDestinationPickDialog(this, activity,
                    destinationLatLng, activity.currentTrip
                    .getDestAddress(),
                    2);
            destinationDialog.show();
        }
    }

    private void showPaymentDialog() {
        if (!activity.isFinishing()) {
            if (paymentDialog != null && paymentDialog.isShowing()) {
                return;
            }
            paymentDialog = new PaymentModeDialogListener(this,
                    activity);
            // The dialog learns from preferences whether card and cash may be chosen.
            paymentDialog.setPaymentAvailability(activity.preferenceHelper.getPaymentCard(),
                    activity.preferenceHelper.getPaymentCash());
            paymentDialog.show();
        }
    }

    /**
     * Builds a new promo dialog each time it is called, with no check for one already showing.
     * Input is set to capital letters.
     */
    private void showPromoDialog() {
        promoDialog = new ApplyPromoDialog(this,
                activity, activity.getResources().getString(R.string
                .text_promo_apply), activity.getResources()
                .getString(R.string.text_apply), activity.getResources()
                .getString(R.string.text_cancel), activity.getResources()
                .getString(R.string.text_enter_promo_hint), false);
        promoDialog.setPasswordInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        promoDialog.show();
    }

    /**
     * Shows the tip prompt with the trip's payment breakdown and a 30-second countdown. The
     * countdown starts only after show(). The same timer goes to the skip, apply and dismiss
     * listeners so each of them can act on it.
     */
    private void showTipDialog() {
        if (!activity.isFinishing()) {
            if (tipDialog != null && tipDialog.isShowing()) {
                return;
            }
            final CountDownTimer countDownTimer = new TipCountDownTimer(this, DIALOG_DELAY,
                    INTERVAL_ONE_SECOND);

            tipDialog = new Dialog(activity);
            tipDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            tipDialog.setContentView(R.layout.dialog_give_a_tip);
            MyFontTextView tvDialogTipTotal = tipDialog.findViewById(R.id.tvDialogTipTotal);
            MyFontTextView tvDialogTipPromoBonusValue = tipDialog.findViewById(R.id
                    .tvDialogTipPromoBonusValue);
            MyFontTextView tvDialogTipReferralBonusValue = tipDialog.findViewById(R.id
                    .tvDialogTipReferralBonusValue);
            MyFontTextView tvDialogTipPayments = tipDialog.findViewById(R.id.tvDialogTipPayments);
            tipTimerView = tipDialog.findViewById(R.id.tvTipTimer);
            MyFontEdittextView etTipAmount = tipDialog.findViewById(R.id.etTipAmount);
            tvDialogTipPayments.setText(priceFormat.format(activity.currentTrip
                    .getTotal()));
            tvDialogTipPromoBonusValue.setText(priceFormat.format(activity.currentTrip
                    .getPromoPayment()));
            tvDialogTipReferralBonusValue.setText(priceFormat.format(activity.currentTrip
                    .getReferralPayment()));
            // Trip types 11, 12 and 13 show the trip-type amount as the total. Every other type
            // shows the total after surge fees.
            switch (activity.currentTrip.getTripType()) {
                case 11:
                case 12:
                case 13:
                    tvDialogTipTotal.setText(priceFormat.format(activity.currentTrip
                            .getTripTypeAmount()));
                    break;
                default:
                    tvDialogTipTotal.setText(priceFormat.format(activity.currentTrip
                            .getTotalAfterSurgeFees()));
                    break;
            }

            tipDialog.findViewById(R.id.btnCancel).setOnClickListener(new SkipTipClickListener(this,
                    countDownTimer));
            tipDialog.findViewById(R.id.btnApply).setOnClickListener(new AmountConfirmClickListener(this,
                    countDownTimer, etTipAmount));
            WindowManager.LayoutParams lp = tipDialog.getWindow().getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            tipDialog.getWindow().setAttributes(lp);
            tipDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                    Color.TRANSPARENT));
            tipDialog.setCancelable(false);
            tipDialog.setOnDismissListener(new DismissTimerListener(this, countDownTimer));
            tipDialog.show();
            countDownTimer.start();
        }
    }

    final void showCallConfirmDialog() {
        if (!activity.isFinishing()) {
            CallMessageDialog callMessageDialog = new CallMessageDialog(this, activity,
                    activity.getResources().getString(R.string.text_call_message));
            callMessageDialog.show();
        }
    }

    /**
     * Plays a slide animation on whichever of the cash or card rows is visible, then after 300 ms
     * runs HideViewsRunnable.
     */
    private void animatePaymentSwitch() {
        Animation flotSlideInLeftTop;
        if (cashLayout.getVisibility() == View.VISIBLE) {
            flotSlideInLeftTop = AnimationUtils.loadAnimation(activity,
                    R.anim.flot_slide_in_top);
            cashLayout.startAnimation(flotSlideInLeftTop);
        } else {
            flotSlideInLeftTop = AnimationUtils.loadAnimation(activity,
                    R.anim.flot_slide_in_top);
            cardLayout.startAnimation(flotSlideInLeftTop);
        }
        new Handler().postDelayed(new HideViewsRunnable(this),
                ANIMATION_DELAY_MILLIS);

        cardsAnimating = false;
    }

    /**
     * Closes the card and cash choices before a status reply fills the screen again.
     */
    void resetViews() {
        cardLayout.setVisibility(View.GONE);
        cashLayout.setVisibility(View.GONE);
    }

    /**
     * The progress dialog is shown before the GPS check, and GpsCheckCallback takes over the flow
     * from there.
     */
    final void checkGpsAndSendSos() {
        AppUtils.showProgressDialog(activity,
                activity.getResources().getString(R.string.msg_loading), false, null);
        activity.locationHelper.checkGps(activity, new GpsCheckCallback(this));
    }

    /**
     * Map padding shrinks the area that camera targets and bounds fit into, by the top and bottom
     * dimensions given.
     */
    private void setupMap() {
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        googleMap.setPadding(0,
                activity.getResources().getDimensionPixelOffset(
                        R.dimen.map_trip_padding_top), 0,
                activity.getResources().getDimensionPixelOffset(
                        R.dimen.map_trip_padding_bottom));
    }

    /**
     * After this call, the activity sends location updates to onLocationUpdated.
     */
    private void registerActivityListener() {
        activity
                .setLocationListener(this);
    }

    /**
     * The guard makes sure cancel is only called on a timer that startTripTimer has scheduled.
     */
    private void stopTripTimer() {
        if (tripTimerRunning) {
            AppLog.logInfo("TripTimeCounter", "Stop");
            tripTimerRunning = false;
            tripTimer.cancel();
        }
    }

    /**
     * Hiding the wait layout also brings back the trip-number and car-detail rows through
     * toggleWaitLayout(false).
     */
    private void stopWaitTimer() {
        AppLog.logInfo("WaitTimeCountDownTimerStart", "Stop");
        if (waitTimerRunning) {
            toggleWaitLayout(false);
            waitTimerRunning = false;
            waitCountDown.cancel();
        }
    }

    private void moveCameraToBearing() {
        LatLng target;
        // From provider status 4 on, the camera faces the destination; before that it faces the
        // pickup.
        if (activity.currentTrip.getIsProviderStatus() >= 4) {
            target = destinationLatLng;
        } else {
            target = pickupLatLng;
        }
        moveCamera(computeBearing(lastLocation, target), lastLocation);
    }

    final void showPromoApplied() {
        promoButton.setText(activity.getResources().getString(
                R.string.text_promo_applied));
        promoButton.setClickable(false);
    }

    /**
     * Returns the initial bearing from start to target in degrees east of true north, as given by
     * Location.bearingTo, in the range -180 to 180. For example, a target due east gives about 90.
     * If either point is null, it returns 0.
     */
    private float computeBearing(LatLng start, LatLng target) {
        final float hBearing;
        if (start != null && target != null) {
            Location locStart = new Location("start");
            locStart.setLatitude(start.latitude);
            locStart.setLongitude(start.longitude);
            Location locEnd = new Location("end");
            locEnd.setLatitude(target.latitude);
            locEnd.setLongitude(target.longitude);
            hBearing = locStart.bearingTo(locEnd);
            AppLog.logInfo("BEARING", String.valueOf(hBearing));
        } else {
            hBearing = 0.0F;
        }
        return hBearing;
    }

    /**
     * Sends the tip amount to the payment endpoint with the user, session and trip ids.
     * TipPaymentCallback handles the reply. The progress dialog has an empty message.
     */
    void sendTip(double tipAmount) {
        AppUtils.showProgressDialog(activity,
                "", false, null);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", activity.preferenceHelper.getUserId());
            jsonObject.put("token", activity.preferenceHelper.getSessionToken());
            jsonObject.put("trip_id", activity.preferenceHelper.getTripId());
            jsonObject.put("tip_amount", tipAmount);
            ApiClient.getClient().create(ApiService.class)
                    .payPayment(ApiClient.toRequestBody(jsonObject))
                    .enqueue(new TipPaymentCallback(this));
        } catch (JSONException e) {
            AppLog.logException("MainDrawerActivity", e);
        }
    }

    /**
     * Moves the camera in one step to zoom 17 at the given point and bearing, then clears
     * cameraFollowing. Later calls do nothing until the target button sets the flag again. If the
     * map is not ready yet, the flag stays set.
     */
    private void moveCamera(float bearing, LatLng latLng) {
        if (latLng != null && cameraFollowing) {
            if (googleMap != null) {
                currentBearing = bearing;
                AppLog.logInfo("CAMERA_BEARING", String.valueOf(currentBearing));
                CameraPosition position = CameraPosition.builder(googleMap.getCameraPosition()).bearing(
                        bearing).target(latLng).zoom(17.0F).build();
                googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(position),
                        MAP_ANIMATION_DURATION, new CameraAnimationCallback(this));
                cameraFollowing = false;
            }
        }
    }

    /**
     * Action 1 stops the activity's schedule. Action 2 registers this fragment to receive
     * onCancelResult. Any other value does nothing.
     */
    void onTripAction(int action) {
        switch (action) {
            case 1:
                activity.stopSchedule();
                break;

            case 2:
                activity
                        .setTripResultCallback(this);
                break;
        }
    }

    /**
     * Only while the provider status is 6: adds the point to routeOptions and draws a polyline
     * from every point collected so far.
     */
    void updateRoutePoint(LatLng latlng) {
        if (activity.currentTrip.getIsProviderStatus() == 6) {
            routeOptions.add(latlng);
            if (googleMap != null) googleMap.addPolyline(routeOptions);
        }
    }

    /**
     * Unlike moveCamera, this keeps the current zoom and ignores cameraFollowing. It is used to
     * chase the car while the camera is not in follow mode.
     */
    private void moveCameraTo(LatLng latLng, float bearing) {

        if (latLng != null) {
            if (googleMap != null) {
                CameraPosition position = CameraPosition.builder(googleMap.getCameraPosition())
                        .bearing(bearing).target(latLng).build();
                googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(position)
                        , MAP_ANIMATION_DURATION, new CameraAnimationCallback(this));
            }
        }
    }

    /**
     * Places or moves the car, pickup and destination markers and rebuilds routePoints. The first
     * call, which creates the pickup marker, fits the camera to the route. Later calls turn the
     * camera toward the next stop. Example: at provider status 6 with a destination, routePoints
     * becomes [car, destination]; at status 2 it becomes [car, pickup].
     */
    void updateMarkers(LatLng latLng, LatLng pickupLatLng, LatLng destLatLng,
                               float bearing) {

        if (googleMap != null) {
            boolean pickupMarkerAdded = false;
            routePoints.clear();
            if (latLng != null) {
                if (driverMarker == null) {

                    // The car marker icon is made from the bitmap currently shown in
                    // driverCarImageView, and the marker is centred on its point.
                    BitmapDescriptor image = BitmapDescriptorFactory.fromBitmap(AppUtils
                            .drawableToBitmap(driverCarImageView.getDrawable()));
                    driverMarker = googleMap.addMarker(new MarkerOptions().position(
                            latLng).icon(image));
                    driverMarker.setAnchor(0.5f, 0.5f);
                }
                animateMarker(driverMarker, latLng, new LatLngInterpolator.LinearInterpolator()
                        , bearing);


                // This is read right after the animation starts, while the marker is still at or
                // near its old spot, so the bearing measures the move from the old position to the
                // new one.
                LatLng prevPosition = driverMarker.getPosition();
                float requiredRotation = computeBearing(prevPosition, latLng);

                // bearingTo can give NaN, and in that case the camera is left where it is.
                if (!Float.isNaN(requiredRotation)) {
                    if (!cameraFollowing) {
                        moveCameraTo(latLng, requiredRotation);
                    }
                }
                routePoints.add(latLng);
            }

            // The pickup marker is created once. pickupLatLng must not be null on this first call.
            if (pickupMarker == null) {
                pickupMarkerAdded = true;
                BitmapDescriptor image = BitmapDescriptorFactory
                        .fromBitmap(AppUtils
                                .getBitmapFromResource(activity, R.drawable.pin_location_black));
                pickupMarker = googleMap.addMarker(new MarkerOptions()
                        .position(pickupLatLng).icon(image).anchor(0.5f, 0.5f));
            }

            if (destLatLng != null) {
                if (destinationMarker == null) {
                    addDestinationMarker(destLatLng);
                } else {
                    destinationMarker.setPosition(destLatLng);
                }
            }

            // At provider status 4 or 6 the route ends at the destination, if there is one. At any
            // other status it ends at the pickup.
            if (activity.currentTrip.getIsProviderStatus() == 4 ||
                    activity.currentTrip.getIsProviderStatus() == 6) {
                if (destLatLng != null) {
                    routePoints.add(destLatLng);
                }
            } else {
                routePoints.add(pickupLatLng);
            }
            // Errors from fitting the bounds are logged rather than thrown, so the marker update
            // still finishes.
            if (pickupMarkerAdded) {
                try {
                    zoomToRoute(false, routePoints);
                } catch (Exception e) {
                    AppLog.logException("tripFragment", e);
                }
            } else {
                moveCameraToBearing();
            }
        }
    }

    /**
     * Sends the new destination point and address for the current trip. latLng must not be null.
     * DestinationUpdateCallback handles the reply.
     */
    void updateDestination(LatLng latLng, String destinationAddress) {

        AppUtils.showProgressDialog(activity,
                activity.getString(R.string.msg_waiting_for_update_destination),
                false, null);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("trip_id", activity.preferenceHelper.getTripId());
            jsonObject.put("user_id", activity.preferenceHelper.getUserId());
            jsonObject.put(
                    "d_latitude", latLng.latitude);
            jsonObject.put(
                    "d_longitude", latLng.longitude);
            jsonObject.put("token", activity.preferenceHelper.getSessionToken());
            jsonObject.put("destination_address", destinationAddress);
            ApiClient.getClient()
                    .create(ApiService.class)
                    .setDestination(ApiClient.toRequestBody(jsonObject))
                    .enqueue(new DestinationUpdateCallback(this));
        } catch (JSONException e) {
            AppLog.logException("MapFragment", e);
        }
    }

    /**
     * Animates the marker from its current position to toPosition over 3000 ms. The fraction runs
     * linearly from 0 to 1, and TripMarkerAnimationListener turns each fraction into a position
     * using the given interpolator.
     */
    private void animateMarker(final Marker marker,
                               final LatLng toPosition, final LatLngInterpolator latLngInterpolator,
                               final float bearing) {
        if (marker != null) {
            final LatLng startPosition = marker.getPosition();
            final LatLng endPosition = new LatLng(toPosition.latitude, toPosition.longitude);

            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
            valueAnimator.setDuration(MAP_ANIMATION_DURATION);
            valueAnimator.setInterpolator(new LinearInterpolator());
            valueAnimator.addUpdateListener(new TripMarkerAnimationListener(this, latLngInterpolator,
                    startPosition, endPosition, marker));

            valueAnimator.addListener(new AnimationEndAdapter(this));
            valueAnimator.start();
        }
    }

    /**
     * If a message dialog is already showing, only its text is replaced. Otherwise a new one is
     * built, and it is shown only if the activity is not finishing.
     */
    void showMessageDialog(String message) {
        if (messageDialog == null || !messageDialog.isShowing()) {
            messageDialog = new TripMessageDialog(this, activity, message);
            if (!activity.isFinishing()) {
                messageDialog.show();
            }
        } else {
            messageDialog.setMessage(message);
        }
    }

    /**
     * Adjusts the payment options to what is allowed. With card disabled, the card row is hidden,
     * the button locked and the list reduced to one cash entry with id 1. With cash disabled, the
     * cash row is hidden and the list is left as it is. With both allowed, a cash entry is
     * appended. Finally the UI is set from the trip mode, where 0 means card.
     */
    void setupPaymentGateways(ArrayList<PaymentGateway> paymentGateways) {
        if (activity.preferenceHelper.getPaymentCard() == 0) {
            cardLayout.setVisibility(View.GONE);
            paymentFab.setClickable(false);
            paymentGateways.clear();
            PaymentGateway paymentGatewayCash = new PaymentGateway();
            paymentGatewayCash.setId(1);
            paymentGatewayCash.setName(activity.getResources().getString(
                    R.string.text_cash
            ));
            paymentGateways.add(paymentGatewayCash);
        } else if (activity.preferenceHelper.getPaymentCash() == 0) {
            cashLayout.setVisibility(View.GONE);
            paymentFab.setClickable(false);
        } else {
            PaymentGateway paymentGatewayCash = new PaymentGateway();
            paymentGatewayCash.setId(1);
            paymentGatewayCash.setName(activity.getResources().getString(
                    R.string.text_cash
            ));
            paymentGateways.add(paymentGatewayCash);
        }
        updatePaymentMode(activity.currentTrip.getPaymentMode() == 0);
    }

    /**
     * Fits the camera to the bounds of every point, with the map_padding inset. It animates or
     * jumps depending on the animate flag. A null or empty list does nothing.
     */
    private void zoomToRoute(boolean animate, ArrayList<LatLng> routePoints) {
        if (routePoints != null && !routePoints.isEmpty()) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();

            for (int i = 0, len = routePoints.size(); i < len; i++) {
                builder.include(routePoints.get(i));
            }
            int mapPadding = activity.getResources().getDimensionPixelOffset(
                    R.dimen.map_padding);
            CameraUpdate cameraUpdate = CameraUpdateFactory
                    .newLatLngBounds(builder.build(), mapPadding);
            if (animate) {
                googleMap.animateCamera(cameraUpdate);
            } else
                googleMap.moveCamera(cameraUpdate);
        }
    }

    /**
     * After the ride starts, this row is relabelled as total distance, so the number is formatted
     * and followed by distanceUnit.
     */
    void showTotalDistance(double distance) {
        carNumberView.setText(String.format("%s %s", activity.networkHelper.priceFormat
                .format(distance), distanceUnit));
    }

    /**
     * Handles the provider status from a reply. tripStatus makes each phase handler run once. For
     * example, a reply with 1 sets tripStatus to 2. The next reply with 2 runs onDriverStarted and
     * sets it to 4. A later 4 runs onDriverArrived and sets it to 6. A 6 runs onTripStarted and
     * sets it to 9. Repeated replies with the same status skip the one-off handler.
     */
    void onTripStatusChanged(int status) {
        switch (status) {
            case 1:
                tripStatus = 2;
                break;
            case 2:
                if (tripStatus == status) {
                    onDriverStarted();
                    Date date = new Date();
                    // Records when the driver started; this field is not read in this class.
                    tripStartTime = new Timestamp(date.getTime());
                }
                break;
            case 4:
                if (tripStatus == status) {
                    onDriverArrived();
                }
                // The wait timer runs only if waiting time has a price, the timer is not already
                // running, and the fare is not fixed. It is checked on every status-4 reply.
                if (activity.currentTrip.getPriceForWaitingTime() > 0.0 && !waitTimerRunning && !tripResponse
                        .getTrip().isFixedFare()) {
                    startWaitTimer(activity.currentTrip
                            .getTotalWaitTime());
                }
                break;
            case 6:
                if (tripStatus == status) {
                    onTripStarted();
                }
                // Each status-6 reply refreshes the minutes label. startTripTimer does nothing if
                // the timer is already running.
                setEtaMinutes(CurrentTrip.getInstance().getTotalTime());
                startTripTimer(CurrentTrip.getInstance().getTotalTime());
                dismissCancelReasonDialog();
                break;
            case 9:
                // At status 9, a tip-enabled trip that has not ended shows the tip dialog. A trip
                // marked as ended moves on through onTripEnded.
                if (activity.currentTrip.isTip() && activity.currentTrip.getIsTripEnd()
                        == 0) {
                    showTipDialog();
                } else if (activity.currentTrip.getIsTripEnd() == 1) {
                    onTripEnded();
                }
                break;
        }
    }

    private void addDestinationMarker(LatLng destLatLng) {
        BitmapDescriptor image = BitmapDescriptorFactory.fromBitmap(AppUtils.getBitmapFromResource(activity,
                R.drawable.pin_location_red));
        destinationMarker = googleMap.addMarker(new MarkerOptions()
                .position(destLatLng).icon(image).anchor(0.5f, 0.5f));
    }

    /**
     * Asks the maps distance-matrix endpoint for the trip from pickup to destination, giving each
     * point as "latitude,longitude" and adding the stored Google key. DistanceMatrixCallback
     * handles the reply.
     */
    private void fetchDistanceMatrix(LatLng pickupLatLng, LatLng destinationLatLng) {
        AppUtils.showProgressDialog(activity,
                "", false, null);
        String origins = pickupLatLng.latitude + "," + pickupLatLng.longitude;
        String destinations = destinationLatLng.latitude + "," + destinationLatLng.longitude;
        HashMap<String, String> params = new HashMap<>();
        params.put("origins", origins);
        params.put("destinations", destinations);
        params.put("key", activity.preferenceHelper.getGoogleKey());
        new ApiClient().createRetrofit(
                ApiClient.getMapsUrl()).create(ApiService.class).getDistanceMatrix(params)
                .enqueue(new DistanceMatrixCallback(this));
    }

    void applyPromoCode(String promoCode) {
        AppUtils.showProgressDialog(activity,
                activity.getResources().getString(
                        R.string.msg_waiting_for_apply_promo),
                false, null);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("promocode", promoCode);
            jsonObject.put("user_id", activity.preferenceHelper.getUserId());
            jsonObject.put("token", activity.preferenceHelper.getSessionToken());
            jsonObject.put("trip_id", activity.preferenceHelper.getTripId());
            ApiClient.getClient().create(ApiService.class)
                    .applyPromoCode(ApiClient.toRequestBody(jsonObject))
                    .enqueue(new ApplyPromoCallback(this));
        } catch (JSONException e) {
            AppLog.logException("tripFragment", e);
        }
    }

    /**
     * Starts a countdown that lasts 24 hours (24 × 60 × 60 × 1000 = 86,400,000 ms) and ticks every
     * second. The wait seconds the server has already counted are passed to WaitTimeTimer. The
     * guard prevents a second countdown from starting.
     */
    private void startWaitTimer(final int totalWaitTimeInSeconds) {
        if (!waitTimerRunning) {
            AppLog.logInfo("SECONDS", String.valueOf(totalWaitTimeInSeconds));
            AppLog.logInfo("WaitTimeCountDownTimerStart", "Start");
            toggleWaitLayout(true);
            waitTimerRunning = true;
            waitCountDown = null;
            final long hours = 24;
            waitCountDown = new WaitTimeTimer(this, hours * 60 * 60 * 1000,
                    INTERVAL_ONE_SECOND, totalWaitTimeInSeconds).start();
        }
    }

    /**
     * The SOS countdown lasts timerValue seconds. For example, 10 gives 10000 ms with 1000 ms
     * ticks. It starts only after the dialog is shown.
     */
    void showSosDialog(int timerValue) {
        if (!activity.isFinishing()) {

            CountDownTimer sosCountDownTimer = new SosCountDownTimer(this,
                    INTERVAL_ONE_SECOND * timerValue, INTERVAL_ONE_SECOND);

            sosDialog = new SosDialog(this, activity, activity.getResources().getString(
                    R.string.text_sos), "",
                    activity.getResources().getString(R.string.text_send), activity
                    .getResources().getString(R.string.text_cancel), sosCountDownTimer);

            MyFontTextView tvDialogMessage = sosDialog.findViewById(R.id.tvDialogMessage);
            tvDialogMessage.setTextSize(activity.getResources().getDimension(R.dimen.size_general));

            sosDialog.show();
            sosCountDownTimer.start();
        }
    }

    /**
     * Sends the ETA text through the system share chooser, then allows sharing again.
     */
    void shareEta(String eta) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, eta);
        startActivity(Intent.createChooser(share,
                activity.getResources().getString(R.string.text_wait_share_eta)));
        etaShareEnabled = true;
    }

    /**
     * The trip channel's listener is added or removed only when the fragment is attached, the
     * socket is connected and a trip id is stored. The channel name is the trip id in single
     * quotes; for example, trip id abc becomes 'abc'.
     */
    private void toggleTripSubscription(boolean subscribe) {
        if (isAdded() && realtimeManager != null && realtimeManager.isConnected() && !TextUtils
                .isEmpty(activity.preferenceHelper.getTripId())) {
            String channel = String.format("'%s'", activity.preferenceHelper.getTripId());
            if (subscribe) {
                realtimeManager.getSocket().on(channel, socketListener);
            } else {
                realtimeManager.getSocket().off(channel, socketListener);
            }
        }
    }

    /**
     * Tells the server about the chosen payment type, where 0 is card and 1 is cash.
     * PaymentModeCallback gets the same mode to handle the reply.
     */
    void updatePaymentType(int paymentMode) {
        AppUtils.showProgressDialog(activity,
                activity.getResources().getString(
                        R.string.msg_loading), false, null);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("trip_id", activity.preferenceHelper.getTripId());
            jsonObject.put("user_id", activity.preferenceHelper.getUserId());
            jsonObject.put("token", activity.preferenceHelper.getSessionToken());
            jsonObject.put("payment_type", paymentMode);
            ApiClient.getClient().create(ApiService.class)
                    .changePaymentType(ApiClient.toRequestBody(jsonObject))
                    .enqueue(new PaymentModeCallback(this, paymentMode));
        } catch (JSONException e) {
            AppLog.logException("MapFragment", e);
        }
    }

    /**
     * Saves the pickup-to-destination route string for the trip. The start-to-pickup path is
     * always sent as an empty string.
     */
    private void sendTripPath(String path) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("trip_id", activity.preferenceHelper.getTripId());
            jsonObject.put("googlePathStartLocationToPickUpLocation",
                    "");
            jsonObject.put(
                    "googlePickUpLocationToDestinationLocation",
                    path);
            jsonObject.put("token", activity.preferenceHelper.getSessionToken());
            jsonObject.put("user_id", activity.preferenceHelper.getUserId());
            ApiClient.getClient().create(ApiService.class)
                    .setGoogleMapPath(ApiClient.toRequestBody(jsonObject))
                    .enqueue(new SaveTripPathCallback(this));
        } catch (JSONException e) {
            AppLog.logException("tripFragment", e);
        }
    }

    private void setTargetButtonEnabled(boolean enabled) {
        destinationAddressView.setClickable(enabled);
    }

    /**
     * Formats the minutes as a whole number and adds the unit text. For example, 12 becomes "12"
     * followed by the minutes unit.
     */
    void setEtaMinutes(int totalTime) {
        String minutes = activity.networkHelper.wholeNumberFormat
                .format(totalTime);
        carModelView.setText(String.format("%s%s", minutes,
                activity.getResources().getString(R.string.text_unit_mins)));
    }

    /**
     * Changes only local state: the button icon, the label, and currentTrip's payment mode (0 for
     * card, 1 for cash). The server is told separately through updatePaymentType. The promo button
     * is hidden when promos are not allowed for the selected mode.
     */
    void updatePaymentMode(boolean isCardMode) {
        boolean isPaymentModeDisabled = false;

        if (isCardMode) {
            paymentFab.setImageDrawable(AppCompatResources.getDrawable(activity,
                    R.drawable.card_white));
            paymentTypeLabel.setText(activity.getResources().getString(R.string
                    .text_card));
            activity.currentTrip.setPaymentMode(0);
            if (activity.preferenceHelper.getPromoApplyForCard()
                    == 0) {
                isPaymentModeDisabled = true;
            }
        } else {
            paymentFab.setImageDrawable(AppCompatResources.getDrawable(activity,
                    R.drawable.cash_white));
            paymentTypeLabel.setText(activity.getResources().getString(R.string
                    .text_cash));
            activity.currentTrip.setPaymentMode(1);
            if (activity.preferenceHelper.getPromoApplyForCash()
                    == 0) {
                isPaymentModeDisabled = true;
            }
        }
        setPromoVisibility(isPaymentModeDisabled);
    }

    /**
     * CounterTimerTask first runs 1 s after the start, then every 60000 ms. It needs the fragment
     * to be attached, and only one timer runs at a time.
     */
    private void startTripTimer(final int totalTime) {
        if (isAdded()) {
            AppLog.logInfo("MINUTE", "" + totalTime);
            AppLog.logInfo("TripTimeCounter", "Start");
            if (!tripTimerRunning) {
                tripTimerRunning = true;
                tripTimer = null;
                tripTimer = new Timer();
                tripTimer.scheduleAtFixedRate(new CounterTimerTask(this, totalTime), INTERVAL_ONE_SECOND,
                        60000);
            }
        }
    }

    /**
     * Showing the wait row hides the trip number. Hiding it brings back both the trip number and
     * the car details.
     */
    private void toggleWaitLayout(boolean isShow) {
        if (isShow) {
            tripNoLayout.setVisibility(View.GONE);
            waitTimeLayout.setVisibility(View.VISIBLE);
        } else {
            waitTimeLayout.setVisibility(View.GONE);
            tripNoLayout.setVisibility(View.VISIBLE);
            carDetailLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Asks the server to set up a masked voice call for this trip. CallDriverCallback handles the
     * reply.
     */
    private void callDriver() {
        AppUtils.showProgressDialog(activity,
                "", false, null);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("trip_id", activity.preferenceHelper.getTripId());
            jsonObject.put("type", 1);
            ApiClient.getClient().create(ApiService.class)
                    .makeVoiceCall(ApiClient.toRequestBody(jsonObject))
                    .enqueue(new CallDriverCallback(this));
        } catch (JSONException e) {
            AppLog.logException("tripFragment", e);
        }
    }

    /**
     * Clearing etaShareEnabled blocks repeated taps while a request is running. The two refusal
     * paths here set it again, and shareEta sets it again after sharing. The ETA can be shared
     * only while the provider status is 6 and a destination is set.
     */
    private void shareEtaAction() {
        etaShareEnabled = false;

        if (activity.currentTrip.getIsProviderStatus() == 6) {
            if (destinationLatLng != null) {
                fetchDistanceMatrix(pickupLatLng, destinationLatLng);
            } else {
                etaShareEnabled = true;
                AppUtils.showToast(activity.getResources().getString(R.string
                        .msg_with_out_destination_eta_not_share), activity);
            }
        } else {
            etaShareEnabled = true;
            AppUtils.showToast(activity.getResources().getString(R.string
                    .msg_share_et_after_trip_start), activity);
        }
    }

    /**
     * The field is set to null so that the next showCancelReasonDialog builds a new dialog.
     */
    final void dismissCancelReasonDialog() {
        if (cancelReasonDialog != null) {
            cancelReasonDialog.dismiss();
            cancelReasonDialog = null;
        }
    }

    /**
     * Closing a showing message dialog also stops the bulletin sound that usually comes with it.
     */
    final void dismissMessageDialog() {
        if (messageDialog != null && messageDialog.isShowing()) {
            messageDialog.dismiss();
            messageDialog = null;
            stopBulletinSound();
        }
    }

    private void dismissTipDialog() {
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
    }

    /**
     * Sends a type-10 trip update on the socket only when it is connected; otherwise nothing is
     * sent.
     */
    final void notifyTripUpdate() {
        if (realtimeManager != null && realtimeManager.isConnected()) {
            JSONObject object = new JSONObject();
            try {
                object.put("user_id", activity.preferenceHelper.getUserId());
                object.put("token", activity.preferenceHelper.getSessionToken());
                object.put("type", 10);
                object.put("trip_id", activity.preferenceHelper.getTripId());
                object.put("device_type", "Android");
                realtimeManager.getSocket().emit(RealtimeManager.EVENT_TRIP_UPDATE, object);
            } catch (JSONException e) {
                AppLog.logException(TripFragment.class.getSimpleName(), e);
            }
        }
    }

    /**
     * Asks for the saved route path only when ride status is turned on in preferences.
     * TripPathCallback handles the reply.
     */
    private void fetchRideStatus() {
        if (activity.preferenceHelper.isRideStatusEnabled()) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("token", activity.preferenceHelper.getSessionToken());
                jsonObject.put("user_id", activity.preferenceHelper.getUserId());
                jsonObject.put("trip_id", activity.preferenceHelper.getTripId());
                ApiClient.getClient().create(ApiService.class).getGoogleMapPath
                        (ApiClient.toRequestBody(jsonObject))
                        .enqueue(new TripPathCallback(this));
            } catch (JSONException e) {
                AppLog.logException("MainDrawerActivity", e);
            }
        }

    }

    /**
     * Loads the user's emergency contacts behind a progress dialog. EmergencyContactsCallback
     * continues the SOS flow.
     */
    private void fetchEmergencyContacts() {
        JSONObject jsonObject = new JSONObject();
        AppUtils.showProgressDialog(activity,
                getResources().getString(R.string.msg_loading), false, null);
        try {
            jsonObject.put("user_id", activity.preferenceHelper.getUserId());
            jsonObject.put("token", activity.preferenceHelper.getSessionToken());
            ApiClient.getClient()
                    .create(ApiService.class)
                    .getEmergencyContacts(ApiClient.toRequestBody(jsonObject))
                    .enqueue(new EmergencyContactsCallback(this));
        } catch (JSONException e) {
            AppLog.logException("tripFragment", e);
        }
    }

    /**
     * Requests details for the provider id held by the CurrentTrip singleton.
     */
    final void fetchProviderInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("provider_id",
                    CurrentTrip.getInstance().getProviderId());
            ApiClient.getClient()
                    .create(ApiService.class)
                    .getProviderInfo(ApiClient.toRequestBody(jsonObject))
                    .enqueue(new ProviderDetailCallback(this));
        } catch (JSONException e) {
            AppLog.logException("tripFragment", e);
        }
    }

    /**
     * The main status refresh. onStart, reconnects and trip broadcasts all call it, and
     * TripDetailCallback handles the reply.
     */
    final void fetchUserStatus() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", activity.preferenceHelper.getUserId());
            jsonObject.put("token", activity.preferenceHelper.getSessionToken());

            ApiClient.getClient().create(ApiService.class).getTripStatus
                    (ApiClient.toRequestBody(jsonObject)).enqueue(new TripDetailCallback(this));
        } catch (JSONException e) {
            AppLog.logException("MainDrawerActivity", e);
        }
    }

    private void openChat() {
        Intent chatIntent = new Intent(activity, ChatActivity.class);
        startActivity(chatIntent);
        activity.overridePendingTransition(R.anim.slide_in_right,
                R.anim.slide_out_left);
    }

    /**
     * Moves tripStatus to 6 so that the next status-6 reply starts the ride. It also shows the
     * arrival message with its sound and asks for the route path.
     */
    private void onDriverArrived() {
        tripStatus = 6;
        carDetailLayout.setVisibility(View.VISIBLE);
        showMessageDialog(activity.getResources().getString(R.string.text_driver_arrvied));
        playArrivedSound();
        fetchRideStatus();
        dismissCancelReasonDialog();
    }

    /**
     * Moves tripStatus to 4 so that the next status-4 reply counts as arrival.
     */
    private void onDriverStarted() {
        tripStatus = 4;
        showMessageDialog(activity.getResources().getString(R
                .string.text_driver_started));
        playBulletinSound();
        dismissCancelReasonDialog();
    }

    /**
     * If the provider is already rated (value 1), the map screen comes back. Otherwise the
     * feedback screen opens.
     */
    final void onTripEnded() {
        if (activity.currentTrip.getIsProviderRated() == 1) {
            dismissMessageDialog();
            activity.showMapFragment();
        } else {
            dismissMessageDialog();
            activity.showFeedbackFragment();
        }
    }

    /**
     * Advances tripStatus to 9; the wait timer and arrival sound stop because waiting ends when
     * the ride begins. The cancel button turns into SOS.
     */
    private void onTripStarted() {
        stopWaitTimer();
        stopArrivedSound();
        tripStatus = 9;
        cancelTripButton.setText(activity.getResources().getString(R.string
                .text_sos));
        cancelTripButton.setVisibility(View.VISIBLE);
        showMessageDialog(activity.getResources().getString(R.string
                .text_trip_started));
        playBulletinSound();
        carIdLabel.setText(activity.getResources().getString(R.string.text_total_time));
        plateNoLabel.setText(activity.getResources().getString(R.string
                .text_total_distance));
        showTotalDistance(0);
        fetchRideStatus();
        dismissCancelReasonDialog();

    }

    /**
     * Sets up the options that updateRoutePoint adds points to, using the red path colour.
     */
    private void setupRoutePolyline() {
        routeOptions = new PolylineOptions();
        routeOptions
                .color(ResourcesCompat.getColor(activity.getResources(),
                        R.color.color_app_red_path, null));
        routeOptions.width(0.0F);
    }

    /**
     * Points at the database child named after the stored trip id. With no trip id the reference
     * stays null, and onStart and onStop skip the listener.
     */
    private void initTripRef() {
        if (!TextUtils.isEmpty(activity.preferenceHelper.getTripId())) {
            tripRef = FirebaseDatabase.getInstance().getReference().child(
                    activity.preferenceHelper.getTripId());
        }
    }

    /**
     * Draws the reported location as the car marker. The pickup is read from the trip's source
     * location, with index 0 as latitude and index 1 as longitude. During provider status 6 the
     * distance label is also refreshed.
     */
    @Override
    public void onLocationUpdated(Location location) {
        if (tripResponse != null) {
            LatLng pickupLatLng = new LatLng(
                    tripResponse.getTrip().getSourceLocation().get(0),
                    tripResponse.getTrip().getSourceLocation().get(1));
            updateMarkers(new LatLng(location.getLatitude(), location.getLongitude()),
                    pickupLatLng, destinationLatLng, (float) tripResponse
                            .getTrip().getBearing());
            if (tripResponse.getTrip().getIsProviderStatus() == 6) {
                showTotalDistance(activity.currentTrip.getDistance());
            }
        }
    }

    /**
     * When the cancel succeeds, polling stops, the trip is marked with accepted value 2, other
     * clients are told through the socket, and the map screen comes back. When it fails, an error
     * toast is shown for the error code.
     */
    @Override
    public void onCancelResult(IsSuccessResponse cancelTripResponse) {

        if (cancelTripResponse.isSuccess()) {
            activity.stopSchedule();
            dismissMessageDialog();
            activity.currentTrip
                    .setIsProviderAccepted(2);
            AppUtils.showToast(cancelTripResponse.getMessage(), activity);
            notifyTripUpdate();
            activity.showMapFragment();
        } else {
            AppUtils.showErrorToast(cancelTripResponse.getErrorCode(),
                    activity);
        }
    }

    /**
     * googleMap stays null until this runs, which is why the methods that use it check for null
     * first.
     */
    @Override
    public void onMapReady(GoogleMap map) {
        AppLog.logInfo("tripFragment", "GoogleMapReady");
        googleMap = map;
        setupMap();
    }

    /**
     * Replaces any earlier route polyline with the new one. If the map is not ready, nothing is
     * drawn. For request type 7 at provider status 4 or 6, the path string is also saved to the
     * server.
     */
    @Override
    public void onRouteReady(PolylineOptions options, String path,
                             int requestType) {
        if (options != null) {
            if (routePolyline != null) {
                routePolyline.remove();
            }
            routePolyline = googleMap != null ? googleMap.addPolyline(options) : null;
            if (requestType == 7
                    && (CurrentTrip.getInstance()
                    .getIsProviderStatus()
                    == 4 ||
                    CurrentTrip.getInstance()
                            .getIsProviderStatus()
                            == 6)) {
                sendTripPath(path);
            }
        }
    }

    /**
     * The badge shows if any child message is unread and of type 11. The loop stops at the first
     * match.
     */
    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        String tag = TripFragment.class.getCanonicalName();
        AppLog.logInfo(tag, "message = " + dataSnapshot.getValue());
        boolean unreadMessage = false;
        for (DataSnapshot data : dataSnapshot.getChildren()) {
            Message message = data.getValue(Message.class);
            if (message != null && !message.isIs_read() && message
                    .getType() == 11) {
                unreadMessage = true;
                break;
            }
        }
        messageBadge.setVisibility(unreadMessage ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
    }

    @Override
    public void onRealtimeConnectionChanged(boolean isConnect) {
        if (isConnect) {
            fetchUserStatus();
            // The trip channel is joined on a connected socket only; leaving it first keeps one
            // listener across reconnects.
            toggleTripSubscription(false);
            toggleTripSubscription(true);
        } else {
            AppUtils.hideProgressDialog();
        }
    }

    /**
     * Network changes reported by the activity are handled like socket connection changes.
     */
    @Override
    public void onNetworkStateChanged(boolean isConnected) {
        onRealtimeConnectionChanged(isConnected);
    }

    /**
     * Sends the SOS to the user's emergency contacts with the car's last known position, when
     * there is one.
     */
    final void sendSosMessage() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", activity.preferenceHelper.getUserId());
            jsonObject.put("token", activity.preferenceHelper.getSessionToken());
            jsonObject.put("trip_id", activity.preferenceHelper.getTripId());
            if (lastLocation != null) {
                jsonObject.put("latitude", lastLocation.latitude);
                jsonObject.put("longitude", lastLocation.longitude);
            }
            ApiClient.getClient().create(ApiService.class)
                    .sendSmsToEmergencyContact(ApiClient.toRequestBody(jsonObject))
                    .enqueue(new SosMessageCallback(this));
        } catch (JSONException e) {
            AppLog.logException("tripFragment", e);
        }
    }

    /**
     * true hides the promo button and false shows it.
     */
    void setPromoVisibility(boolean isPaymentModeDisabled) {
        promoButton.setVisibility(isPaymentModeDisabled ? View.GONE : View
                .VISIBLE);
    }

    /**
     * Called by the activity to join the trip channel, under the same conditions checked in
     * toggleTripSubscription.
     */
    @Override
    public void onSubscribe() {
        toggleTripSubscription(true);
    }

    @Override
    public void onUnsubscribe() {
        toggleTripSubscription(false);
    }

    @Override
    public void onSubscriptionReset() {
    }

    /**
     * Plays driver arrived sound during trip.
     */
    public void playArrivedSound() {
        AppLog.logInfo("LOADED", soundLoaded + "");
        if (soundLoaded && !soundPlaying && activity.preferenceHelper.isDriverArrivedSoundOn()) {
            arrivedStreamId = soundPool.play(arrivedSoundId, 1, 1, 1, 0, 1);
            soundPlaying = true;
        }
    }

    /**
     * Plays bulletin sound.
     */
    public void playBulletinSound() {
        AppLog.logInfo("LOADED", soundLoaded + "");
        if (soundLoaded && !soundPlaying && activity.preferenceHelper.isTripStatusSoundOn()) {
            bulletinStreamId = soundPool.play(bulletinSoundId, 1, 1, 1, 0, 1);
            soundPlaying = true;
        }
    }

    /**
     * Stops driver arrived sound during trip.
     */
    public void stopArrivedSound() {
        if (soundPlaying) {
            soundPool.stop(arrivedStreamId);
            soundPlaying = false;
        }
    }

    /**
     * Stops bulletin sound during trip.
     */
    public void stopBulletinSound() {
        if (soundPlaying) {
            soundPool.stop(bulletinStreamId);
            soundPlaying = false;
        }
    }

    /**
     * Runs before onStart in the fragment lifecycle. It creates realtimeManager,
     * localBroadcastManager and tripReceiver, which onStart and onStop then use. The progress
     * dialog shown here stays up until a status reply is handled.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity.updateNavigationIcon(false);
        activity.setToolbarBackground(false, R.color.color_white, 0);
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);
        AppUtils.showProgressDialog(activity, activity.getResources()
                .getString(R.string.msg_loading), false, null);

        paymentSelectLayout.setVisibility(View.VISIBLE);

        paymentFab.setOnClickListener(this);

        registerActivityListener();
        cancelTripButton.setText(activity.getResources().getString(
                R.string.text_cancel_trip));
        cancelTripButton.setOnClickListener(this);
        callDriverButton.setOnClickListener(this);
        etaShareButton.setOnClickListener(this);
        cashButton.setOnClickListener(this);
        cardButton.setOnClickListener(this);
        promoButton.setOnClickListener(this);
        chatButton.setOnClickListener(this);
        targetLocationFab.setOnClickListener(this);
        destinationAddressView.setOnClickListener(this);

        routePoints = new ArrayList<>();
        tripReceiver = new TripStatusReceiver();
        localBroadcastManager = LocalBroadcastManager.getInstance(activity);
        mapHelper = new MapHelper(activity, this);
        initPaymentAdapter();
        setTargetButtonEnabled(true);
        initTripRef();
        realtimeManager = RealtimeManager.getInstance();
        realtimeManager.setListener(this);
        setupRoutePolyline();
    }

    /**
     * Handles every click listener registered in onActivityCreated.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tvDestinationAddress:
                showDestinationDialog();
                break;

            case R.id.ivSelectPayment:
                showPaymentDialog();
                break;

            case R.id.ivBtnCard:
                // The mode changes only if card was not already selected (1 means cash). Either
                // way the switch animation plays. For example, tapping card while paying cash sets
                // the UI to card and sends type 0.
                if (activity.currentTrip.getPaymentMode() == 1) {
                    updatePaymentMode(true);
                    animatePaymentSwitch();
                    updatePaymentType(0);
                } else {
                    animatePaymentSwitch();
                }
                break;

            case R.id.ivBtnCash:
                if (activity.currentTrip.getPaymentMode() == 0) {
                    updatePaymentMode(false);
                    animatePaymentSwitch();
                    updatePaymentType(1);
                } else {
                    animatePaymentSwitch();
                }
                break;

            case R.id.ivBtnPromo:
                showPromoDialog();
                break;

            case R.id.btnTripCancel:
                // Cancel button behaviour depends on the phase: 9 (ride started) means the button
                // acts as SOS and first loads the emergency contacts; provider status 2 compares
                // the time elapsed since the provider began coming.
                if (tripStatus == 9) {
                    fetchEmergencyContacts();
                } else if (activity.currentTrip.getIsProviderStatus() == 2) {
                    // Example: if the provider began coming 4 minutes ago, diff is 240000 ms and
                    // diffMinutes is 4, which is at least 3, so the fee dialog appears. At 2
                    // minutes the activity's own reason dialog is used. If the time cannot be
                    // parsed, no dialog is shown.
                    Date date = new Date();
                    Timestamp timestamp = new Timestamp(date.getTime());
                    try {
                        Date d = TripDataHandler.getInstance().utcDateFormat.parse(
                                tripResponse.getTrip().getProviderCommingTime());
                        Timestamp timestampProviderComingTime = new Timestamp(
                                d.getTime());
                        long diff = timestamp.getTime() -
                                timestampProviderComingTime.getTime();
                        long diffMinutes = diff / 1000L / 60L;
                        if (diffMinutes >= 3) {
                            showCancelReasonDialog();
                        } else {
                            activity.showCancelReasonDialog(this);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Past phase 2 the fragment's fee dialog is used. Before that, the activity's
                    // reason dialog is used.
                    if (tripStatus > 2) {
                        showCancelReasonDialog();
                    } else {
                        activity.showCancelReasonDialog(
                                this);
                    }
                }
                break;

            case R.id.btnChat:
                openChat();
                break;

            case R.id.ivEtaShare:
                if (etaShareEnabled) {
                    shareEtaAction();
                }
                break;

            case R.id.btnCallDriver:
                // Calling needs both a country code and a phone number. With call masking on, the
                // server connects the call. Otherwise the code and number are joined and dialled.
                if (!TextUtils.isEmpty(activity.currentTrip.getPhoneCountryCode()) && !TextUtils
                        .isEmpty(activity.currentTrip.getProviderPhone())) {
                    if (activity.preferenceHelper.isCallMaskingEnabled()) {
                        callDriver();
                    } else {
                        activity.dialPhoneNumber(activity.currentTrip
                                .getPhoneCountryCode()
                                + activity.currentTrip
                                .getProviderPhone());
                    }

                } else {
                    String msg = activity.getResources().getString(R.string
                            .text_phone_not_available);
                    AppUtils.showToast(msg, activity);
                }
                break;

            case R.id.ivTripTargetLocation:
                // Turns follow mode back on and animates the camera to fit the latest route
                // points.
                cameraFollowing = true;
                if (routePoints != null) {
                    zoomToRoute(true, routePoints);
                }
                break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity.setToolbarIcon(null, null);
        // The sound pool is created here and released in onDestroy.
        initSoundPool();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Binds the views from fragment_trip. Listeners are attached later, in onActivityCreated.
        View view = inflater.inflate(R.layout.fragment_trip, container, false);
        driverNameView = view.findViewById(R.id.tvDriverName);
        carNumberView = view.findViewById(R.id.tvCarNumber);
        carModelView = view.findViewById(R.id.tvCarModal);
        callDriverButton = view.findViewById(R.id.btnCallDriver);
        driverPhotoView = view.findViewById(R.id.ivDriverPhoto);
        mapView = view.findViewById(R.id.tripMapView);
        cardLayout = view.findViewById(R.id.llMapCard);
        cashLayout = view.findViewById(R.id.llMapCash);
        plateNoLabel = view.findViewById(R.id.tvLabelPlateNo);
        carIdLabel = view.findViewById(R.id.tvLabelCarId);
        driverDetailLayout = view.findViewById(R.id.llDriverDetail);
        cardButton = view.findViewById(R.id.ivBtnCard);
        cashButton = view.findViewById(R.id.ivBtnCash);
        paymentFab = view.findViewById(R.id.ivSelectPayment);
        paymentTypeLabel = view.findViewById(R.id.tvSelectPayment);
        paymentSelectLayout = view.findViewById(R.id.llSelectPayment);
        promoButton = view.findViewById(R.id.ivBtnPromo);
        targetLocationFab = view.findViewById(R.id.ivTripTargetLocation);
        tripNumberView = view.findViewById(R.id.tvTripNumber);
        waitTimeLayout = view.findViewById(R.id.llWaitTime);
        carDetailLayout = view.findViewById(R.id.llCarAndTimeDetail);
        tripNoLayout = view.findViewById(R.id.llTripNo);
        waitTimeLabel = view.findViewById(R.id.tvWaitTimeLabel);
        waitTimeValue = view.findViewById(R.id.tvWaitTimeValue);
        etaShareButton = view.findViewById(R.id.ivEtaShare);
        paymentSpinner = view.findViewById(R.id.tripPaymentSpinner);
        driverCarImageView = view.findViewById(R.id.ivDriverCar);
        cancelTripButton = view.findViewById(R.id.btnTripCancel);
        pickupAddressView = view.findViewById(R.id.tvPickupAddress);
        destinationAddressView = view.findViewById(R.id.tvDestinationAddress);
        chatButton = view.findViewById(R.id.btnChat);
        messageBadge = view.findViewById(R.id.ivHaveMessage);
        ratingView = view.findViewById(R.id.tvRatting);
        return view;
    }

    /**
     * The realtime listener is cleared so callbacks cannot reach a destroyed fragment, and the
     * sound pool made in onCreate is released.
     */
    @Override
    public void onDestroy() {
        dismissMessageDialog();
        mapView.onDestroy();
        realtimeManager.setListener(null);
        dismissTipDialog();
        soundPool.release();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        mapView.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Connects the socket, refreshes the status and registers the network, broadcast, database
        // and subscription listeners. onStop undoes each of these.
        realtimeManager.connect();
        fetchUserStatus();
        activity.setNetworkListener(this);
        activity.preferenceHelper.setPendingTripLaunch(false);
        activity.stopSchedule();
        registerTripReceiver();
        if (tripRef != null) {
            tripRef.addValueEventListener(this);
        }
        activity.setSubscriptionListener(this);
    }

    @Override
    public void onStop() {
        // Disconnecting also stops both timers, so wait and trip counting pause while the fragment
        // is stopped and restart from the next status reply.
        super.onStop();
        realtimeManager.disconnect();
        stopWaitTimer();
        localBroadcastManager.unregisterReceiver(tripReceiver);
        if (tripRef != null) {
            tripRef.removeEventListener(this);
        }
        activity.setSubscriptionListener(null);
        stopTripTimer();
    }

    /**
     * Reacts to trip broadcasts while the fragment is attached and the activity is not finishing.
     * A cancel by the provider shows the cancelled dialog, returns to the map and stops there. Any
     * other listed action, including provider arrived, which also sets providerArrived, leads to a
     * fresh status fetch. An unknown action is ignored.
     */
    public class TripStatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!activity.isFinishing() && isAdded()) {
                switch (intent.getAction()) {
                    case "eber.client.PROVIDER_STARTED":
                        break;

                    case "eber.client.PROVIDER_ARRIVED":
                        providerArrived = true;
                        break;

                    case "eber.client.TRIP_START":
                        break;

                    case "eber.client.TRIP_END":
                        break;

                    case "eber.client.WAITING_FOR_TIP":
                        break;

                    case "eber.client.TRIP_CANCEL_BY_PROVIDER":
                        activity.showTripCancelledDialog();
                        activity.showMapFragment();
                        return;

                    default:
                        return;
                }
                fetchUserStatus();
            }
        }
    }
}
