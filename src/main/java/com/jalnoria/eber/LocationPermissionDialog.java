/*
 * Asks MainActivity's user for location access. Accepting requests both fine and coarse location
 * and closes the prompt. Declining closes the prompt and finishes the activity along with those
 * beneath it.
 */
package com.jalnoria.eber;

import android.content.Context;

import androidx.core.app.ActivityCompat;

import com.jalnoria.eber.components.ActionDialog;

class LocationPermissionDialog extends ActionDialog {
    final MainActivity activity;

    LocationPermissionDialog(MainActivity activity, Context context, String title, String msg, String positive) {
        super(context, title, msg, positive);
        this.activity = activity;
    }

    @Override
    public void onNegativeClick() {
        activity.dismissPermissionDialog();
        activity.finishAffinity();
    }

    @Override
    public void onPositiveClick() {
        // Both permissions go in one request, so the result under request code 2 reports each one
        // separately in its grant array.
        ActivityCompat.requestPermissions(activity,
                new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION,
                        android.Manifest.permission.ACCESS_COARSE_LOCATION},
                2);
        activity.dismissPermissionDialog();
    }
}
