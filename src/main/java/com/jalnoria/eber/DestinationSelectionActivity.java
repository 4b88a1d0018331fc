/*
 * Pickup and destination state live in the shared addressUtils, not in the text fields. Every path
 * (suggestion pick, map pick, saved home or work, current location) writes an address and a point
 * there, then checks whether both ends are set before calling requestRoute. The fields only mirror
 * addressUtils. They are written with filtering off, so showing an address does not start a
 * suggestion search. focusedField picks which end home, work and map picks fill. Saved home and
 * work addresses change on the server through saveAddress, and its callbacks carry the follow-up.
 */
package com.jalnoria.eber;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import com.elite.user.R;
import com.jalnoria.eber.adapter.PlacesAutocompleteAdapter;
import com.jalnoria.eber.models.responsemodels.IsSuccessResponse;
import com.jalnoria.eber.parser.ApiClient;
import com.jalnoria.eber.parser.ApiService;
import com.jalnoria.eber.utils.AppLog;
import com.jalnoria.eber.utils.AppUtils;
import com.jalnoria.eber.utils.LocationHelper;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.RectangularBounds;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Callback;

/**
 * Chooses the pickup and the destination: both fields suggest places as the user types (one
 * suggestion list serves the field being typed in), a place can be picked on a map, the pickup
 * can be the current location, and the saved home and work addresses fill the focused field.
 * Once both ends are known the screen returns to the map with RESULT_OK.
 */
public class DestinationSelectionActivity extends BaseActivity {

    /**
     * 1 to start in the pickup field, 2 (default) in the destination field.
     */
    public static final String EXTRA_FOCUSED_FIELD = "focused_field";
    /**
     * The route asked for when returning: 1 from the pickup to the destination.
     */
    public static final String EXTRA_ROUTE = "route";

