/*
 * Merges the server's country rules into MainActivity's local country list, then continues
 * start-up by asking for location permission. Each local country whose phone code matches a server
 * country takes that server country's maximum and minimum phone-number lengths. Unmatched entries
 * keep their values. The permission request follows any valid reply, successful or not, and any
 * transport failure, but not an invalid response.
 */
package com.jalnoria.eber;

import android.text.TextUtils;

import com.jalnoria.eber.models.datamodels.Country;
import com.jalnoria.eber.models.responsemodels.CountriesResponse;
import com.jalnoria.eber.utils.AppLog;
import com.jalnoria.eber.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class MainCountriesCallback implements Callback<CountriesResponse> {
    final MainActivity activity;

    MainCountriesCallback(MainActivity context) {
        this.activity = context;
    }

    @Override
    public void onResponse(Call<CountriesResponse> call,
                           Response<CountriesResponse> response) {
        if (activity.networkHelper.isResponseValid(response)) {
            AppUtils.hideProgressDialog();
            if (response.body().isSuccess()) {
                // The nested scan compares every server country with every local one, so 200 of
                // each means 40,000 comparisons. Local entries with a duplicate code are all
                // updated, and a later server match overwrites an earlier one.
                for (Country serverCountry : response.body().getCountry()) {
                    for (Country country : activity.countryList) {
                        if (TextUtils.equals(serverCountry.getCountryPhoneCode(),
                                country.getCountryPhoneCode())) {
                            country.setPhoneNumberLength(serverCountry.getPhoneNumberLength());
                            country.setPhoneNumberMinLength(serverCountry.getPhoneNumberMinLength());
                        }
                    }
                }
            } else {
                AppUtils.showErrorDialog(response.body()
                        .getErrorCode(), activity);
            }
            activity.requestLocationPermission();
        }
    }

    @Override
    public void onFailure(Call<CountriesResponse> call,
                          Throwable t) {
        AppUtils.hideProgressDialog();
        AppLog.logThrowable(ProfileActivity.class.getSimpleName(), t);
        activity.requestLocationPermission();
    }
}
