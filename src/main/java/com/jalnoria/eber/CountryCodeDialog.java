/*
 * Applies a country picked from the list to the login screen. It stores the country, shows its
 * phone code and copies its maximum and minimum phone-number lengths. It then applies the maximum
 * to the phone field and closes the dialog through the activity's countryCodeDialog reference.
 */
package com.jalnoria.eber;

import android.content.Context;

import com.jalnoria.eber.components.CountryListDialog;
import com.jalnoria.eber.models.datamodels.Country;

import java.util.ArrayList;

class CountryCodeDialog extends CountryListDialog {
    final LoginActivity activity;

    CountryCodeDialog(LoginActivity loginActivity, Context context, ArrayList countries) {
        super(context, countries);
        this.activity = loginActivity;
    }

    @Override
    public void onCountrySelected(int position, ArrayList<Country> countryList) {
        this.activity.selectedCountry = countryList.get(position);
        this.activity.countryCodeText.setText(this.activity.selectedCountry.getCountryPhoneCode());
        this.activity.phoneNumberLength = this.activity.selectedCountry.getPhoneNumberLength();
        this.activity.phoneNumberMinLength = this.activity.selectedCountry.getPhoneNumberMinLength();
        this.activity.setPhoneNumberLength(this.activity.phoneNumberLength);
        this.activity.countryCodeDialog.dismiss();
    }
}
