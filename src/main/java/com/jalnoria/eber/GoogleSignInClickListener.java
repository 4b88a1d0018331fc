/*
 * Click handler that passes every tap straight to MainActivity.startGoogleSignIn and keeps no
 * state of its own.
 */
package com.jalnoria.eber;

import android.view.View;

class GoogleSignInClickListener implements View.OnClickListener {
    final MainActivity activity;

    GoogleSignInClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startGoogleSignIn();
    }
}
