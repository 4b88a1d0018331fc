/*
 * Fused location callback that logs each result and passes its most recent location to the owning
 * helper's locationListener, skipping results that have none.
 */
package com.jalnoria.eber.utils;

import android.location.Location;

import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;

class LocationUpdateCallback extends LocationCallback {
	final LocationHelper owner;

	LocationUpdateCallback(LocationHelper helper) {
		super();
		this.owner = helper;
	}

	@Override
	public void onLocationAvailability(LocationAvailability locationAvailability) {
		super.onLocationAvailability(locationAvailability);
	}

	@Override
	public void onLocationResult(LocationResult locationResult) {
		super.onLocationResult(locationResult);
		AppLog.logInfo("LOCATION_HELPER", "LocationResult");
		Location lastLoc = locationResult.getLastLocation();
		if (lastLoc != null) {
			// The listener is read at delivery time, so it must be set before updates arrive.
			owner.locationListener.onLocationChanged(lastLoc);
		}
	}
}
