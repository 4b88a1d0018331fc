/*
 * Handles a failed location settings check by starting the system resolution dialog when one is
 * available, with request code 1080 for the activity's result.
 */
package com.jalnoria.eber.utils;

import android.app.Activity;
import android.content.IntentSender;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.OnFailureListener;

class ResolutionFailureListener implements OnFailureListener {
	final LocationHelper owner;
	final Activity activity;

	ResolutionFailureListener(LocationHelper helper, Activity activity) {
		this.owner = helper;
		this.activity = activity;
	}

	@Override
	public void onFailure(Exception e) {
		// The failure must be an ApiException for this cast; other statuses are ignored, as is a
		// failure to send the dialog intent.
		int statusCode = ((ApiException) e).getStatusCode();
		switch (statusCode) {
			case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
				try {
					((ResolvableApiException) e).startResolutionForResult(activity, 1080);
				} catch (IntentSender.SendIntentException ignored) { }
				break;
		}
	}
}
