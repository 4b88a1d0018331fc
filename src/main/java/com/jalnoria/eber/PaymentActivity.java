/*
 * Shows the user's saved cards and wallet, and lets them add, select, delete or default a card,
 * top up the wallet with the selected card, and switch wallet use on or off. onCreate binds the
 * views and reads two intent flags that set the title, the skip button and what back does. It then
 * builds the card list and gateway spinner and calls loadCards. Each server action shows a
 * progress dialog, builds a JSON body with the stored user id and session token, and enqueues a
 * Retrofit call whose callback class is given this activity. The cards list is created here and
 * handed to the card adapter, and deleteCard and selectCard index into it by position.
 */
package com.jalnoria.eber;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elite.user.R;
import com.jalnoria.eber.adapter.PaymentCardAdapter;
import com.jalnoria.eber.adapter.PaymentGatewayAdapter;
import com.jalnoria.eber.components.MyFontButton;
import com.jalnoria.eber.components.MyFontEdittextView;
import com.jalnoria.eber.components.MyFontTextView;
import com.jalnoria.eber.components.MyTitleFontTextView;
import com.jalnoria.eber.models.datamodels.Card;
import com.jalnoria.eber.models.datamodels.PaymentGateway;
import com.jalnoria.eber.parser.ApiClient;
import com.jalnoria.eber.parser.ApiService;
import com.jalnoria.eber.utils.AppLog;
import com.jalnoria.eber.utils.AppUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentActivity extends BaseActivity {

    /**
     * Created empty in onCreate before setupCardRecycler hands it to the adapter; deleteCard and
     * selectCard read from it by position.
     */
    ArrayList<Card> cards;
    ArrayList<PaymentGateway> paymentGateways;
    SwitchCompat walletSwitch;
    MyFontTextView walletAmountLabel;
    PaymentCardAdapter cardAdapter;
    PaymentGatewayAdapter gatewayAdapter;
    int selectedCardPosition = 0;
    /**
     * Set from the is_from_invoice extra; together with isOpenedFromDrawer it hides the skip
     * button and makes back close the screen instead of showing the exit dialog.
     */
    boolean isFromInvoice = false;
    /**
     * Card chosen through selectCard; while it is null, a wallet top-up shows the add-card message
     * instead of sending a request.
     */
    private Card selectedCard;
    private LinearLayout walletSubmitLayout, addButtonLayout;
    private MyFontTextView submitWalletButton;
    private MyFontButton addCardButton, skipButton, walletHistoryButton;
    private MyTitleFontTextView noItemText;
    private LinearLayoutManager cardLayoutManager;
    private Spinner gatewaySpinner;
    private RecyclerView cardRecyclerView;
    private boolean isOpenedFromDrawer;
    private MyFontEdittextView walletAmountInput;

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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 33 matches the one used when AddCardActivity is started in onClick; only a
        // RESULT_OK return reloads the cards from the server, and a cancelled return leaves the
        // list as it is.
        if (requestCode ==
                33 &&
                resultCode == RESULT_OK) {
            loadCards();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSkipPayment:
                // Skipping goes to the main drawer only when the stored document flag is exactly
                // 1; any other value opens the documents screen instead.
                if (preferenceHelper.getIsDocumentUploaded() ==
                        1) {
                    goToMainDrawer();
                } else {
                    openDocuments(false);
                }
                break;
            case R.id.btnAddCard:
                startActivityForResult(
                        new Intent(this, AddCardActivity.class), 33);
                break;
            case R.id.tvSubmitWalletAmount:
                // The submit button has two roles: while the amount row is hidden a tap only
                // reveals it, and while it is shown a tap validates the amount and sends it.
                if (walletSubmitLayout.getVisibility() == View.VISIBLE) {
                    toggleKeyboard();
                    try {
                        if (selectedCard != null) {
                            // Empty input and amounts of zero or less are rejected here.
                            if (!TextUtils.isEmpty(walletAmountInput.getText().toString()) &&
                                    Double.valueOf(walletAmountInput.getText().toString()) > 0) {
                                // Example: an input of "25.5" passes both checks and sends 25.5
                                // with the selected card's id.
                                payWithWallet(Double.valueOf(walletAmountInput.getText().toString()).doubleValue(),
                                        "",
                                        selectedCard.getId());
                            } else {
                                AppUtils.showToast(getResources().getString(R.string.msg_plz_enter_valid), this);
                            }
                        } else {
                            AppUtils.showToast(getResources().getString(R.string.msg_plz_add_credit_card), this);
                        }
                    } catch (NumberFormatException e) {
                        AppUtils.showToast(getResources().getString(R.string.msg_plz_enter_valid), this);
                    }
                } else {
                    // First tap: opens the empty amount row; nothing is sent yet.
                    setWalletInputVisible(true);
                }
                break;
            case R.id.btnWalletHistory:
                openWalletHistory();
                break;
            case R.id.switchWalletUsed:
                // The switch sends 1 or 0 to the server; PaymentCallback turns it back if the
                // request fails.
                if (walletSwitch.isChecked()) {
                    setUseWallet(1);
                } else {
                    setUseWallet(0);
                }
                break;
            default:
                break;
        }
    }


    /**
     * Sends the top-up amount and card to addWalletAmount, and AddWalletCallback handles the
     * reply. JSONObject.put rejects NaN and infinite doubles, so an input of "Infinity" parses,
     * passes the greater-than-zero check, then throws here and is only logged.
     */
    private void payWithWallet(double amount, String payToken, String cardId) {
        AppUtils.showProgressDialog(this, "", false, null);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", 10);
            jsonObject.put("wallet", amount);
            jsonObject.put("card_id", cardId);
            jsonObject.put("payment_token", payToken);
            jsonObject.put("user_id", preferenceHelper.getUserId());
            jsonObject.put("token", preferenceHelper.getSessionToken());

            ApiClient.getClient().create(ApiService.class)
                    .addWalletAmount(ApiClient.toRequestBody(jsonObject))
                    .enqueue(new AddWalletCallback(this));

        } catch (JSONException e) {
            AppLog.logException("ViewPaymentActivity", e);
        }
    }




    /**
     * Asks the server through selectCard to make cardId the default card, and CardDefaultCallback
     * gets the reply; neither the local list nor selectedCard is changed here.
     */
    void setDefaultCard(String cardId) {
        AppUtils.showProgressDialog(this, getResources().getString(R.string.msg_loading), false, null);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", 10);
            jsonObject.put("user_id", preferenceHelper.getUserId());
            jsonObject.put("card_id", cardId);
            jsonObject.put("token", preferenceHelper.getSessionToken());

            ApiClient.getClient().create(ApiService.class)
                    .selectCard(ApiClient.toRequestBody(jsonObject))
                    .enqueue(new CardDefaultCallback(this));

        } catch (JSONException e) {
            AppLog.logException("ViewPaymentActivity", e);
        }
    }

    /**
     * The card id is read from cards at this position before the request, and the same position
     * goes to CardDeleteCallback, so the list must not be reordered while the request is in
     * flight.
     */
    void deleteCard(int position) {
        AppUtils.showProgressDialog(this, getResources().getString(R.string.msg_waiting_for_delete_card), false, null);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", 10);
            jsonObject.put("card_id", cards.get(position).getId());
            jsonObject.put("token", preferenceHelper.getSessionToken());
            jsonObject.put("user_id", preferenceHelper.getUserId());

            ApiClient.getClient().create(ApiService.class)
                    .deleteCard(ApiClient.toRequestBody(jsonObject))
                    .enqueue(new CardDeleteCallback(this, position));


        } catch (JSONException e) {
            AppLog.logException("ViewPaymentActivity", e);
        }
    }

    /**
     * Only asks for confirmation: the texts come from resources and the position is passed on to
     * CardDeleteDialog; nothing is deleted until deleteCard runs.
     */
    void showDeleteCardDialog(int position) {
        String title = getResources().getString(R.string.text_delete_card);
        String positive = getResources().getString(R.string.text_ok);
        String negative = getResources().getString(R.string.text_cancel);
        String msg = getResources().getString(R.string.msg_are_you_sure);
        new CardDeleteDialog(this, this, title, msg, positive, negative,
                position).show();
    }

    /**
     * Changes only the local selection and sends no request; the whole list is redrawn so the
     * adapter can show the new choice.
     */
    void selectCard(int position) {
        selectedCard = cards.get(position);
        cardAdapter.notifyDataSetChanged();
    }


    /**
     * Unlike the card requests, this body carries no type or card fields, just the user, token and
     * 1 or 0 for wallet use; PaymentCallback gets the reply.
     */
    private void setUseWallet(int useWallet) {
        AppUtils.showProgressDialog(this, "", false, null);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", preferenceHelper.getUserId());
            jsonObject.put("token", preferenceHelper.getSessionToken());
            jsonObject.put("is_use_wallet", useWallet);

            ApiClient.getClient().create(ApiService.class).changeWalletStatus(ApiClient.toRequestBody(jsonObject))
                    .enqueue(new PaymentCallback(this));

        } catch (JSONException e) {
            AppLog.logException("ViewPaymentActivity", e);
        }

    }


    /**
     * With cards present, it hides the empty message, shows the list, relabels the skip button and
     * hides the toolbar icon. With none it does the reverse, except that the skip button text is
     * left as it was.
     */
    void setCardListVisible(boolean isVisible) {
        if (isVisible) {
            noItemText.setVisibility(View.GONE);
            cardRecyclerView.setVisibility(View.VISIBLE);
            skipButton.setText(getResources().getString(R.string.text_continue_or_next));
            setToolbarIconVisible(false);
        } else {
            noItemText.setVisibility(View.VISIBLE);
            cardRecyclerView.setVisibility(View.GONE);
            setToolbarIconVisible(true);
        }

    }

    /**
     * Opening clears any earlier amount, focuses the field and hides the balance label; closing
     * brings the label back. onClick and onBackPressed read this row's visibility to decide what a
     * tap or back press does.
     */
    final void setWalletInputVisible(boolean isVisible) {
        if (isVisible) {
            walletSubmitLayout.setVisibility(View.VISIBLE);
            walletAmountInput.getText().clear();
            walletAmountInput.requestFocus();
            walletAmountLabel.setVisibility(View.GONE);
            submitWalletButton.setText(R.string.text_submit);
        } else {
            walletSubmitLayout.setVisibility(View.GONE);
            walletAmountLabel.setVisibility(View.VISIBLE);
            submitWalletButton.setText(R.string.text_add);
        }
    }

    /**
     * Fetches the user's cards, and CardsCallback receives the reply; it runs from onCreate and
     * again after AddCardActivity returns RESULT_OK.
     */
    private void loadCards() {
        AppUtils.showProgressDialog(this, getResources().getString(R.string.msg_waiting_for_getting_credit_cards), false, null);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", 10);
            jsonObject.put("user_id", preferenceHelper.getUserId());
            jsonObject.put("token", preferenceHelper.getSessionToken());

            ApiClient.getClient().create(ApiService.class).getCards(ApiClient.toRequestBody(jsonObject))
                    .enqueue(new CardsCallback(this));

        } catch (JSONException e) {
            AppLog.logException("ViewPaymentActivity", e);
        }

    }

    private void openWalletHistory() {
        startActivity(new Intent(this, WalletHistoryActivity.class));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }


    /**
     * cards must already exist when this runs, since the adapter is built with it; onCreate
     * creates it first.
     */
    private void setupCardRecycler() {
        cardLayoutManager = new LinearLayoutManager(this);
        cardRecyclerView = findViewById(R.id.card_recycler_view);
        cardRecyclerView.setHasFixedSize(true);
        cardRecyclerView.setLayoutManager(cardLayoutManager);
        cardAdapter = new CardListAdapter(PaymentActivity.this, PaymentActivity.this,
                cards);
        cardRecyclerView.setAdapter(cardAdapter);
    }

    /**
     * Starts with a new empty gateway list owned by this activity; PaymentSpinnerListener is given
     * this activity to act on spinner selections.
     */
    private void setupGatewaySpinner() {
        this.paymentGateways = new ArrayList<>();
        gatewayAdapter = new PaymentGatewayAdapter(this, paymentGateways);
        gatewaySpinner.setAdapter(gatewayAdapter);
        gatewaySpinner.setOnItemSelectedListener(new PaymentSpinnerListener(this));
    }

    /**
     * Builds the dialog texts from resources, with the error_code_464 string as the message, and
     * shows PaymentMessageDialog; this method sends no request itself.
     */
    final void showPendingPaymentDialog() {
        String title = getResources().getString(R.string.text_payment_pending);
        String positive = getResources().getString(R.string.text_email);
        String negative = getResources().getString(R.string.text_cancel);
        String msg = getResources().getString(R.string.error_code_464);
        new PaymentMessageDialog(this, this, title, msg, positive, negative).show();
    }


    /**
     * Checked in order: an open amount row is closed first; a screen opened from the drawer or an
     * invoice finishes with a slide-out; any other launch shows the exit dialog.
     */
    @Override
    public void onBackPressed() {
        if (walletSubmitLayout.getVisibility() == View.VISIBLE) {
            setWalletInputVisible(false);
        } else if (isOpenedFromDrawer || isFromInvoice) {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        } else {
            showExitDialog(this);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        initToolbarSimple();
        setToolbarBackground(false, R.color.color_white, R.dimen.toolbar_elevation);
        skipButton = findViewById(R.id.btnSkipPayment);
        skipButton.setOnClickListener(this);
        noItemText = findViewById(R.id.tvNoItem);
        addCardButton = findViewById(R.id.btnAddCard);
        addCardButton.setOnClickListener(this);
        walletAmountLabel = findViewById(R.id.tvWalletAmount);
        submitWalletButton = findViewById(R.id.tvSubmitWalletAmount);
        submitWalletButton.setOnClickListener(this);
        walletSubmitLayout = findViewById(R.id.llSubmitWalletAmount);
        walletAmountInput = findViewById(R.id.etWalletAmount);
        walletSwitch = findViewById(R.id.switchWalletUsed);
        gatewaySpinner = findViewById(R.id.spinnerPaymentGateWay);
        walletHistoryButton = findViewById(R.id.btnWalletHistory);
        addButtonLayout = findViewById(R.id.llAddButton);
        walletHistoryButton.setOnClickListener(this);
        walletSwitch.setOnClickListener(this);
        cards = new ArrayList<>();

        // Both extras default to false, so a launch without them keeps the skip button and shows
        // the exit dialog on back.
        if (getIntent() != null) {
            isOpenedFromDrawer = getIntent().getBooleanExtra("is_click_inside_drawer", false);
            isFromInvoice = getIntent().getBooleanExtra("is_from_invoice", false);
            if (isOpenedFromDrawer || isFromInvoice) {
                setToolbarTitle(getResources().getString(R.string.text_payments));
                skipButton.setVisibility(View.GONE);
            }
        }
        // Views and cards are set before the recycler and spinner are built, and loadCards runs
        // last so the adapter already exists when the request goes out.
        setupCardRecycler();
        setupGatewaySpinner();
        loadCards();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both listeners are registered again each time the screen resumes.
        setApprovalListener(this);
        setConnectivityListener(this);
    }

    /**
     * "Email" in the pending-payment dialog: writes to the admin about the pending payment.
     */
    void handleConfirmation() {
        sendEmailToAdmin();
    }

}
