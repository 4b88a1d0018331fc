/*
 * Loads the ended trip's invoice, lists its lines and total, and offers two ways out: submitting
 * the payment or cancelling the ride. All three server requests send the same user id, session
 * token and trip id from preferences. A submit goes to InvoicePaymentCallback. That reply either
 * leads on to the rating screen or, on error 464, opens PendingPaymentDialog, whose choices call
 * back into this fragment to pay again or open the card list. Cancelling goes through
 * CancelRideDialog to the activity's cancelTrip, which answers in onCancelResult. The two dialogs
 * are kept in fields so they are not stacked and can be closed in onDestroy.
 */
package com.jalnoria.eber.ride;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elite.user.R;
import com.jalnoria.eber.MainDrawerActivity;
import com.jalnoria.eber.PaymentActivity;
import com.jalnoria.eber.adapter.InvoiceAdapter;
import com.jalnoria.eber.components.DocumentDialogBase;
import com.jalnoria.eber.components.MyFontButton;
import com.jalnoria.eber.components.MyFontTextView;
import com.jalnoria.eber.models.datamodels.CityType;
import com.jalnoria.eber.models.datamodels.Invoice;
import com.jalnoria.eber.models.datamodels.Trip;
import com.jalnoria.eber.models.responsemodels.IsSuccessResponse;
import com.jalnoria.eber.parser.ApiClient;
import com.jalnoria.eber.parser.ApiService;
import com.jalnoria.eber.utils.AppLog;
import com.jalnoria.eber.utils.AppUtils;

import java.text.NumberFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Invoice of the ended trip. Submitting it settles the payment and leads to the rating screen; a
 * card payment that did not go through (error 464) can be paid again or with another card.
 */
