/*
 * Watches the access token and passes a new, unexpired token to the main screen to set up the
 * user's data.
 */
package com.jalnoria.eber;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;

class FacebookTokenListener extends AccessTokenTracker {
    final MainActivity activity;

    FacebookTokenListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
        if (currentAccessToken != null) {
            if (!currentAccessToken.isExpired()) {
                // Passes the SDK's current token rather than the parameter. A null or expired new
                // token is ignored.
                activity.setupFacebookUserData(AccessToken.getCurrentAccessToken());
            }
        }
    }
}
