/*
 * Shared base for the app's screens. It sets up the common singletons, the custom toolbar, the
 * system dialogs and navigation between the main flows. The saved locale is applied in
 * attachBaseContext, so every resource lookup in the activity uses that language. onCreate fetches
 * the shared helpers, caps the font scale and registers a receiver, and onDestroy unregisters it.
 * The receiver forwards events to whatever approval and connectivity listeners subclasses set
 * later. Subclasses must call initToolbar or initToolbarSimple after their layout is set, because
 * the toolbar helpers read the views those methods find.
 */
package com.jalnoria.eber;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;

import com.elite.user.R;
import com.jalnoria.eber.components.ActionDialog;
import com.jalnoria.eber.components.DocumentDialogBase;
import com.jalnoria.eber.components.MyAppTitleFontTextView;
import com.jalnoria.eber.components.MyFontButton;
import com.jalnoria.eber.listeners.ApprovalListener;
import com.jalnoria.eber.listeners.ConnectivityListener;
import com.jalnoria.eber.models.responsemodels.IsSuccessResponse;
import com.jalnoria.eber.models.singleton.AddressUtils;
import com.jalnoria.eber.models.singleton.CurrentTrip;
import com.jalnoria.eber.parser.ApiClient;
import com.jalnoria.eber.parser.ApiService;
import com.jalnoria.eber.parser.TripDataHandler;
import com.jalnoria.eber.utils.AppLog;
import com.jalnoria.eber.utils.AppPreferences;
import com.jalnoria.eber.utils.AppUtils;
import com.jalnoria.eber.utils.ConnectivityMonitor;
import com.jalnoria.eber.utils.CurrencyFormatter;
import com.jalnoria.eber.utils.LocaleContextWrapper;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

