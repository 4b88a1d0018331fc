/*
 * A gesture that moves the camera raises movedByUser and disables Select. The next idle event
 * takes the camera target as the point, clears the address and starts a GeocodeTask, cancelling
 * any earlier one. The task's result re-enables Select or shows the not-found text. Moves not
 * started by a gesture, such as the opening camera placement, never trigger a lookup. The map view
 * follows the dialog's onCreate, onStart and onStop, and stopping the dialog also cancels a
 * pending lookup.
 */
package com.jalnoria.eber.components;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;

import com.elite.user.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Picks an address on a map: the point under the fixed centre pin is the choice. The map opens on
 * the given point with the given address; after the user moves the map, the address is looked up
 * again with the Geocoder. Select closes the dialog and hands the address, the point and the
 * address type it was opened with (1 pickup, 2 destination, 3 home, other work) to
 * onAddressSelected. Select is disabled while no address is known for the point.
 */
public abstract class AddressSelectionDialog extends Dialog implements OnMapReadyCallback,
        GoogleMap.OnCameraMoveStartedListener, GoogleMap.OnCameraIdleListener,
        View.OnClickListener {

    private final MapView mapView;
    private final MyFontTextView addressText;
    private final MyFontButton selectButton;
    /**
     * Point the camera opens on; when null, the camera stays where the map starts it.
     */
    private final LatLng startLatLng;
    private final int addressType;
    private GoogleMap googleMap;
    /**
     * Null from the moment a lookup starts until it finds an address.
     */
    private String selectedAddress;
    private LatLng selectedLatLng;
    /**
     * Set only when a gesture starts and cleared by the next idle event, so idle events after
     * programmatic moves are ignored.
     */
    private boolean movedByUser;
    /**
     * The lookup in flight, if any; nulled when it completes or the dialog stops.
     */
    private GeocodeTask geocodeTask;

    public AddressSelectionDialog(Context context, LatLng latLng, String address, int addressType) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_address_selection);

        this.startLatLng = latLng;
        this.addressType = addressType;
        selectedLatLng = latLng;
        selectedAddress = address;
        mapView = findViewById(R.id.mapAddressSelection);
        addressText = findViewById(R.id.tvSelectedAddress);
        selectButton = findViewById(R.id.btnSelectAddress);
        addressText.setText(address);
        // Select starts enabled only when both a point and a non-empty address were passed in.
        selectButton.setEnabled(latLng != null && !TextUtils.isEmpty(address));
        selectButton.setOnClickListener(this);

        WindowManager.LayoutParams param = getWindow().getAttributes();
        param.width = LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(param);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public abstract void onAddressSelected(String address, LatLng latLng, int addressType);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog's onCreate runs on the first show, so the map is created then, before
        // getMapAsync.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mapView.onStart();
        // The map is resumed here and paused in onStop, so it runs only while the dialog is
        // started.
        mapView.onResume();
    }

    @Override
    protected void onStop() {
        // Cancelled first, so onPostExecute never runs and touches the views of a stopped dialog.
        if (geocodeTask != null) {
            geocodeTask.cancel(true);
            geocodeTask = null;
        }
        mapView.onPause();
        mapView.onStop();
        super.onStop();
    }

    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        if (startLatLng != null) {
            // Zoom 16 on the opening point; this is not a gesture, so it starts no lookup.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(startLatLng, 16));
        }
        googleMap.setOnCameraMoveStartedListener(this);
        googleMap.setOnCameraIdleListener(this);
    }

    @Override
    public void onCameraMoveStarted(int reason) {
        // Only gestures count; animations and API moves leave the selection alone.
        if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
            movedByUser = true;
            // Stays disabled until a lookup for the new point succeeds.
            selectButton.setEnabled(false);
        }
    }

    @Override
    public void onCameraIdle() {
        // Idle events after moves not begun by a gesture return here.
        if (!movedByUser) {
            return;
        }
        movedByUser = false;
        selectedLatLng = googleMap.getCameraPosition().target;
        selectedAddress = null;
        // An AsyncTask that was cancelled gets onCancelled instead of onPostExecute, so only the
        // newest point's result reaches the views.
        if (geocodeTask != null) {
            geocodeTask.cancel(true);
        }
        geocodeTask = new GeocodeTask();
        geocodeTask.execute(selectedLatLng);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnSelectAddress) {
            // Closes first, then reports the current address, point and the type the dialog was
            // opened with.
            dismiss();
            onAddressSelected(selectedAddress, selectedLatLng, addressType);
        }
    }

    /**
     * Looks up the first address line of a point off the main thread; null when none is found.
     */
    private class GeocodeTask extends AsyncTask<LatLng, Void, String> {

        @Override
        protected String doInBackground(LatLng... points) {
            // Locale.getDefault sets the language of the returned address line.
            Geocoder geocoder = new Geocoder(getContext(), Locale.getDefault());
            try {
                // Asks for at most one result.
                List<Address> addresses = geocoder.getFromLocation(points[0].latitude,
                        points[0].longitude, 1);
                if (addresses != null && !addresses.isEmpty()
                        && addresses.get(0).getMaxAddressLineIndex() >= 0) {
                    return addresses.get(0).getAddressLine(0);
                }
            } catch (IOException | IllegalArgumentException e) {
                return null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String address) {
            // Runs on the main thread, only for a task that was not cancelled; clearing the field
            // leaves onStop nothing to cancel.
            geocodeTask = null;
            selectedAddress = address;
            // An empty line is treated like no result: Select stays disabled.
            if (TextUtils.isEmpty(address)) {
                addressText.setText(R.string.text_location_not_found);
                selectButton.setEnabled(false);
            } else {
                addressText.setText(address);
                selectButton.setEnabled(true);
            }
        }
    }
}
