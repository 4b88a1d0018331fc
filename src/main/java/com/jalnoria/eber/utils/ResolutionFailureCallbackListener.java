/*
 * Handles a failed location settings check. When the user can resolve it, this starts the system
 * dialog, whose result returns to the activity with the given request code. When settings cannot
 * be changed, it tells the optional callback.
 */
package com.jalnoria.eber.utils;

import android.content.IntentSender;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.OnFailureListener;

class ResolutionFailureCallbackListener implements OnFailureListener {
	final LocationHelper owner;
	final AppCompatActivity activity;
	final int requestCode;
	final LocationHelper.ResolutionCallback callback;

	ResolutionFailureCallbackListener(LocationHelper helper, AppCompatActivity activity, int code, LocationHelper.ResolutionCallback resolutionCallback) {
		this.owner = helper;
		this.activity = activity;
		this.requestCode = code;
		this.callback = resolutionCallback;
	}

	@Override
	public void onFailure(Exception e) {

		// The failure must be an ApiException or this cast throws; status codes other than the two
		// below are ignored.
		int statusCode = ((ApiException) e).getStatusCode();
		switch (statusCode) {
			case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
				try {
					((ResolvableApiException) e).startResolutionForResult(activity, requestCode);
				} catch (IntentSender.SendIntentException ignored) { }
				break;
			case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
				if (callback != null) {
					callback.onSettingsChangeUnavailable();
				}
				break;

		}
	}
}