    AutoCompleteTextView etPickupAddress, etDestinationAddress;
    /**
     * Clears the destination field; shown while it has text.
     */
    View clearButton;
    TextView tvHomeAddress, tvWorkAddress;
    View ivClearHomeAddress, ivClearWorkAddress;
    /**
     * One adapter serves both fields, so its country and location bias apply to whichever field is
     * being typed in.
     */
    PlacesAutocompleteAdapter suggestionAdapter;
    /**
     * The field home, work and pick on map fill: 1 pickup, 2 destination.
     */
    int focusedField = 2;
    /**
     * Kept so the Current location row can ask for the last location again.
     */
    private LocationHelper locationHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_destination_selection);
        initToolbarSimple();
        setToolbarTitle(getString(R.string.text_destination));
        etPickupAddress = findViewById(R.id.etPickupAddress);
        etDestinationAddress = findViewById(R.id.etDestinationAddress);
        clearButton = findViewById(R.id.ivClearDestinationField);
        tvHomeAddress = findViewById(R.id.tvHomeAddress);
        tvWorkAddress = findViewById(R.id.tvWorkAddress);
        ivClearHomeAddress = findViewById(R.id.ivClearHomeAddress);
        ivClearWorkAddress = findViewById(R.id.ivClearWorkAddress);

        suggestionAdapter = new PlacesAutocompleteAdapter(this);
        // The false argument turns off filtering, so restoring the stored addresses does not pop
        // up a suggestion list.
        etPickupAddress.setText(addressUtils.getPickupAddress(), false);
        etDestinationAddress.setText(addressUtils.getDestinationAddress(), false);
        // INVISIBLE rather than GONE keeps the button's layout space while the field is empty.
        clearButton.setVisibility(etDestinationAddress.length() != 0 ? View.VISIBLE : View.INVISIBLE);
        etPickupAddress.setAdapter(suggestionAdapter);
        etDestinationAddress.setAdapter(suggestionAdapter);
        // Each field has its own item and focus listeners, so a chosen suggestion reaches the
        // right end. Only the destination field watches its text.
        etPickupAddress.setOnItemClickListener(new DestinationPickupItemClickListener(this));
        etDestinationAddress.setOnItemClickListener(new DestinationDropItemClickListener(this));
        etPickupAddress.setOnFocusChangeListener(new DestinationPickupFocusListener(this));
        etDestinationAddress.setOnFocusChangeListener(new DestinationDropFocusListener(this));
        etDestinationAddress.addTextChangedListener(new DestinationSelectionTextWatcher(this));

        clearButton.setOnClickListener(this);
        tvHomeAddress.setOnClickListener(this);
        tvWorkAddress.setOnClickListener(this);
        ivClearHomeAddress.setOnClickListener(this);
        ivClearWorkAddress.setOnClickListener(this);
        findViewById(R.id.tvCurrentLocation).setOnClickListener(this);
        findViewById(R.id.tvPickOnMap).setOnClickListener(this);
        refreshSavedAddresses();

        // A missing extra reads as the default 2, so the destination field gets focus. Only focus
        // moves here; focusedField is not written in this method.
        if (getIntent().getIntExtra(EXTRA_FOCUSED_FIELD, 2) == 1) {
            etPickupAddress.requestFocus();
        } else {
            etDestinationAddress.requestFocus();
        }
        // Until a location is known, suggestions are limited to the stored country code with no
        // bias.
        setPlacesFilter(addressUtils.getCountryCode(), null);
        locationHelper = new LocationHelper(this);
        // Asked on each creation, and again by the Current location row.
        locationHelper.getLastLocation(this, new DestinationLocationListener(this));
    }

    @Override
    public void onToolbarNavigationClick() {
        onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivClearDestinationField:
                // Both the address and the point are cleared, so every later "both ends known"
                // check treats the destination as unset.
                etDestinationAddress.setText("", false);
                addressUtils.setDestinationAddress(null);
                addressUtils.setDestinationLatLng(null);
                etDestinationAddress.requestFocus();
                break;
            case R.id.tvHomeAddress:
                // Types 3 (home) and 4 (work) match the ones useSavedAddress, openLocationPicker
                // and handleAddressResult expect.
                useSavedAddress(3);
                break;
            case R.id.tvWorkAddress:
                useSavedAddress(4);
                break;
            case R.id.ivClearHomeAddress:
                deleteSavedAddress(true);
                break;
            case R.id.ivClearWorkAddress:
                deleteSavedAddress(false);
                break;
            case R.id.tvCurrentLocation:
                // The old pickup text is emptied, so it is not shown while the location is fetched
                // again.
                etPickupAddress.setText("", false);
                locationHelper.getLastLocation(this, new DestinationLocationListener(this));
                break;
            case R.id.tvPickOnMap:
                // Only pickup focus (1) stays 1; any other value becomes destination (2). Types 3
                // and 4 reach the picker only through useSavedAddress.
                openLocationPicker(focusedField == 1 ? 1 : 2);
                break;
            default:
                break;
        }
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
    public void onClientApproved() {
        onNetworkChanged();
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
    protected void onResume() {
        super.onResume();
        setApprovalListener(this);
        setConnectivityListener(this);
    }

    @Override
    public void onBackPressed() {
        // The keyboard is hidden before finishing, while the focused view still has a window
        // token.
        hideKeyboard();
        super.onBackPressed();
        // The same slide transition as requestRoute, so going back and returning with a route look
        // alike.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    void hideKeyboard() {
        // With no focused view there is no window token to hide against, so nothing is done.
        View focus = getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * Fetches the chosen suggestion's point; PlaceSelectionCallback takes it as the pickup
     * (mode 1) or the destination (mode 2).
     */
    void selectPlace(String placeId, int mode) {
        // A null or empty id is ignored and nothing is fetched.
        if (!TextUtils.isEmpty(placeId)) {
            suggestionAdapter.fetchPlace(placeId, new PlaceSelectionCallback(this, mode));
        }
    }

    /**
     * Shows the address in the pickup field, without searching for it, and keeps it.
     */
    void setPickupAddress(String address) {
        // Identical text is not written again, because setText resets the selection.
        if (!address.equals(etPickupAddress.getText().toString())) {
            etPickupAddress.setText(address, false);
        }
        // Stored even when the text is unchanged, so addressUtils always matches what the field
        // shows.
        addressUtils.setPickupAddress(address);
    }

    void setDestinationAddress(String address) {
        // Skipping identical text here also avoids firing the destination's text watcher for
        // nothing.
        if (!address.equals(etDestinationAddress.getText().toString())) {
            etDestinationAddress.setText(address, false);
        }
        addressUtils.setDestinationAddress(address);
    }

    /**
     * Suggestions come from the country and, when known, lean towards the location.
     */
    void setPlacesFilter(String countryCode, Location location) {
        // The country is always replaced. A null location leaves any earlier bias in place.
        suggestionAdapter.setCountry(countryCode);
        if (location != null) {
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            // Southwest and northeast are the same point, so the bias is a zero-size box at the
            // location rather than an area.
            suggestionAdapter.setLocationBias(RectangularBounds.newInstance(latLng, latLng));
        }
    }

    /**
     * A point picked on the map: with both ends known, back to the map.
     */
    void requestRouteIfReady() {
        // A destination point alone is not enough; its address text must be set too.
        if (addressUtils.getPickupLatLng() != null && addressUtils.getDestinationLatLng() != null
                && !TextUtils.isEmpty(addressUtils.getDestinationAddress())) {
            requestRoute(1);
        }
    }

    /**
     * Returns to the map, which draws the route and opens the booking panel.
     */
    void requestRoute(int route) {
        hideKeyboard();
        Intent intent = new Intent();
        intent.putExtra(EXTRA_ROUTE, route);
        // Only the route number goes back in the result. The addresses and points stay in
        // addressUtils.
        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    private void openLocationPicker(int addressType) {
        LatLng latLng;
        String address;
        // Only a destination pick with a saved destination point opens there. Types 1, 3 and 4,
        // and a destination with no point yet, open at the pickup. For example, type 4 with a
        // destination set still starts at the pickup.
        if (addressType == 2 && addressUtils.getDestinationLatLng() != null) {
            latLng = addressUtils.getDestinationLatLng();
            address = addressUtils.getDestinationAddress();
        } else {
            latLng = addressUtils.getPickupLatLng();
            address = addressUtils.getPickupAddress();
        }
        new LocationPickerDialog(this, this, latLng, address, addressType).show();
    }

    /**
     * A saved address fills the focused field; with none saved yet, it is picked on the map and
     * saved (type 3 home, 4 work).
     */
    private void useSavedAddress(int addressType) {
        // Any type other than 3 is treated as work.
        boolean isHome = addressType == 3;
        String address = isHome ? addressUtils.getHomeAddress() : addressUtils.getWorkAddress();
        Double latitude = isHome ? addressUtils.getHomeLatitude() : addressUtils.getWorkLatitude();
        Double longitude = isHome ? addressUtils.getHomeLongitude() : addressUtils.getWorkLongitude();
        // An address missing either coordinate counts as not saved, and the map picker opens
        // instead.
        if (TextUtils.isEmpty(address) || latitude == null || longitude == null) {
            openLocationPicker(addressType);
            return;
        }
        LatLng latLng = new LatLng(latitude, longitude);
        // With pickup focus, the screen returns at once if a destination point exists. Otherwise
        // it stays so the destination can be chosen.
        if (focusedField == 1) {
            setPickupAddress(address);
            addressUtils.setPickupLatLng(latLng);
            if (addressUtils.getDestinationLatLng() != null) {
                requestRoute(1);
            }
        } else {
            setDestinationAddress(address);
            addressUtils.setDestinationLatLng(latLng);
            // With destination focus and no pickup point, it only warns. The destination stays
            // filled for later.
            if (addressUtils.getPickupLatLng() == null) {
                AppUtils.showToast(getString(R.string.msg_plz_select_pic_up_add), this);
            } else {
                requestRoute(1);
            }
        }
    }

    /**
     * A home or work address picked on the map (types 3 and 4) is saved on the server.
     */
    void handleAddressResult(int addressType, String address, LatLng latLng) {
        // An empty address or a missing point ends here, and nothing is sent.
        if (TextUtils.isEmpty(address) || latLng == null) {
            return;
        }
        // Type 3 saves home and any other type saves work. The callback keeps the type, address
        // and point for when the server answers.
        saveAddress(addressType == 3, address, latLng,
                new SavePlaceResponseCallback(this, addressType, address, latLng));
    }

    private void deleteSavedAddress(boolean isHome) {
        // A delete sends an empty address and no point, which saveAddress turns into an empty
        // location array.
        saveAddress(isHome, "", null, new AddressDeleteCallback(this, isHome));
    }

    /**
     * set_home_address takes the home or the work address with its [latitude, longitude]; an
     * empty address deletes it.
     */
    private void saveAddress(boolean isHome, String address, LatLng latLng,
                             Callback<IsSuccessResponse> callback) {
        // The progress dialog cannot be cancelled. Here it is hidden only if building the JSON
        // fails.
        AppUtils.showProgressDialog(this, getString(R.string.msg_saving_address), false, null);
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray location = new JSONArray();
            // Without a point the array stays empty. A delete sends, say, "home_location": [],
            // while a save sends [latitude, longitude].
            if (latLng != null) {
                location.put(latLng.latitude);
                location.put(latLng.longitude);
            }
            jsonObject.put("user_id", preferenceHelper.getUserId());
            jsonObject.put("token", preferenceHelper.getSessionToken());
            jsonObject.put(isHome ? "home_address" : "work_address", address);
            jsonObject.put(isHome ? "home_location" : "work_location", location);
            // The call is asynchronous; the callback runs once the server answers.
            ApiClient.getClient().create(ApiService.class)
                    .setHomeAddress(ApiClient.toRequestBody(jsonObject)).enqueue(callback);
        } catch (JSONException e) {
            AppUtils.hideProgressDialog();
            AppLog.logException(TAG, e);
        }
    }

    private void refreshSavedAddresses() {
        showSavedAddress(tvHomeAddress, ivClearHomeAddress, addressUtils.getTrimmedHomeAddress(),
                R.string.text_add_home);
        showSavedAddress(tvWorkAddress, ivClearWorkAddress, addressUtils.getTrimmedWorkAddress(),
                R.string.text_add_work);
    }

    private void showSavedAddress(TextView addressView, View deleteView, String address,
                                  int addText) {
        // When empty, the row shows the add text with a plus icon and hides delete. Otherwise it
        // shows the trimmed address with no icon and shows delete.
        if (TextUtils.isEmpty(address)) {
            addressView.setText(getString(addText));
            addressView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                    AppCompatResources.getDrawable(this, R.drawable.plus), null);
            deleteView.setVisibility(View.GONE);
        } else {
            addressView.setText(address);
            addressView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
            deleteView.setVisibility(View.VISIBLE);
        }
    }

    private Address getAddress(LatLng latLng) {
        // The default locale makes the address lines come back in the device language.
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        try {
            // getFromLocation blocks, which is why it is called only from the tasks'
            // doInBackground. At most one result is asked for.
            List<Address> addresses = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                return addresses.get(0);
            }
        } catch (IOException | IllegalArgumentException e) {
            AppLog.logException(TAG, e);
        }
        return null;
    }

    /**
     * The current location's address becomes the pickup (DestinationLocationListener has set
     * the point already).
     */
    class AddressFromLocationTask extends AsyncTask<LatLng, Void, Address> {
        @Override
        protected Address doInBackground(LatLng... latLngs) {
            // Only the first LatLng passed to execute is used.
            return getAddress(latLngs[0]);
        }

        @Override
        protected void onPostExecute(Address address) {
            // With no address, the pickup text, country and route stay as they were.
            if (address == null) {
                AppUtils.showToast(getString(R.string.text_location_not_found),
                        DestinationSelectionActivity.this);
                return;
            }
            if (address.getMaxAddressLineIndex() >= 0) {
                setPickupAddress(address.getAddressLine(0));
            }
            // The country code goes to both addressUtils and the adapter, so later suggestions
            // follow the current country.
            addressUtils.setCountryCode(address.getCountryCode());
            suggestionAdapter.setCountry(address.getCountryCode());
            // Unlike GeocodeTask and requestRouteIfReady, only the destination point is required
            // here, not its address text.
            if (addressUtils.getDestinationLatLng() != null) {
                requestRoute(1);
            }
        }
    }

    /**
     * A pickup place was chosen: its country narrows the suggestions, and with a destination
     * already chosen the screen goes back to the map.
     */
    class GeocodeTask extends AsyncTask<LatLng, Void, Address> {
        @Override
        protected Address doInBackground(LatLng... latLngs) {
            return getAddress(latLngs[0]);
        }

        @Override
        protected void onPostExecute(Address address) {
            // Without an address the country stays unchanged, but the route check still runs.
            if (address != null) {
                addressUtils.setCountryCode(address.getCountryCode());
                suggestionAdapter.setCountry(address.getCountryCode());
            }
            if (addressUtils.getDestinationLatLng() != null
                    && !TextUtils.isEmpty(addressUtils.getDestinationAddress())) {
                requestRoute(1);
            }
        }
    }
}
