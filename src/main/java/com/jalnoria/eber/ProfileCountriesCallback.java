/*
 * Merges server country data into ProfileActivity's countries list. For each local country, the
 * maximum and minimum phone number lengths are copied from every server entry with the same phone
 * code. The country matching the stored phone code also sets the activity's length fields and its
 * input filter. The merged list is then stored in the CurrentTrip singleton.
 */
package com.jalnoria.eber;

import android.text.TextUtils;

import com.jalnoria.eber.models.datamodels.Country;
import com.jalnoria.eber.models.responsemodels.CountriesResponse;
import com.jalnoria.eber.models.singleton.CurrentTrip;
import com.jalnoria.eber.utils.AppLog;
import com.jalnoria.eber.utils.AppUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class ProfileCountriesCallback implements Callback<CountriesResponse> {
    final ProfileActivity activity;

    ProfileCountriesCallback(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<CountriesResponse> call, Response<CountriesResponse> response) {
        // The dialog is hidden once the reply is valid and before success is checked, so both
        // branches below leave it closed.
        if (activity.networkHelper.isResponseValid(response)) {
            AppUtils.hideProgressDialog();
            if (response.body().isSuccess()) {
                for (Country country : activity.countries) {
                    // Every local country is compared with every server country, so 50 local and
                    // 50 server entries take 2,500 comparisons; if two server entries share a
                    // phone code, the later one's lengths win.
                    for (Country country1 : response.body().getCountry()) {
                        if (TextUtils.equals(country1.getCountryPhoneCode(), country.getCountryPhoneCode())) {
                            country.setPhoneNumberLength(country1.getPhoneNumberLength());
                            country.setPhoneNumberMinLength(country1.getPhoneNumberMinLength());
                        }
                    }

                    // Checked after the inner loop, so the activity gets the merged lengths; the
                    // maximum length also becomes the phone input filter.
                    if (TextUtils.equals(country.getCountryPhoneCode(), activity.preferenceHelper.getCountryPhoneCode())) {
                        activity.phoneNumberLength = country.getPhoneNumberLength();
                        activity.phoneNumberMinLength = country.getPhoneNumberMinLength();
                        activity.setPhoneLengthFilter(activity.phoneNumberLength);
                    }
                }
                // The singleton receives the activity's merged list.
                CurrentTrip.getInstance().setCountryCodes(activity.countries);
            } else {
                AppUtils.showErrorToast(response.body().getErrorCode(), activity);
            }
        }
    }

    @Override
    public void onFailure(Call<CountriesResponse> call, Throwable t) {
        AppLog.logThrowable(ProfileActivity.class.getSimpleName(), t);
        AppUtils.hideProgressDialog();
    }
}
