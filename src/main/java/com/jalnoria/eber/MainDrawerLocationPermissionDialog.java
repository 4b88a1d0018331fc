/*
 * Location permission prompt for the drawer screen: declining closes the app's activities, and
 * accepting asks the system for fine and coarse location.
 */
package com.jalnoria.eber;

import android.Manifest;
import android.content.Context;

import androidx.core.app.ActivityCompat;

import com.jalnoria.eber.components.ActionDialog;

class MainDrawerLocationPermissionDialog extends ActionDialog {
    final MainDrawerActivity activity;

    MainDrawerLocationPermissionDialog(MainDrawerActivity activity, Context context, String message, String btnPositive,
                             String btnNegative) {
        super(context, message, btnPositive, btnNegative);
        this.activity = activity;
    }

    @Override
    public void onNegativeClick() {
        activity.dismissPermissionDialog();
        activity.finishAffinity();
    }

    @Override
    public void onPositiveClick() {
        // The permission result comes back to the drawer activity with request code 2. The prompt
        // is dismissed after the request is made.
        ActivityCompat.requestPermissions(activity, new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, 2);
        activity.dismissPermissionDialog();
    }
}
