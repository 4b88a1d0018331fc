/*
 * Receives the result of a Google sign-out and only logs its status. MainActivity's state is left
 * untouched, so the outcome does not change the flow.
 */
package com.jalnoria.eber;

import com.jalnoria.eber.utils.AppLog;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

class GoogleSignOutCallback implements ResultCallback<Status> {
    final MainActivity activity;

    GoogleSignOutCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Status status) {
        AppLog.logInfo("Google SignOut", "" + status);
    }
}
