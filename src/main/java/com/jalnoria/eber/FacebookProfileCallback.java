/*
 * Turns the Graph API profile reply into MainActivity's sign-in fields and then starts the social
 * login. The picture link is built from the user id with a fixed 250 by 250 size, and email is
 * copied only when present. The Facebook SDK session is logged out before
 * loginWithSocial("facebook") runs.
 */
package com.jalnoria.eber;

import com.jalnoria.eber.utils.AppLog;
import com.jalnoria.eber.utils.AppUtils;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

class FacebookProfileCallback implements GraphRequest.GraphJSONObjectCallback {
    final MainActivity activity;

    FacebookProfileCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted(JSONObject object,
                            GraphResponse response) {
        AppUtils.hideProgressDialog();
        try {
            activity.photoUrl = new URL("https://graph.facebook.com/"
                    + object.getString("id")
                    + "/picture?width=250&height=250").toString();
            if (object.has("email")) {
                activity.email = object.getString("email");
            }
            activity.socialUniqueId = object.getString("id");
            activity.firstName = object.getString("first_name");
            activity.lastName = object.getString("last_name");
            LoginManager.getInstance()
                    .logOut();
            activity.loginWithSocial("facebook");
        } catch (MalformedURLException | JSONException e) {
            e.printStackTrace();
            activity.photoUrl = "";
        }
        AppLog.logInfo("fb response", object.toString());
    }
}
