/*
 * Entry screen for signing in: it shows the dialing code of a selected country, opens the phone
 * login screen with that country, and handles Google and Facebook sign-in. onCreate loads a
 * locally stored country list into the CurrentTrip singleton and selects its first entry, then
 * starts a server country fetch. Social sign-ins fill the profile fields and end in
 * loginWithSocial, which posts them to the login endpoint. LocationGeocodeTask turns the location
 * field into an address and selects the country whose name starts with that address's country
 * name. onActivityResult routes results by request code to the permission retry, the Google result
 * handler or the Facebook callback manager.
 */
package com.jalnoria.eber;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;

import com.elite.user.R;
import com.jalnoria.eber.components.ActionDialog;
import com.jalnoria.eber.components.MyFontTextView;
import com.jalnoria.eber.models.datamodels.Country;
import com.jalnoria.eber.models.responsemodels.CountriesResponse;
import com.jalnoria.eber.models.responsemodels.UserDataResponse;
import com.jalnoria.eber.models.singleton.CurrentTrip;
import com.jalnoria.eber.parser.ApiClient;
import com.jalnoria.eber.parser.ApiService;
import com.jalnoria.eber.utils.AppLog;
import com.jalnoria.eber.utils.AppUtils;
import com.jalnoria.eber.utils.LocationHelper;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.SignInButton;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class MainActivity extends BaseActivity implements LocationHelper.ConnectionCallbacks {
    String firstName;
    String lastName;
    String photoUrl;
    /**
     * Starts as an empty string, which is what loginWithSocial sends if no provider has set it.
     */
    String email = "";
    /**
     * Login method sent to the server; loginWithSocial overwrites it with the provider name, e.g.
     * "google".
     */
    String loginBy = "manual";
    String socialUniqueId;
    ArrayList<Country> countryList;


    private String countryName;
    private Country selectedCountry;
    private MyFontTextView countryCodeText;
    private MyFontTextView movingWithText;
    private LinearLayout contactLayout;

    private LocationHelper locationHelper;
    /**
     * Location read by LocationGeocodeTask, so it must be set before that task runs.
     */
    Location location;
    /**
     * Holds whichever permission dialog is showing, either the location rationale or the settings
     * prompt, so a new one is not stacked on a visible one.
     */
    private ActionDialog permissionDialog;
    /**
     * Created in onCreate and used by onActivityResult for any request code it does not handle
     * itself, so that Facebook login results reach the SDK.
     */
    private CallbackManager facebookCallbackManager;
    private AccessTokenTracker accessTokenTracker;

    @Override
    public void onToolbarNavigationClick() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llContactNumber:
                openLoginActivity(true);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        // countryList must be non-empty here, since selectCountry(0) below reads its first entry.
        // The same list goes into CurrentTrip, where LoginActivity's country picker reads it.
        countryList = networkHelper.loadCountryList();
        CurrentTrip.getInstance().setCountryCodes(countryList);
        locationHelper = new LocationHelper(this);
        locationHelper.setConnectionCallbacks(this);

        // countryCodeText must be found before selectCountry runs, because that method writes the
        // dialing code into it.
        countryCodeText = findViewById(R.id.tvCountryCode);
        movingWithText = findViewById(R.id.ivGetMovingWith);
        contactLayout = findViewById(R.id.llContactNumber);
        contactLayout.setOnClickListener(this);
        movingWithText.setText(getString(R.string.text_get_moving_with) + " " + getString(R.string.app_name));
        // Logs out of Facebook first so the login button starts without a previous session. The
        // callback manager must exist before onActivityResult can forward results to it.
        LoginManager.getInstance().logOut();
        facebookCallbackManager = CallbackManager.Factory.create();
        setupFacebookLogin();
        setupGoogleLogin();
        // The first list entry is the default country until a geocoded or picked country replaces
        // it.
        selectCountry(0);
        checkPlayServices();
        // Fetches countries from the server; MainCountriesCallback handles the reply.
        loadCountries();
        printKeyHash();

    }

    @Override
    public void onConnectionChanged(boolean isConnected) {
        if (isConnected) {
            dismissInternetDialog();
        } else {
            showInternetDialog();
        }
    }

    @Override
    public void onClientApproved() {

    }

    @Override
    public void onClientDeclined() {

    }

    @Override
    public void onGpsStatusChanged(boolean isGpsEnabled) {

    }

    @Override
    protected void onResume() {
        super.onResume();

        setApprovalListener(this);
        setConnectivityListener(this);
    }

    /**
     * Does nothing if a permission dialog is already showing. requestCode is handed to the dialog,
     * and onActivityResult treats code 2 as a return that re-runs the permission check.
     */
    private void showPermissionSettingsDialog(int requestCode) {
        if (!(permissionDialog != null && permissionDialog.isShowing())) {
            permissionDialog = new MainPermissionSettingsDialog(this, this, getResources().getString(R.string.msg_permission_notification),
                    getResources().getString(R.string.text_exit_caps), getResources().getString(R.string.text_settings), requestCode);

            permissionDialog.show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array means the request was interrupted, so nothing is done. Code 2 is
        // the location request made in requestLocationPermission.
        if (grantResults.length > 0) {
            switch (requestCode) {
                case 2:
                    handlePermissionResult(grantResults);
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 2 re-checks location permission and 2001 is the Google sign-in started by
        // startGoogleSignIn. Every other code, including 12 from the Play services error dialog,
        // goes to the Facebook callback manager.
        switch (requestCode) {
            case 2:
                requestLocationPermission();
                break;
            case 2001:
                handleGoogleSignInResult(Auth.GoogleSignInApi.getSignInResultFromIntent(data));
                break;
            default:
                facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Connect and disconnect are paired with onStart and onStop. The helper's googleApiClient
        // is also the client used for Google sign-in and sign-out.
        locationHelper.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        locationHelper.disconnect();
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    void startSlideActivity(Intent intent) {
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    final void resetGoogleSignIn() {
        // Signs out of Google through the location helper's API client; GoogleSignOutCallback
        // receives the result.
        Auth.GoogleSignInApi.signOut(locationHelper.googleApiClient).setResultCallback(new GoogleSignOutCallback(this));
    }

    /**
     * Linear search for the first country whose upper-cased name starts with the upper-cased
     * address text. For example, "Kenya" matches an entry named "Kenya" because equal strings
     * satisfy startsWith. If nothing matches, it falls back to the first entry.
     */
    private void selectCountryByName(String address) {
        for (int i = 0, listSize = countryList.size(); i < listSize; i++) {
            Country country = countryList.get(i);
            if (country.getCountryName().toUpperCase().startsWith(address.toUpperCase())) {
                selectCountry(i);
                return;
            }
        }
        selectCountry(0);
    }

    /**
     * Sets the selected country, shows its dialing code and caches its name; pos must be a valid
     * index into countryList.
     */
    void selectCountry(int pos) {
        selectedCountry = countryList.get(pos);
        countryCodeText.setText(selectedCountry.getCountryPhoneCode());
        countryName = selectedCountry.getCountryName();
    }

    /**
     * For each signing certificate of the package named below, computes a SHA-1 digest,
     * Base64-encodes it and writes it to standard output and logcat as the Facebook hash key.
     * Package lookup and algorithm failures are ignored.
     */
    private void printKeyHash() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    "com.elite.user",
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String keyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                System.out.println("Print the hashKey for Facebook :" + keyHash);
                // digest() resets the digest, so the already encoded hash is logged
                Log.d("KeyHash:", keyHash);
            }
        } catch (PackageManager.NameNotFoundException e1) {
        } catch (NoSuchAlgorithmException e) {
        }
    }

    private void setupGoogleLogin() {
        SignInButton googleLoginButton = findViewById(R.id.btnGoogleLogin);
        googleLoginButton.setSize(SignInButton.SIZE_WIDE);
        // Clicks go to GoogleSignInClickListener, which receives this activity.
        googleLoginButton.setOnClickListener(new GoogleSignInClickListener(MainActivity.this));
    }

    private void setupFacebookLogin() {
        LoginButton facebookLoginButton = findViewById(R.id.btnFbLogin);
        // Asks Facebook for email and public profile access; FacebookTokenListener follows token
        // changes until onDestroy stops it.
        facebookLoginButton.setReadPermissions(Arrays.asList(
                "email", "public_profile"));
        accessTokenTracker = new FacebookTokenListener(MainActivity.this);
        accessTokenTracker.startTracking();
    }

    private void loadCountries() {
        AppUtils.showProgressDialog(MainActivity.this, "", false, null);
        Call<CountriesResponse> call = ApiClient.getClient().create(ApiService.class).getCountries();
        call.enqueue(new MainCountriesCallback(MainActivity.this));
    }

    /**
     * Returns true when Play services is usable. A fixable problem shows Google's error dialog
     * with request code 12, while an unfixable one is logged and finishes this activity; both
     * failure cases return false.
     */
    private boolean checkPlayServices() {

        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(this, result,
                        12).show();
            } else {
                AppLog.logInfo("Google Play Service", "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Passes selectedCountry under the "country" key that LoginActivity.readCountryExtras reads.
     * On Lollipop and later with shouldAnimate set, contactLayout becomes a shared element under
     * the transition name string; otherwise a plain slide animation is used.
     */
    private void openLoginActivity(boolean shouldAnimate) {
        Intent intent = new Intent(MainActivity.this, LoginActivity.class);
        intent.putExtra("country", selectedCountry);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && shouldAnimate) {
            ActivityOptionsCompat transitionActivityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(this, Pair.create(contactLayout, getResources().getString(R.string.transition_string_text)));
            ContextCompat.startActivity(this, intent, transitionActivityOptions.toBundle());
        } else {
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    /**
     * Posts a login request with an empty password plus the email, social id, device token and app
     * version gathered so far, and MainUserDataCallback handles the reply. First name, last name
     * and photo are not part of this request. A JSONException is only logged.
     */
    void loginWithSocial(String loginBy) {
        this.loginBy = loginBy;
        AppUtils.showProgressDialog(this, getResources().getString(R.string.msg_waiting_for_sing_in), false, null);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("password", "");
            jsonObject.put("email", email);
            jsonObject.put("social_unique_id", socialUniqueId);
            jsonObject.put("device_type", "android");
            jsonObject.put("device_token", preferenceHelper.getDeviceToken());
            jsonObject.put("login_by", loginBy);
            jsonObject.put("app_version", getAppVersionName());
            Call<UserDataResponse> call = ApiClient.getClient().create(ApiService.class).login(ApiClient.toRequestBody(jsonObject));
            call.enqueue(new MainUserDataCallback(MainActivity.this));
        } catch (JSONException e) {
            AppLog.logException("SignInActivity", e);
        }
    }

    void setupFacebookUserData(AccessToken accessToken) {
        // Asynchronous Graph "me" request limited to id, first name, last name and email;
        // FacebookProfileCallback receives the result.
        GraphRequest request = GraphRequest.newMeRequest(accessToken, new FacebookProfileCallback(this));

        Bundle parameters = new Bundle();
        parameters.putString("fields", "id, first_name, last_name, email");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * On success, copies the account id and email and splits the display name on whitespace. For
     * example, "Ann Marie Lee" gives first name "Ann" and last name "Marie", dropping "Lee", while
     * a single word gives an empty last name.
     */
    private void handleGoogleSignInResult(GoogleSignInResult result) {
        if (result.isSuccess()) {
            try {
                GoogleSignInAccount account = result.getSignInAccount();
                socialUniqueId = account.getId();
                email = account.getEmail();
                String fullName = account.getDisplayName();
                if (fullName.trim().contains(" ")) {
                    String[] split = fullName.split("\\s+");
                    firstName = split[0].trim();
                    lastName = split[1].trim();
                } else {
                    firstName = fullName.trim();
                    lastName = "";
                }
                photoUrl = account.getPhotoUrl().toString();
                loginWithSocial("google");
            } catch (Exception e) {
                loginWithSocial("google");
                AppLog.logException("SignInActivity", e);
            }

        } else {
            // A failed sign-in logs the status code and shows a message instead of logging in.
            AppLog.logInfo("Error", "" + result.getStatus().getStatusCode());
            AppUtils.showMessageDialog(getString(R.string.message_can_not_signin_google), this);
        }
    }

    /**
     * Either coarse or fine permission is enough to read the location. Otherwise both are
     * requested under code 2, which onRequestPermissionsResult answers.
     */
    final void requestLocationPermission() {
        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) || (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            requestLocation();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 2);
        }
    }

    private void requestLocation() {
        // LastLocationCallback receives the helper's last known location.
        locationHelper.getLastLocation(this, new LastLocationCallback(this));
    }

    /**
     * Clearing the field lets the next show call build a new dialog.
     */
    final void dismissPermissionDialog() {
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
            permissionDialog = null;
        }
    }

    final void startGoogleSignIn() {
        startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(locationHelper.googleApiClient), 2001);
    }

    private void showLocationPermissionDialog() {
        if (permissionDialog != null && permissionDialog.isShowing()) {
            return;
        }
        permissionDialog = new LocationPermissionDialog(this, this, getResources().getString(R.string.msg_reason_for_permission_location), getString(R.string.text_i_am_sure), getString(R.string.text_re_try));
        permissionDialog.show();
    }

    /**
     * Indexes follow the request order, fine location first and coarse second, and either grant
     * reads the location. On denial, if the system would still show a rationale for both
     * permissions, the explanatory dialog appears; otherwise the settings dialog is shown with
     * code 2.
     */
    private void handlePermissionResult(int[] grantResults) {
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED
                || grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            requestLocation();
        } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest
                    .permission.ACCESS_COARSE_LOCATION) && ActivityCompat.shouldShowRequestPermissionRationale
                    (this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                showLocationPermissionDialog();
            } else {
                showPermissionSettingsDialog(2);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the Facebook token tracker started in setupFacebookLogin.
        if (accessTokenTracker != null) {
            accessTokenTracker.stopTracking();
        }
    }

    /**
     * Looks up the country of the location field in the background and selects it on the UI
     * thread. Locale.US sets the language of the returned address, and only the first result is
     * used.
     */
    protected class LocationGeocodeTask extends AsyncTask<String, Void, Address> {
        @Override
        protected Address doInBackground(String... params) {
            Geocoder geocoder = new Geocoder(MainActivity.this, Locale.US);
            List<Address> addressList = null;
            try {
                addressList = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (addressList != null && !addressList.isEmpty()) {
                    return addressList.get(0);
                }
            } catch (IOException | IllegalArgumentException e) {
                AppLog.logException(TAG, e);
                publishProgress();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Address address) {
            // A null address, from an error or from no result, leaves the selection unchanged
            // here.
            if (address != null) {
                selectCountryByName(address.getCountryName());
            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
            selectCountry(0);
        }
    }


}
