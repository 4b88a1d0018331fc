package com.jalnoria.eber;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.jalnoria.eber.components.DocumentDialogBase;

/**
 * Tells the user a newer app version exists. "Update" opens the app's store page and leaves the
 * dialog up for when the user comes back. The other button is "Exit" for a forced update (closes
 * the app) and "Not now" otherwise (goes on with the start-up routing).
 */
class AppUpdateDialog extends DocumentDialogBase {
    final SplashScreenActivity activity;
    final boolean isForcedUpdate;

    AppUpdateDialog(SplashScreenActivity activity, Context context, String title, String message,
                    String positiveText, String negativeText, boolean isForcedUpdate) {
        super(context, title, message, positiveText, negativeText);
        this.activity = activity;
        this.isForcedUpdate = isForcedUpdate;
    }

    @Override
    public void onConfirm() {
        String packageName = activity.getPackageName();
        // The market: scheme needs a store app to handle it. Without one,
        // ActivityNotFoundException sends the user to the store's web page instead.
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    @Override
    public void onCancel() {
        // The dialog is dismissed before any routing, so it is not left over the next screen.
        dismiss();
        if (isForcedUpdate) {
            // finishAffinity finishes every activity in this task, not only the splash screen.
            activity.finishAffinity();
        } else if (!TextUtils.isEmpty(activity.preferenceHelper.getSessionToken())) {
            activity.navigateToHome();
        } else {
            activity.goToMainActivity();
        }
    }
}
