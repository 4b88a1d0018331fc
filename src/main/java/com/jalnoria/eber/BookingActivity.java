/*
 * Shows the user's scheduled trips, a card for the current ongoing trip, and a dialog for
 * cancelling a scheduled trip with a reason. onCreate wires the views and requests future trips,
 * with ScheduledTripsCallback handling the reply; the ongoing card is filled from currentTrip.
 * Cancelling runs from openCancelTripDialog through the dialog's listeners to cancelTrip, whose
 * reply reaches CancelTripCallback. Both requests show a progress dialog first and send the stored
 * user id and session token.
 */
package com.jalnoria.eber;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elite.user.R;
import com.jalnoria.eber.adapter.BookingTripAdapter;
import com.jalnoria.eber.components.MyFontEdittextView;
import com.jalnoria.eber.components.MyFontTextView;
import com.jalnoria.eber.components.MyTitleFontTextView;
import com.jalnoria.eber.listeners.RecyclerItemTouchListener;
import com.jalnoria.eber.models.datamodels.Trip;
import com.jalnoria.eber.parser.ApiClient;
import com.jalnoria.eber.parser.ApiService;
import com.jalnoria.eber.utils.AppLog;
import com.jalnoria.eber.utils.AppUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BookingActivity extends BaseActivity {
    /**
     * These non-private fields are reachable from the listener and callback classes in this
     * package that are built with this activity.
     */
    ArrayList<Trip> scheduledTrips;
    BookingTripAdapter bookingTripAdapter;
    /**
     * Reset to "" each time the cancel dialog opens, so a reason picked for an earlier trip does
     * not carry over.
     */
    String cancelReason = "";
    RecyclerView bookingList;
    private CardView ongoingTripCard;
    private MyFontTextView ongoingTripTitle;
    private MyFontTextView ongoingTripAddress;
    private MyFontTextView ongoingTripStatus;
    private MyTitleFontTextView emptyBookingText;
    int selectedTripPosition;


    void cancelTrip(String tripId, String reason) {
        // Posts user id, trip id, reason and session token; the call is queued asynchronously, and
        // if building the JSON throws, the error is only logged and nothing is sent.
        AppUtils.showProgressDialog(this, "", false, null);
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("user_id",preferenceHelper.getUserId());
            jsonObject.put("trip_id",tripId);
            jsonObject.put("cancel_reason",reason);
            jsonObject.put("token",preferenceHelper.getSessionToken());
        ApiClient.getClient().create(ApiService.class).
                cancelTrip(ApiClient.toRequestBody(jsonObject)).
                enqueue(new CancelTripCallback(this));
        } catch (JSONException e) {
        AppLog.logException("BookingActivity",e);
        }
    }

    void openCancelTripDialog(String tripId) {
        cancelReason = "";
        Dialog dialog = new Dialog(this);
        // No title bar; below, the window is made full width with a transparent background so only
        // the layout's own background shows.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_cancle_trip_reason);
        MyFontEdittextView etOtherReason = (MyFontEdittextView) dialog
                .findViewById(R.id.etOtherReason);
        RadioButton rbReasonOne = (RadioButton) dialog
                .findViewById(R.id.rbReasonOne);
        RadioButton rbReasonThree = (RadioButton) dialog
                .findViewById(R.id.rbReasonThree);
        RadioButton rbReasonOther = (RadioButton) dialog
                .findViewById(R.id.rbReasonOther);
        RadioGroup dialogRadioGroup = (RadioGroup) dialog
                .findViewById(R.id.dialogRadioGroup);
        // The confirm button gets the other-reason field, trip id and dialog to act on; the cancel
        // button only closes the dialog through DismissClickListener.
        dialog.findViewById(R.id.btnIamSure).setOnClickListener(new CancelReasonClickListener(
                this, rbReasonOther, etOtherReason, tripId, dialog));
        dialog.findViewById(R.id.btnCancel).setOnClickListener(new DismissClickListener(this, dialog));
        // Reason changes go to CancelReasonListener, which is given the first and third reason
        // buttons and the free-text field.
        dialogRadioGroup.setOnCheckedChangeListener(new CancelReasonListener(this, rbReasonOne, etOtherReason, rbReasonThree));
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        // Not cancelable: back presses and outside taps leave it open, so only its buttons close
        // it.
        dialog.setCancelable(false);
        dialog.show();
    }

    final void setListVisible(boolean isVisible) {
        // Exactly one of the list and the empty-state text is visible at a time.
        if (isVisible) {
            bookingList.setVisibility(View.VISIBLE);
            emptyBookingText.setVisibility(View.GONE);
        }
        else {
            bookingList.setVisibility(View.GONE);
            emptyBookingText.setVisibility(View.VISIBLE);
        }
    }

    private void setOngoingTripVisible(boolean isVisible) {
        // The title and the card always share one visibility.
        int visibility = isVisible ? View.VISIBLE : View.GONE;
        ongoingTripTitle.setVisibility(visibility);
        ongoingTripCard.setVisibility(visibility);
    }

    // provider status codes: 2 driver started, 4 driver arrived, 6 trip started, 9 trip completed
    private void updateTripStatusText(int isProviderStatus) {
        // Any code not listed leaves the status text as it was.
        switch (isProviderStatus) {
            case 2:
                ongoingTripStatus.setText(getResources().getString(
                        R.string.text_driver_started));
                break;
            case 4:
                ongoingTripStatus.setText(getResources().getString(
                        R.string.text_driver_arrvied));
                break;

            case 6:
                ongoingTripStatus.setText(getResources().getString(
                        R.string.text_trip_started));
                break;
            case 9:
                ongoingTripStatus.setText(getResources().getString(
                        R.string.text_trip_completed));
                break;
        }
    }

    private void loadBookings() {
        // Sends only user id and session token; ScheduledTripsCallback handles the reply.
        AppUtils.showProgressDialog(BookingActivity.this, "", false, null);
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("user_id",preferenceHelper.getUserId());
            jsonObject.put("token",preferenceHelper.getSessionToken());
        ApiClient.getClient().create(ApiService.class).
                getFutureTrips(ApiClient.toRequestBody(jsonObject)).
                enqueue(new ScheduledTripsCallback(this));
        } catch (JSONException e) {
        AppLog.logException("BookingActivity",e);
        }
    }

    @Override
    public void onClientApproved() {
        onNetworkChanged();
    }

    @Override
    public void onConnectionChanged(boolean isConnected) {
        if (isConnected) {
            dismissInternetDialog();
        } else {
            showInternetDialog();
        }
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

    @Override
    public void onToolbarNavigationClick() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super, so this slide animation replaces the default one for the finish that
        // super performs.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Tapping the ongoing trip card acts like back, animation included.
            case R.id.cvOngoingTrip:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking);
        initToolbarSimple();
        setToolbarTitle(getResources().getString(R.string.text_my_booking));
        bookingList = (RecyclerView) findViewById(R.id.rcvBooking);
        ongoingTripCard = (CardView) findViewById(R.id.cvOngoingTrip);
        ongoingTripCard.setOnClickListener(this);
        ongoingTripTitle = (MyFontTextView) findViewById(R.id.tvOngoingTrip);
        ongoingTripAddress = (MyFontTextView) findViewById(R.id.tvOngoingTripAddress);
        ongoingTripStatus = (MyFontTextView) findViewById(R.id.tvOngoingTripStatus);
        ongoingTripTitle = (MyFontTextView) findViewById(R.id.tvOngoingTrip);
        emptyBookingText = (MyTitleFontTextView) findViewById(R.id.tvNoItemBooking);
        scheduledTrips = new ArrayList<>();
        bookingList.setLayoutManager(new LinearLayoutManager(this));
        // Row touches go through RecyclerItemTouchListener to BookingItemListener.
        bookingList.addOnItemTouchListener(
                new RecyclerItemTouchListener(
                        this, bookingList, new BookingItemListener(this)));
        // enqueue returns at once and its reply arrives later on the main thread, so
        // setListVisible(false) below runs first and the empty-state text shows until the list is
        // made visible.
        loadBookings();
        setListVisible(false);
        // A trip counts as ongoing when the provider accepted it (1) and it is neither ended nor
        // cancelled (both 0). Accepted 1, ended 0, cancelled 0 and status 4 shows the card with
        // the source address and the driver-arrived text.
        if (currentTrip.getIsProviderAccepted() == 1
                && currentTrip.getIsTripEnd() == 0
                && currentTrip.getIsTripCanceled() == 0) {
            setOngoingTripVisible(true);
            int isProviderStatus = currentTrip.getIsProviderStatus();
            ongoingTripAddress.setText(currentTrip.getSrcAddress());
            updateTripStatusText(isProviderStatus);
        } else {
            setOngoingTripVisible(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume so the approval and connectivity callbacks above reach this
        // screen.
        setApprovalListener(this);
        setConnectivityListener(this);
    }
}