public class InvoiceFragment extends BaseFragment implements
        MainDrawerActivity.MainDrawerResultCallback {

    /**
     * Held so a second tap does not open a second dialog and so onDestroy can close it; it is
     * package-visible, unlike pendingPaymentDialog.
     */
    DocumentDialogBase cancelRideDialog;
    private DocumentDialogBase pendingPaymentDialog;
    /**
     * The adapter made in onActivityCreated wraps this very list, so setInvoiceData refills it in
     * place rather than replacing it.
     */
    private final ArrayList<Invoice> invoices = new ArrayList<>();
    private InvoiceAdapter invoiceAdapter;
    private RecyclerView invoiceList;
    private MyFontTextView totalView;
    private MyFontButton submitButton, cancelRideButton;

    /**
     * Asks for the invoice of the trip id kept in preferences; the reply goes to InvoiceCallback,
     * which is given this fragment.
     */
    private void fetchInvoice() {
        AppUtils.showProgressDialog(activity,
                activity.getResources().getString(R.string.msg_loading), false, null);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", activity.preferenceHelper.getUserId());
            jsonObject.put("token", activity.preferenceHelper.getSessionToken());
            jsonObject.put("trip_id", activity.preferenceHelper.getTripId());
            ApiClient.getClient().create(ApiService.class)
                    .getInvoice(ApiClient.toRequestBody(jsonObject))
                    .enqueue(new InvoiceCallback(this));
        } catch (JSONException e) {
            AppLog.logException("InvoiceFragment", e);
        }
    }

    /**
     * Final and package-visible so the reply classes of this package can close the loading dialog
     * that fetchInvoice opened.
     */
    final void hideInvoiceProgress() {
        AppUtils.hideProgressDialog();
    }

    /**
     * Lists the invoice lines and the total in the trip's currency. The trip's time, distance and
     * unit are kept for the rating screen that follows.
     */
    final void setInvoiceData(Trip trip, CityType tripService) {
        // The formatter follows the trip's currency code, so the line items and the total are
        // shown in the same currency format.
        NumberFormat currencyFormat = activity.currencyFormatter.getCurrencyFormat(trip.getCurrencycode());
        // The list is cleared first, so a second reply replaces the lines instead of adding to
        // them.
        invoices.clear();
        // The line items are built by the activity's networkHelper from the trip and its service
        // type, using the same currency format as the total.
        invoices.addAll(activity.networkHelper.buildInvoiceItems(activity, trip, tripService,
                currencyFormat, false));
        // The whole list is redrawn because its contents were replaced in place.
        invoiceAdapter.notifyDataSetChanged();
        totalView.setText(currencyFormat.format(trip.getTotal()));
        activity.currentTrip.setTime(trip.getTotalTime());
        activity.currentTrip.setDistance(trip.getTotalDistance());
        activity.currentTrip.setUnit(trip.getUnit());
    }

    /**
     * Uses the same three fields as fetchInvoice. Its reply moves on to the rating screen, opens
     * the pending-payment dialog on 464, or shows an error toast.
     */
    private void submitInvoice() {
        AppUtils.showProgressDialog(activity,
                activity.getResources().getString(R.string.msg_loading), false, null);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", activity.preferenceHelper.getUserId());
            jsonObject.put("token", activity.preferenceHelper.getSessionToken());
            jsonObject.put("trip_id", activity.preferenceHelper.getTripId());
            ApiClient.getClient().create(ApiService.class)
                    .submitInvoice(ApiClient.toRequestBody(jsonObject))
                    .enqueue(new InvoicePaymentCallback(this));
        } catch (JSONException e) {
            AppLog.logException("InvoiceFragment", e);
        }
    }

    /**
     * Same body as submitInvoice but sent to payPendingPayment. Both share InvoicePaymentCallback,
     * so a second 464 brings the pending-payment dialog back.
     */
    final void payPendingPayment() {
        AppUtils.showProgressDialog(activity,
                activity.getResources().getString(R.string.msg_loading), false, null);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", activity.preferenceHelper.getUserId());
            jsonObject.put("token", activity.preferenceHelper.getSessionToken());
            jsonObject.put("trip_id", activity.preferenceHelper.getTripId());
            ApiClient.getClient().create(ApiService.class)
                    .payPendingPayment(ApiClient.toRequestBody(jsonObject))
                    .enqueue(new InvoicePaymentCallback(this));
        } catch (JSONException e) {
            AppLog.logException("InvoiceFragment", e);
        }
    }

    /**
     * Shown when the card payment is still pending (error 464): pay again, or change the card.
     */
    final void showPendingPaymentDialog() {
        // A 464 reply that arrives while the dialog is still open leaves that dialog as it is.
        if (pendingPaymentDialog != null && pendingPaymentDialog.isShowing()) {
            return;
        }
        // The dialog gets this fragment so its two choices can call back into it.
        pendingPaymentDialog = new PendingPaymentDialog(this, activity,
                activity.getResources().getString(R.string.text_payment_pending),
                activity.getResources().getString(R.string.msg_card_payment_pending),
                activity.getResources().getString(R.string.text_pay_again),
                activity.getResources().getString(R.string.text_change_card));
        pendingPaymentDialog.show();
    }

    /**
     * Opens the card list; choosing a default card there returns to this invoice.
     */
    final void openPayments() {
        Intent intent = new Intent(activity, PaymentActivity.class);
        // The extra marks to PaymentActivity that it was opened from the invoice.
        intent.putExtra("is_from_invoice", true);
        startActivity(intent);
        // The same slide pair is used when MapFragment opens destination selection.
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    final void showCancelRideDialog() {
        // As with the pending-payment dialog, an open cancel dialog is not stacked.
        if (cancelRideDialog != null && cancelRideDialog.isShowing()) {
            return;
        }
        cancelRideDialog = new CancelRideDialog(this, activity,
                activity.getResources().getString(R.string.text_cancel_ride),
                activity.getResources().getString(R.string.msg_are_you_sure),
                activity.getResources().getString(R.string.text_yes),
                activity.getResources().getString(R.string.text_no));
        cancelRideDialog.show();
    }

    final void cancelRide() {
        // An empty reason is sent, and this fragment takes the result in onCancelResult.
        activity.cancelTrip("", this);
    }

    @Override
    public void onCancelResult(IsSuccessResponse isSuccessResponse) {
        // On success the local trip's provider-accepted value is set to 2, the server's message is
        // shown and the activity returns to the booking map. On failure the invoice stays and the
        // error code's toast is shown.
        if (isSuccessResponse.isSuccess()) {
            activity.currentTrip.setIsProviderAccepted(2);
            AppUtils.showToast(isSuccessResponse.getMessage(), activity);
            activity.showMapFragment();
        } else {
            AppUtils.showErrorToast(isSuccessResponse.getErrorCode(), activity);
        }
    }

    /**
     * The views exist by now because onCreateView ran first. The adapter and listeners are
     * attached before the invoice is fetched, so the reply finds invoiceAdapter set.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The toolbar gets the rounded background with elevation, no navigation icon, and the
        // invoice title.
        activity.setToolbarBackground(true, R.drawable.toolbar_bg_rounded, R.dimen.toolbar_elevation);
        activity.setToolbarIcon(null, null);
        activity.setToolbarTitle(activity.getResources().getString(R.string.text_invoice));
        invoiceAdapter = new InvoiceAdapter(invoices);
        invoiceList.setLayoutManager(new LinearLayoutManager(activity));
        invoiceList.setAdapter(invoiceAdapter);
        // Submit is routed through this fragment's onClick, while cancel has a listener of its
        // own.
        submitButton.setOnClickListener(this);
        cancelRideButton.setOnClickListener(new CancelClickListener(this));
        fetchInvoice();
    }

    @Override
    public void onClick(View v) {
        // Only the submit button's id is handled; any other id falls through.
        switch (v.getId()) {
            case R.id.btnInvoiceSubmit:
                submitInvoice();
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The views are only looked up here and are wired in onActivityCreated.
        View view = inflater.inflate(R.layout.fragment_invoice, container, false);
        invoiceList = view.findViewById(R.id.rcvInvoice);
        totalView = view.findViewById(R.id.tvInvoiceTotal);
        submitButton = view.findViewById(R.id.btnInvoiceSubmit);
        cancelRideButton = view.findViewById(R.id.btnInvoiceCancelRide);
        return view;
    }

    @Override
    public void onDestroy() {
        // Either dialog may never have been opened, so each is checked for null and shown state
        // before it is closed, so that neither outlives the fragment.
        if (pendingPaymentDialog != null && pendingPaymentDialog.isShowing()) {
            pendingPaymentDialog.dismiss();
        }
        if (cancelRideDialog != null && cancelRideDialog.isShowing()) {
            cancelRideDialog.dismiss();
        }
        super.onDestroy();
    }
}
