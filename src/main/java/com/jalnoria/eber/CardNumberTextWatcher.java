/*
 * Watches the card-number field and does two jobs on each edit. It picks a brand icon for the
 * field's left drawable. After the edit it reformats the text into dash-separated groups of four
 * digits. onTextChanged also stores the detected brand in the activity's cardType, and
 * CardTokenCallback later passes that value to saveCard. afterTextChanged detaches the watcher
 * while it rewrites the text, so its own setText does not start another round.
 */
package com.jalnoria.eber;

import android.text.Editable;
import android.text.TextWatcher;

import androidx.core.content.res.ResourcesCompat;

import com.elite.user.R;
import com.jalnoria.eber.utils.AppUtils;

class CardNumberTextWatcher implements TextWatcher {
    final AddCardActivity activity;

    CardNumberTextWatcher(AddCardActivity addCardActivity) {
        this.activity = addCardActivity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (AppUtils.isBlank(s.toString())) {
            this.activity.etCardNumber.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        // The brand name from getCardBrand is mapped to a drawable index. A name outside the five
        // listed leaves the index at -1, and the default branch then clears the icon.
        this.activity.cardType = this.activity.getCardBrand(s.toString());
        int brandIndex = -1;
        switch (this.activity.cardType) {
            case "Diners Club":
                brandIndex = 4;
                break;
            case "American Express":
                brandIndex = 2;
                break;
            case "MasterCard":
                brandIndex = 1;
                break;
            case "Visa":
                brandIndex = 0;
                break;
            case "Discover":
                brandIndex = 3;
                break;
            default:
                break;
        }
        switch (brandIndex) {
            case 0:
                this.activity.etCardNumber.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(this.activity.getResources(), R.drawable.ub__creditcard_visa, null), null, null, null);
                return;
            case 1:
                this.activity.etCardNumber.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(this.activity.getResources(), R.drawable.ub__creditcard_mastercard, null), null, null, null);
                return;
            case 2:
                this.activity.etCardNumber.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(this.activity.getResources(), R.drawable.ub__creditcard_amex, null), null, null, null);
                return;
            case 3:
            // Diners Club (index 4) falls through to the Discover case, so both brands show the
            // Discover drawable.
            case 4:
                this.activity.etCardNumber.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(this.activity.getResources(), R.drawable.ub__creditcard_discover, null), null, null, null);
                return;
            default:
                this.activity.etCardNumber.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                return;
        }
    }

    private String stripNonDigits(CharSequence input) {
        return input.toString().replaceAll("[^0-9]", "");
    }

    /**
     * Appends a dash after every fourth character, including the final full group, so "12345678"
     * becomes "1234-5678-" and "123456" becomes "1234-56".
     */
    private String formatCardNumber(CharSequence sequence) {
        String formattedNumber = "";
        int n = 0;
        int len = sequence.length();
        for (int i = 0; i < len; i++) {
            formattedNumber = formattedNumber + sequence.charAt(i);
            n++;
            if (n == 4) {
                formattedNumber = formattedNumber + "-";
                n = 0;
            }
        }
        return formattedNumber;
    }

    @Override
    public void afterTextChanged(Editable s) {
        String userInput;
        // Empty text and text that already matches the activity's card-number pattern are left
        // alone; any other text is stripped to digits and regrouped.
        if (s.length() > 0 && !AddCardActivity.cardNumberPattern.matcher(s).matches()) {
            userInput = formatCardNumber(stripNonDigits(s.toString()));
            // setText would call this watcher again, so the watcher is removed first and added
            // back after the new text is in place.
            this.activity.etCardNumber.removeTextChangedListener(this);
            this.activity.etCardNumber.setText(userInput);
            // Moves the cursor to the end of the rewritten text.
            this.activity.etCardNumber.setSelection(this.activity.etCardNumber.length());
            this.activity.etCardNumber.addTextChangedListener(this);
        }
    }
}
