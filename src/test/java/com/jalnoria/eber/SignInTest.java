/*
 * Robolectric tests of the path from the splash screen to a signed-in rider, against a local
 * backend started fresh for each test. No session is saved, so splash leads to the landing screen
 * and Screens.openLogin to the phone screen. The tests cover the admin settings read at start-up,
 * the prompts shown when the network or location is off, and a server that can't be reached. They
 * also cover the country picker limiting the phone field and signing in by phone and password.
 * Several tests stop the server partway through, then check that the loading indicator clears and
 * no screen is started.
 */
package com.jalnoria.eber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elite.user.R;
import com.jalnoria.eber.utils.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetwork;

import backend.BackendServer;

/** Start-up, the country code and signing in by phone and password. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SignInTest {
    /**
     * Replaced by a new instance in the unreachable-server test, so stopServer stops whichever one
     * is current.
     */
    private BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start();
        Screens.startProcess();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void startUpSavesTheSettingsAndOffersANewerVersion() {
        // adminSettings is what the server sends at start-up. Version "1.1" with force update on
        // must show the update prompt whose negative button reads Exit.
        server.users.adminSettings.addProperty("android_user_app_version_code", "1.1");
        server.users.adminSettings.addProperty("android_user_app_force_update", true);
        server.users.adminSettings.addProperty("contact_us_email", "help@larkhaven.test");
        SplashScreenActivity splash = Screens.start(SplashScreenActivity.class);
        // A one-element array holds the dialog because the lambda may only capture effectively
        // final locals, but must still hand back what it found.
        Dialog[] update = new Dialog[1];
        Screens.waitFor("the forced update prompt",
                () -> (update[0] = Screens.dialogShowing(Screens.string(R.string.text_update_app))) != null);
        // Start-up stores the admin email from the settings in the app preferences.
        assertEquals("help@larkhaven.test",
                AppPreferences.getInstance(RuntimeEnvironment.getApplication()).getAdminEmail());
        assertEquals(Screens.string(R.string.text_exit_caps),
                ((TextView) update[0].findViewById(R.id.btnDialogNegative)).getText().toString());
        // On a forced update, Exit closes the splash screen and starts nothing.
        update[0].findViewById(R.id.btnDialogNegative).performClick();
        assertTrue(splash.isFinishing());
        assertNull(Screens.nextStarted());

        // Not forced: "Not now" goes on to the landing screen.
        server.users.adminSettings.addProperty("android_user_app_force_update", false);
        Screens.start(SplashScreenActivity.class);
        Screens.waitFor("the update prompt",
                () -> (update[0] = Screens.dialogShowing(Screens.string(R.string.text_not_now))) != null);
        update[0].findViewById(R.id.btnDialogNegative).performClick();
        Screens.follow(MainActivity.class);
    }

    @Test
    public void withoutNetworkOrLocationTheStartAsksForThem() {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Kept so the network can be restored later; a null active network makes the device look
        // offline.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Screens.start(SplashScreenActivity.class);
        Dialog internet = Screens.dialogShowing(Screens.string(R.string.msg_internet_enable));
        assertNotNull(internet);
        assertNull(Screens.nextStarted());

        // The broadcast makes the app re-check location, which is now off, so the GPS prompt
        // appears too.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).setLocationEnabled(false);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        assertNotNull(Screens.dialogShowing(Screens.string(R.string.msg_gps_enable)));

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Restoring the network info is not enough by itself; each registered network callback is
        // told a network is available, as the system would report it. Start-up then goes on and
        // the internet prompt closes.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onAvailable(ShadowNetwork.newInstance(1));
        }
        Screens.follow(MainActivity.class);
        assertTrue(!internet.isShowing());
    }

    @Test
    public void aStartThatCantReachTheServerSaysSoAndGoesOnWhenTheNetworkIsBack() throws Exception {
        // With the server down, start-up shows the same no-internet prompt as when the device is
        // offline.
        server.stop();
        Screens.start(SplashScreenActivity.class);
        Screens.waitFor("the no connection message",
                () -> Screens.dialogShowing(Screens.string(R.string.msg_internet_enable)) != null);
        assertNull(Screens.nextStarted());

        // A new server is assigned to the field so that stopServer stops it. The network callbacks
        // are then told a network is available so that start-up tries again.
        server = BackendServer.start();
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onAvailable(ShadowNetwork.newInstance(1));
        }
        Screens.follow(MainActivity.class);
    }

    @Test
    public void aLostConnectionLeavesTheSignInScreensUsable() {
        server.users.addUser("+1", "5550100200", "secret1", "Ann", "Lee", "ann@example.com");
        LoginActivity login = Screens.openLogin();
        Screens.type(login, R.id.etContactNumber, "5550100200");
        Screens.click(login, R.id.btnGetOtp);
        EnterPasswordActivity password = Screens.follow(EnterPasswordActivity.class);

        // Both the password sign-in and the number check then fail on the network; each must clear
        // the loading indicator and start no screen.
        server.stop();
        Screens.type(password, R.id.etPassword, "secret1");
        Screens.click(password, R.id.btnLogin);
        Screens.waitFor("the sign-in released", () -> !Screens.loading());
        Screens.click(login, R.id.btnGetOtp);
        Screens.waitFor("the number check released", () -> !Screens.loading());
        assertNull(Screens.nextStarted());
    }

    @Test
    public void theCountryChosenFromTheListLimitsThePhoneField() {
        LoginActivity login = Screens.openLogin();
        Screens.click(login, R.id.tvCountryCode);
        Dialog picker = ShadowDialog.getLatestDialog();
        ((TextView) picker.findViewById(R.id.etCountrySearch)).setText("United K");
        RecyclerView list = picker.findViewById(R.id.rvCountryList);
        Screens.waitFor("the filtered list", () -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        // Tapping the row picks +44 and closes the dialog.
        tap(list, list.getChildAt(0));
        assertEquals("+44", ((TextView) login.findViewById(R.id.tvCountryCode)).getText().toString());
        assertTrue(!picker.isShowing());

        // The local list allows 10 digits; the server's country list says at least 9.
        Screens.type(login, R.id.etContactNumber, "770090012345");
        // Twelve digits typed, only the first ten kept: "770090012345" becomes "7700900123".
        assertEquals("7700900123", ((TextView) login.findViewById(R.id.etContactNumber)).getText().toString());
        // Eight digits is below the minimum of 9, so the field shows the message built for 9 to 10
        // digits and nothing is started.
        Screens.type(login, R.id.etContactNumber, "77009001");
        Screens.click(login, R.id.btnGetOtp);
        assertEquals(login.getValidMobileMessage(9, 10), String.valueOf(
                ((TextView) login.findViewById(R.id.etContactNumber)).getError()));
        assertNull(Screens.nextStarted());
    }

    @Test
    public void signsInWithPhoneAndPassword() {
        server.users.addUser("+1", "5550100200", "secret1", "Ann", "Lee", "ann@example.com");
        LoginActivity login = Screens.openLogin();
        // The next button's placeholder shows white on the blue button.
        assertEquals(Color.WHITE, ((ImageView) login.findViewById(R.id.btnGetOtp)).getImageTintList().getDefaultColor());
        Screens.type(login, R.id.etContactNumber, "5550100200");
        Screens.click(login, R.id.btnGetOtp);
        EnterPasswordActivity password = Screens.follow(EnterPasswordActivity.class);
        Screens.type(password, R.id.etPassword, "secret1");
        Screens.click(password, R.id.btnLogin);
        Screens.follow(MainDrawerActivity.class);
    }

    @Test
    public void anEmptyPhoneAndAWrongPasswordAreRefused() {
        server.users.addUser("+1", "5550100200", "secret1", "Ann", "Lee", "ann@example.com");
        LoginActivity login = Screens.openLogin();
        // An empty number is refused on the phone screen itself, with an error on the field.
        Screens.click(login, R.id.btnGetOtp);
        assertEquals(Screens.string(R.string.msg_enter_number),
                String.valueOf(((TextView) login.findViewById(R.id.etContactNumber)).getError()));

        Screens.type(login, R.id.etContactNumber, "5550100200");
        Screens.click(login, R.id.btnGetOtp);
        EnterPasswordActivity password = Screens.follow(EnterPasswordActivity.class);
        // A wrong password reaches the server and comes back as the toast for error code 112; the
        // rider stays on the password screen.
        Screens.type(password, R.id.etPassword, "secret2");
        Screens.click(password, R.id.btnLogin);
        Screens.waitFor("the error", () -> Screens.string(R.string.error_code_112).equals(Screens.lastToast()));
        assertNull(Screens.nextStarted());
    }

    /**
     * Taps the middle of a row with a down and an up event 50 ms apart. The row's left and top are
     * relative to the list, so a row at left 0 and width 720 gets x 360.
     */
    private static void tap(RecyclerView list, View row) {
        long now = SystemClock.uptimeMillis();
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Screens.waitFor("the tap", () -> true);
    }
}