@SuppressWarnings("SpellCheckingInspection")
public abstract class BaseActivity extends AppCompatActivity implements
        View.OnClickListener, ConnectivityListener, ApprovalListener {

    /**
     * Log tag taken from the runtime class, so each subclass logs under its own name.
     */
    public String TAG = getClass().getSimpleName();
    public AppPreferences preferenceHelper;
    public CurrentTrip currentTrip;
    public AddressUtils addressUtils;
    public CurrencyFormatter currencyFormatter;
    protected Toolbar toolbar;
    protected ActionBar actionBar;
    public MyAppTitleFontTextView titleText;
    private ImageView toolbarIcon;
    public TripDataHandler networkHelper;
    public MyFontButton toolbarButton;
    /**
     * Created with the activity and registered in onCreate. As an inner class it reads the
     * listener fields below at the moment each event arrives.
     */
    private final ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver();
    /**
     * Targets for forwarded broadcast events. While a target is null, the receiver drops the
     * events meant for it.
     */
    private ApprovalListener approvalListener;
    /**
     * On Lollipop and later this listener is also handed to the connectivity monitor, which then
     * reports network changes in place of the receiver.
     */
    private ConnectivityListener connectivityListener;
    /**
     * A reference is kept only while its dialog may be showing, which lets the show methods avoid
     * stacking a second copy.
     */
    private ActionDialog internetDialog, gpsDialog;
    DocumentDialogBase exitDialog;
    /**
     * Set only on Lollipop and later. It stays null on older versions, and setConnectivityListener
     * then skips it.
     */
    private ConnectivityMonitor connectivityMonitor;

    /**
     * Each subclass supplies this. The init methods attach a ToolbarNavigationClickListener, built
     * with this activity, to the navigation button.
     */
    public abstract void onToolbarNavigationClick();

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void applyStatusBarColor(int color) {
        // The translucent flag is cleared and system bar backgrounds are enabled so that the
        // window honours the status bar color set next.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    public void toggleKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // This toggles rather than shows: if the keyboard is already up, the call hides it.
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
    }

    public String getAppVersionName() {
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            AppLog.logException(BaseActivity.class.getName(), e);
        }
        // Null only when the package manager cannot find this app's own package.
        return null;
    }

    /**
     * Requires initToolbar first, because toolbarButton and toolbarIcon are used without null
     * checks. Setting a title hides both the icon and the button.
     */
    public void setToolbarTitle(String title) {
        titleText.setText(title);
        toolbarButton.setVisibility(View.GONE);
        toolbarIcon.setVisibility(View.GONE);
    }

    public void setToolbarWidth(boolean isWrap) {
        if (isWrap) {
            toolbar.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            toolbar.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        // Changing the layout params in place has no effect until a new layout pass is requested.
        toolbar.requestLayout();
    }

    /**
     * Expects the current layout to contain appToolbar holding the title, icon and button views,
     * so call it after setContentView.
     */
    protected void initToolbar(boolean isWrap) {
        toolbar = findViewById(R.id.appToolbar);
        titleText = toolbar.findViewById(R.id.tvToolbarTitle);
        toolbarIcon = toolbar.findViewById(R.id.ivToolbarIcon);
        toolbarButton = toolbar.findViewById(R.id.btnToolBar);
        setToolbarWidth(isWrap);
        // The built-in title is turned off because the custom text view shows it instead. The
        // home-as-up flag makes the navigation button appear.
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new ToolbarNavigationClickListener(this));
    }

    /**
     * Same as initToolbar but keeps the toolbar's layout width as it is.
     */
    protected void initToolbarSimple() {
        toolbar = findViewById(R.id.appToolbar);
        titleText = toolbar.findViewById(R.id.tvToolbarTitle);
        toolbarIcon = toolbar.findViewById(R.id.ivToolbarIcon);
        toolbarButton = toolbar.findViewById(R.id.btnToolBar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new ToolbarNavigationClickListener(this));
    }

    /**
     * Shows a waiting dialog, then posts the stored user id and session token to the logout
     * endpoint. The response goes to LogoutResponseCallback with this activity.
     */
    public void logout() {
        AppUtils.showProgressDialog(this,
                getResources().getString(R.string.msg_waiting_for_log_out), false, null);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", preferenceHelper.getUserId());
            jsonObject.put("token", preferenceHelper.getSessionToken());
            ApiService apiService = ApiClient.getClient().create(ApiService.class);
            Call<IsSuccessResponse> call = apiService.
                    logout(ApiClient.toRequestBody(jsonObject));
            call.enqueue(new LogoutResponseCallback(BaseActivity.this));
        } catch (JSONException e) {
            AppLog.logException("MainDrawerActivity", e);
        }
    }

    protected void dismissInternetDialog() {
        if (internetDialog != null && internetDialog.isShowing()) {
            internetDialog.dismiss();
            // The reference is cleared only after an actual dismiss. A dialog that is already
            // hidden keeps its reference until the next show call replaces it.
            internetDialog = null;
        }
    }

    protected void showInternetDialog() {
        if (internetDialog != null && internetDialog.isShowing()) {
            return;
        }
        internetDialog = new InternetSettingsDialog(this, this,
                getString(R.string.msg_internet_enable),
                getString(R.string.text_no),
                getString(R.string.text_yes));
        // Showing a dialog from a finishing activity fails with a bad window token, so in that
        // case the dialog is built but not shown.
        if (!this.isFinishing()) {
            internetDialog.show();
        }
    }

    protected void dismissGpsDialog() {
        if (gpsDialog != null && gpsDialog.isShowing()) {
            gpsDialog.dismiss();
            gpsDialog = null;
        }
    }

    protected void showGpsDialog() {
        AppLog.logInfo("Dialog", "Open");
        // Same guard as showInternetDialog: a location dialog that is already open is left as it
        // is.
        if (gpsDialog != null && gpsDialog.isShowing()) {
            return;
        }
        gpsDialog = new LocationSettingsDialog(this, this,
                getString(R.string.msg_gps_enable),
                getString(R.string.text_no),
                getString(R.string.text_yes));
        if (!this.isFinishing()) {
            gpsDialog.show();
        }
    }

    /**
     * Unlike the internet and location dialogs, there is no duplicate or finishing check, so each
     * call builds and shows a new dialog.
     */
    protected void showExitDialog(Activity activity) {
        exitDialog = new ExitConfirmDialog(this, this,
                getString(R.string.text_exit_caps),
                getString(R.string.msg_are_you_sure),
                getString(R.string.text_yes),
                getString(R.string.text_no), activity);
        exitDialog.show();
    }

    public void setToolbarIconVisible(boolean isVisible) {
        // Does nothing while the toolbar views have not been looked up.
        if (toolbarIcon != null) {
            toolbarIcon.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    public void openDocuments(boolean clickInsideDrawer) {
        Intent intent = new Intent(this, DocumentActivity.class);
        // Tells the document screen whether it was opened from the drawer. navigateToHome passes
        // false.
        intent.putExtra("is_click_inside_drawer", clickInsideDrawer);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    protected Intent getAppSettingsIntent() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Points at this app's own details page in the system settings.
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        return intent;
    }

    public void sendEmailToAdmin() {
        // Builds a mailto URI from the stored admin address with a fixed subject and body.
        Uri uri = Uri.parse("mailto:" + preferenceHelper.getAdminEmail()
                + "?subject=" + "Request to Admin " + "&body=" + "Hello sir");
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        // Limited to one mail app package. If that app cannot handle the intent, a toast is shown
        // instead of trying another app.
        it.setPackage("com.google.android.gm");
        if (it.resolveActivity(getPackageManager()) != null) {
            startActivity(it);
        } else {
            AppUtils.showToast(getResources()
                    .getString(R.string.msg_google_mail_app_not_installed), this);
        }
    }

    /**
     * Opens the app with the given package name, or its store page when it isn't installed.
     */
    public void openApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
        }
        context.startActivity(intent);
    }

    /**
     * Empty hooks for subclasses to override.
     */
    public void onLocationProvidersChanged() {

    }

    public void onNetworkChanged() {

    }

    public String getValidMobileMessage(int startRange, int endRange) {
        String validMsg;
        // Example: 10 and 10 give the single-length message with 10, while 8 and 12 give the range
        // message with both numbers.
        if (endRange == startRange) {
            validMsg = getResources().getString(R.string.msg_please_enter_valid_mobile_number,
                    endRange);
        } else {
            validMsg = getResources().getString(R.string.msg_please_enter_valid_mobile_number_between,
                    startRange, endRange);
        }
        return validMsg;
    }

    public void setToolbarIcon(Drawable iconDrawable, View.OnClickListener clickListener) {
        if (toolbarButton != null) {
            toolbarButton.setVisibility(View.GONE);
        }
        if (toolbarIcon != null) {
            // A null drawable hides the icon and leaves its previous click listener in place.
            if (iconDrawable != null) {
                toolbarIcon.setVisibility(View.VISIBLE);
                toolbarIcon.setImageDrawable(iconDrawable);
                toolbarIcon.setOnClickListener(clickListener);
            } else {
                toolbarIcon.setVisibility(View.GONE);
            }
        }
    }

    public void setToolbarButton(String buttonText, View.OnClickListener clickListener) {
        // Unlike setToolbarIcon there are no null checks here, so initToolbar must already have
        // run.
        toolbarIcon.setVisibility(View.GONE);
        toolbarButton.setVisibility(View.VISIBLE);
        toolbarButton.setOnClickListener(clickListener);
        toolbarButton.setText(buttonText);
    }

    public void setNavigationIconRes(int icon) {
        toolbar.setNavigationIcon(AppCompatResources.getDrawable(this, icon));
    }

    public void setToolbarBackground(boolean fromResources, int background, int elevation) {
        if (toolbar != null) {
            // fromResources decides whether background is read as a drawable id or as a color id.
            if (fromResources) {
                toolbar.setBackground(AppCompatResources.getDrawable(this, background));
            } else {
                toolbar.setBackgroundColor(ResourcesCompat.getColor(getResources(), background, null));
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // elevation is a dimension resource id, and 0 or less means no elevation. Example:
                // 0 gives 0f, while a valid id gives its pixel offset.
                toolbar.setElevation(elevation > 0
                        ? getResources().getDimensionPixelOffset(elevation) : 0f);
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Preferences are read from newBase because this activity's own context is not attached
        // yet. Wrapping newBase with the saved language code makes later resource lookups use that
        // locale.
        AppLog.logInfo(TAG, AppPreferences.getInstance(newBase).getLanguageCode());
        super.attachBaseContext(LocaleContextWrapper.wrapWithLocale(newBase,
                AppPreferences.getInstance(newBase).getLanguageCode()));
    }

    // Limits the system font scale to 1.0.
    public void applyFontScale(Configuration configuration) {
        // Only scales above 1.0 are changed. Example: fontScale 1.3 on a density 2.0 screen
        // becomes 1.0, so scaledDensity becomes 2.0 and text renders at default size.
        if (configuration.fontScale > 1.0f) {
            configuration.fontScale = 1.0f;
            final DisplayMetrics dm = getResources().getDisplayMetrics();
            final WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(dm);
            dm.scaledDensity = configuration.fontScale * dm.density;
            // Pushes the capped configuration into the base context's resources so that later text
            // sizing uses it.
            getBaseContext().getResources().updateConfiguration(configuration, dm);
        }
    }

    protected void goToMainDrawer() {
        Intent intent = new Intent(this, MainDrawerActivity.class);
        // CLEAR_TOP reuses a drawer already in the task and finishes the activities above it.
        // NEW_TASK starts the drawer in a matching task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in_fast, R.anim.fade_out_fast);
    }

    protected void goToReferral() {
        Intent intent = new Intent(this, ReferralEnterActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public void goToMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        // finishAffinity closes this activity and those below it with the same affinity, so
        // pressing back cannot return to them.
        finishAffinity();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    public void goToSplash() {
        // No flags and no finish, so the current screen stays underneath the splash.
        startActivity(new Intent(this, SplashScreenActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyStatusBarColor(ResourcesCompat.getColor(getResources(), R.color.color_app_status_bar,
                null));
        // Each new screen gives the shared trip data handler this activity as its context.
        networkHelper = TripDataHandler.getInstance();
        networkHelper.setContext(this);
        currentTrip = CurrentTrip.getInstance();
        addressUtils = AddressUtils.getInstance();
        preferenceHelper = AppPreferences.getInstance(this);
        currencyFormatter = CurrencyFormatter.getInstance(this);
        applyFontScale(getResources().getConfiguration());
        IntentFilter connectivityReceiverFilter = new IntentFilter();
        connectivityReceiverFilter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        // Custom app actions for client decline and approval, which the receiver forwards to
        // approvalListener.
        connectivityReceiverFilter.addAction("eber.client.CLIENT_DECLINE");
        connectivityReceiverFilter.addAction("eber.client.CLIENT_APPROVED");
        // From Lollipop on, network changes are reported by the connectivity monitor instead of the broadcast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            connectivityMonitor = ConnectivityMonitor.getInstance();
            // The monitor receives this activity now. setConnectivityListener later gives it the
            // actual listener.
            connectivityMonitor.register(this);
        } else {
            connectivityReceiverFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        }
        // Registered in onCreate and unregistered in onDestroy, so events arrive while the screen
        // is paused too. Not exported: only the system and this app can send to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From TIRAMISU on, registerReceiver accepts an explicit export flag.
            registerReceiver(connectivityReceiver, connectivityReceiverFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(connectivityReceiver, connectivityReceiverFilter);
        }
    }

    @Override
    protected void onDestroy() {
        // Must stay paired with the registration in onCreate, because unregistering a receiver
        // that is not registered throws IllegalArgumentException.
        unregisterReceiver(connectivityReceiver);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void navigateToHome() {
        // Checks run in order. A logged-in user with referral status 0 goes to referral. Otherwise
        // a document flag of 0 opens documents, whatever the login state, and anything else opens
        // the drawer. Example: logged in, referral 1, documents 0 opens documents.
        if (preferenceHelper.isLoggedIn() &&
                preferenceHelper.getReferralStatus() == 0) {
            goToReferral();
        } else if (preferenceHelper.getIsDocumentUploaded() == 0) {
            openDocuments(false);
        } else {
            goToMainDrawer();
        }
    }

    /**
     * The receiver uses this listener for location events, and for network events before Lollipop.
     * On Lollipop and later it is also given to the monitor.
     */
    public void setConnectivityListener(ConnectivityListener connectivityListener) {
        this.connectivityListener = connectivityListener;
        if (connectivityMonitor != null &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            connectivityMonitor.setListener(this.connectivityListener);
        }
    }

    public void setApprovalListener(ApprovalListener approvalListener) {
        this.approvalListener = approvalListener;
    }


    /**
     * Forwards client approval, location provider and connectivity broadcasts to the registered listeners.
     */
    public class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without an action has nothing to dispatch.
            if (intent == null || intent.getAction() == null) {
                return;
            }
            switch (intent.getAction()) {
                case "eber.client.CLIENT_DECLINE":
                    // Listeners are read when the event arrives, so one set after registration
                    // still receives it. A null listener drops the event.
                    if (approvalListener != null) {
                        approvalListener.onClientDeclined();
                    }
                    break;
                case "eber.client.CLIENT_APPROVED":
                    if (approvalListener != null) {
                        approvalListener.onClientApproved();
                    }
                    break;
                case LocationManager.PROVIDERS_CHANGED_ACTION:
                    if (connectivityListener != null) {
                        connectivityListener.onGpsStatusChanged(
                                AppUtils.isLocationEnabled(context));
                    }
                    break;
                // Reached only before Lollipop, because the filter includes this action only
                // there.
                case ConnectivityManager.CONNECTIVITY_ACTION:
                    if (connectivityListener != null) {
                        connectivityListener.onConnectionChanged(
                                AppUtils.isNetworkAvailable(context));
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
