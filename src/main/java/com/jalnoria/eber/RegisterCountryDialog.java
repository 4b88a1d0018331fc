/*
 * Country picker for RegisterActivity. A pick stores the dialog's list on the activity, selects
 * the chosen position and closes the dialog. The list is stored before selectCountry runs, so the
 * position and the stored list come from the same dialog.
 */
package com.jalnoria.eber;

import android.content.Context;

import com.jalnoria.eber.components.CountryListDialog;
import com.jalnoria.eber.models.datamodels.Country;

import java.util.ArrayList;

class RegisterCountryDialog extends CountryListDialog {
    final RegisterActivity activity;

    RegisterCountryDialog(RegisterActivity activity, Context context, ArrayList<Country> listData) {
        super(context, listData);
        this.activity = activity;
    }

    @Override
    public void onCountrySelected(int position, ArrayList<Country> countries) {
        activity.countries = countries;
        activity.selectCountry(position);
        activity.countryDialog.dismiss();
    }
}
