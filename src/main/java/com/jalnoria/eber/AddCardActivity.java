/*
 * Collects card details, has Stripe check them, and saves the resulting card token to the server.
 * The card number and CVV come from text fields, and the expiry is held in expiryMonth and
 * expiryYear. submitCard builds a Stripe Card from these and sends a valid card to Stripe for a
 * token through CardTokenCallback. saveCard posts a token with its last four digits and brand,
 * plus the stored session token and user id, and AddCardCallback handles the reply.
 */
package com.jalnoria.eber;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import com.elite.user.R;
import com.jalnoria.eber.components.ExpiryDatePickerDialog;
import com.jalnoria.eber.parser.ApiClient;
import com.jalnoria.eber.parser.ApiService;
import com.jalnoria.eber.utils.AppLog;
import com.jalnoria.eber.utils.AppUtils;
import com.stripe.android.Stripe;
import com.stripe.android.model.Card;

import java.util.Calendar;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import androidx.appcompat.content.res.AppCompatResources;

public class AddCardActivity extends BaseActivity {
    /**
     * Full-match pattern for a number typed so far in four-digit groups joined by hyphens: "",
     * "1234", "1234-", "1234-56" and "1234-5678-90" match, while "12345" does not because a fifth
     * digit needs a hyphen first.
     */
    static final Pattern cardNumberPattern = Pattern.compile("([0-9]{0,4})|([0-9]{4}-)+|([0-9]{4}-[0-9]{0,4})+");
    EditText etCardNumber;
    EditText etCvv;
    EditText etMonth;
    private EditText etCardHolderName;
    String cardType;
    /**
     * Both stay 0 until set, and submitCard passes them straight into the Card, so an unset expiry
     * reaches Stripe's checks as month 0, year 0.
     */
    int expiryMonth = 0;
    int expiryYear = 0;

