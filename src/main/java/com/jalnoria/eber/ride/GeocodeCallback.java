/*
 * Turns a geocoding reply into an Address for the map screen. The activity's network helper parses
 * the raw body into a key-value map, and its fields are copied into an Address. The map screen
 * keeps that Address with the formatted address text, and the country code is stored in the
 * AddressUtils singleton and then pushed to the activity's adapter.
 */
package com.jalnoria.eber.ride;

import android.location.Address;

import com.jalnoria.eber.models.singleton.AddressUtils;
import com.jalnoria.eber.parser.TripDataHandler;
import com.jalnoria.eber.utils.AppLog;
import com.jalnoria.eber.utils.AppUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class GeocodeCallback implements Callback<ResponseBody> {
    final MapFragment host;

    GeocodeCallback(MapFragment mapFragment) {
        this.host = mapFragment;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (TripDataHandler.getInstance().isResponseValid(response)) {
            AppUtils.hideProgressDialog();
            try {
                // body().string() reads the whole response stream in one go and can throw
                // IOException, which is caught and logged below.
                HashMap<String, String> geocode = this.host.activity.networkHelper
                        .parseGeocodeResponse(response.body().string());
                // A null map from the parser leaves the map screen's address as it was.
                if (geocode != null) {
                    Address address = new Address(new Locale("en_US"));
                    address.setLocality(geocode.get("locality"));
                    address.setCountryName(geocode.get("country"));
                    // lat and lng arrive as strings and are parsed to doubles here.
                    address.setLatitude(Double.parseDouble(geocode.get("lat")));
                    address.setLongitude(Double.parseDouble(geocode.get("lng")));
                    // The admin area slot receives the formatted address text, so getAdminArea on
                    // this Address returns the full address line.
                    address.setAdminArea(geocode.get("formatted_address"));
                    address.setSubAdminArea(geocode.get("administrative_area_level_2"));
                    String formattedAddress = geocode.get("formatted_address");
                    this.host.setGeocodedAddress(address);
                    this.host.setFormattedAddress(formattedAddress);
                    // The country code is written to the singleton first, and the adapter is given
                    // the value read back from there.
                    AddressUtils.getInstance().setCountryCode(geocode.get("country_code"));
                    this.host.activity.adapter.setCountry(AddressUtils.getInstance().getCountryCode());
                }
            } catch (IOException e) {
                AppLog.logThrowable(MapFragment.class.getSimpleName(), e);
            }
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        // Transport failures are only logged; the map screen's address is not touched.
        AppLog.logThrowable(MapFragment.class.getSimpleName(), t);
    }
}