    void saveCard(String payment_token,
                          String last_four,
                          String card_type) {
        // Fields go into the body as shown, with "type" always 10; the request is queued
        // asynchronously, and if building the JSON throws, the error is only logged and nothing is
        // sent.
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("type",10);
            jsonObject.put("payment_token",payment_token);
            jsonObject.put("last_four",last_four);
            jsonObject.put("card_type",card_type);
            jsonObject.put("token",preferenceHelper.getSessionToken());
            jsonObject.put("user_id",preferenceHelper.getUserId());
        ApiClient.getClient().create(ApiService.class).
                addCard(ApiClient.toRequestBody(jsonObject)).enqueue(new AddCardCallback(this));
    } catch (JSONException e) {
        AppLog.logException("ViewPaymentActivity",e);
    }
}

    String getCardBrand(String cardNumber) {
        // Brand prefix lists are tried in a fixed order and the first match wins, so a prefix
        // found in an earlier list beats a later one; an empty number, or one matching no list,
        // yields "Unknown".
        String cardType = "Unknown";
        if (!AppUtils.isEmpty(cardNumber)) {
            if (AppUtils.hasAnyPrefix(cardNumber, Card.PREFIXES_AMERICAN_EXPRESS)) {
                cardType = "American Express";
            }
            else if (AppUtils.hasAnyPrefix(cardNumber, Card.PREFIXES_DISCOVER)) {
                cardType = "Discover";
            }
            else if (AppUtils.hasAnyPrefix(cardNumber, Card.PREFIXES_JCB)) {
                cardType = "JCB";
            }
            else if (AppUtils.hasAnyPrefix(cardNumber, Card.PREFIXES_DINERS_CLUB)) {
                cardType = "Diners Club";
            }
            else if(AppUtils.hasAnyPrefix(cardNumber, Card.PREFIXES_VISA)) {
                cardType = "Visa";
            }
            else if (AppUtils.hasAnyPrefix(cardNumber, Card.PREFIXES_MASTERCARD)) {
                cardType = "MasterCard";
            }
        }
        return cardType;
    }

    private void showDatePicker() {
        // The picker opens on today's date; Calendar.MONTH is zero-based, so in March it passes 2.
        // The chosen date goes to AddCardDateSetListener.
        Calendar cal = Calendar.getInstance();
        ExpiryDatePickerDialog pickerDialog = new ExpiryDatePickerDialog(this,new AddCardDateSetListener(this), cal.get(Calendar.YEAR),
                        cal.get(Calendar.MONTH),
                        cal.get(Calendar.DAY_OF_MONTH));
        pickerDialog.show();
    }

    final void submitCard() {
        // The progress dialog is shown before validation; the invalid branch hides it again, while
        // the token branch leaves it showing during the request.
        AppUtils.showProgressDialog(this, getResources().getString(R.string.msg_waiting_for_add_card), false, null);
        Card card = new Card(etCardNumber.getText().toString(),
                expiryMonth,
                expiryYear,
                etCvv.getText().toString());
        if (card.validateCard()) {
            AppLog.logInfo("STRIPE_KEY", preferenceHelper.getStripeKey());
            new Stripe().createToken(
                    card, preferenceHelper.getStripeKey(),
                    new CardTokenCallback(this));
        } else {
            // The parts are tested only after the whole card fails, in the order number, expiry,
            // CVC, and the first failing check picks the message: a valid number with expiry still
            // 0/0 gets msg_date_invalid. If none fails alone, the generic msg_card_invalid stays.
            int errorMessageResource = R.string.msg_card_invalid;
            if (!card.validateNumber()) {
                errorMessageResource = R.string.msg_number_invalid;
            } else if (!card.validateExpiryDate()) {
                errorMessageResource = R.string.msg_date_invalid;
            } else if (!card.validateCVC()) {
                errorMessageResource = R.string.msg_cvc_invalid;
            }
            AppUtils.showToast(getString(errorMessageResource), this);
            AppUtils.hideProgressDialog();
        }
    }

    private void setupInputListeners() {
        InputFilter[] filterArray = new InputFilter[1];
        // Caps the field at 19 characters, enough for 16 digits in four groups plus three hyphens
        // ("1234-5678-9012-3456"); setFilters replaces any filters set earlier on the view.
        filterArray[0] = new InputFilter.LengthFilter(19);
        etCardNumber.setFilters(filterArray);
        etCardNumber.addTextChangedListener(new CardNumberTextWatcher(this));
        etMonth.addTextChangedListener(new ExpiryDateTextWatcher(this));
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
    public void onClick(View view) {
        // Only the expiry field is handled; taps on other views sent to this listener do nothing.
        switch (view.getId()) {
            case R.id.etMonth:
                showDatePicker();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_card);
        initToolbarSimple();
        setToolbarTitle(getResources().getString(R.string.text_cards));
        etCardHolderName = (EditText) findViewById(R.id.etCardHolderName);
        etCardNumber = (EditText) findViewById(R.id.etCreditCardNumber);
        etCvv = (EditText) findViewById(R.id.etCvv);
        etMonth = (EditText) findViewById(R.id.etMonth);
        // The views must be looked up first, since setupInputListeners dereferences etCardNumber
        // and etMonth.
        setupInputListeners();
        setToolbarIcon(AppCompatResources.getDrawable(this, R.drawable.ic_done_black_24dp), new AddCardClickListener(this));
        etMonth.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-registered on every resume so the approval and connectivity callbacks above reach
        // this screen.
        setApprovalListener(this);
        setConnectivityListener(this);
    }

    /**
     * Checks only that the fields are non-empty, in the order holder name, card number, expiry,
     * CVV; the first empty one gets focus and a toast, and the rest are not examined. A filled
     * name with empty number and CVV shows only msg_enter_card_number. Format is left to
     * submitCard's Stripe checks.
     */
    protected boolean validateInputs() {
        String month = etMonth.getText().toString();

        String highlightMsg = null;
        View focusView = null;

        String holderName = etCardHolderName.getText().toString();
        if (holderName.isEmpty())  {
            highlightMsg = getString(R.string.msg_please_enter_valid_name);
            focusView = etCardHolderName;
            etCardHolderName.requestFocus();
        }
        else if (etCardNumber.getText().toString().isEmpty()) {
            highlightMsg = getString(R.string.msg_enter_card_number);
            focusView = etCardNumber;
            etCardNumber.requestFocus();
        }
        else if (etMonth.getText().toString().isEmpty()) {
            highlightMsg = getString(R.string.msg_enter_valid_month);
            focusView = etMonth;
            etMonth.requestFocus();
        }
        else if (etCvv.getText().toString().isEmpty()) {
            highlightMsg = getString(R.string.msg_enter_cvv);
            focusView = etCvv;
            etCvv.requestFocus();
        }


        if (highlightMsg != null) {
            AppUtils.showToast(highlightMsg, this);
            return false;
        }

        return true;
    }
}
