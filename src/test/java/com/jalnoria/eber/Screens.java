package com.jalnoria.eber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.elite.user.R;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jalnoria.eber.models.responsemodels.UserDataResponse;
import com.jalnoria.eber.parser.TripDataHandler;

import java.time.Duration;
import java.util.Collections;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Drives the app's screens the way a user would, for the tests and the start: runs the main
 * looper while the backend stand-in answers, follows the activities the app starts.
 */
public final class Screens {
    private Screens() {
    }

    /**
     * Does what the platform does for an installed app and Robolectric doesn't: gives the package
     * its signing certificate and creates the content providers the manifest declares (the
     * Facebook SDK initialises itself in one).
     */
    public static void startProcess() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.elite.user").signatures =
                new android.content.pm.Signature[]{new android.content.pm.Signature("0123456789abcdef")};
        // Set up before any screen starts, so the SDK is initialised before the app first uses it.
        Robolectric.setupContentProvider(com.facebook.internal.FacebookInitProvider.class,
                "com.elite.user.FacebookInitProvider");
    }

    /** Saves a session for the user the way the app does after it signs in. */
    public static void saveSession(BackendServer server, JsonObject user) {
        UserDataResponse answer = new Gson().fromJson(server.users.signIn(user), UserDataResponse.class);
        // The handler is given the context before it saves.
        TripDataHandler.getInstance().setContext(RuntimeEnvironment.getApplication());
        TripDataHandler.getInstance().saveUserData(answer, true, false);
    }

    /** Runs the main looper until the condition holds (the server answers on other threads). */
    public static void waitFor(String what, BooleanSupplier condition) {
        // A ten-second limit in wall time, polled every 10 ms.
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            // The looper runs before each check, so answers posted back from the server's threads
            // are handled first.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The deadline is checked after the condition, so a condition met on the last pass
            // still counts.
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Turned into a test failure instead of going on polling.
                throw new AssertionError(e);
            }
        }
    }

    /** The next activity the app started, if any, without waiting. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits until the app starts an activity of the given class, and starts it for real. */
    public static <T extends Activity> T follow(Class<T> type) {
        // A one-slot array because the lambda can't assign a local. nextStarted takes the intent
        // off the queue, so it must be kept when first seen.
        Intent[] started = new Intent[1];
        waitFor(type.getSimpleName(), () -> (started[0] = nextStarted()) != null);
        assertNotNull(started[0].getComponent());
        // If a different activity started first, the test fails rather than skipping it.
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    public static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + id, view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a row of a list the way a finger does (lists that watch touches, not clicks). */
    public static void tapRow(RecyclerView list, int position) {
        // Waits until the layout has a view for the row; rows off screen have none.
        waitFor("row " + position, () -> list.getLayoutManager().findViewByPosition(position) != null);
        View row = list.getLayoutManager().findViewByPosition(position);
        // Row bounds are relative to the list, which receives the events, so this is the row's
        // centre in the list's coordinates.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Up comes 50 ms after down at the same point, so it reads as a tap, not a drag.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static String string(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    /** Opens the drawer with the toolbar's menu button and taps the menu item at the position. */
    public static void openDrawerItem(MainDrawerActivity home, int position) {
        Toolbar toolbar = home.findViewById(R.id.appToolbar);
        // Every image button in the toolbar is clicked; the navigation button that opens the
        // drawer is one of them.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        tapRow(home.findViewById(R.id.listViewDrawer), position);
    }

    /** Clicks a view of the dialog shown last. */
    public static void clickInDialog(int id) {
        View view = ShadowDialog.getLatestDialog().findViewById(id);
        assertNotNull("no view " + id + " in the dialog", view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The newest dialog on screen that shows the text, or null. */
    public static Dialog dialogShowing(String text) {
        shadowOf(Looper.getMainLooper()).idle();
        // Searched from the end back, so when two dialogs match, the one shown last wins.
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            Dialog dialog = ShadowDialog.getShownDialogs().get(i);
            // The text only has to be contained in a text view, so a longer message holding it
            // also counts.
            if (dialog.isShowing() && shows(dialog.getWindow().getDecorView(), text)) {
                return dialog;
            }
        }
        return null;
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Starts the app without a session and waits on the landing screen until its country list is
     * in. The user has allowed the location (with no fix the country stays the first of the list).
     */
    public static MainActivity openLanding() {
        // Granted before the splash screen starts, so the app finds the permission already given.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        start(SplashScreenActivity.class);
        MainActivity landing = follow(MainActivity.class);
        waitFor("the country list", () -> !loading());
        return landing;
    }

    /** From the landing screen to the phone number screen, as a new user would. */
    public static LoginActivity openLogin() {
        click(openLanding(), com.elite.user.R.id.llContactNumber);
        return follow(LoginActivity.class);
    }

    /** Whether a progress dialog is on screen. */
    public static boolean loading() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Any showing dialog that holds a progress bar counts, whichever screen put it up.
            if (dialog.isShowing() && find(dialog.getWindow().getDecorView(), ProgressBar.class) != null) {
                return true;
            }
        }
        return false;
    }

    private static View find(View view, Class<? extends View> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The device's geocoder answers the address line and country for any point. */
    public static void geocoderAnswers(String addressLine, String country) {
        Address address = new Address(Locale.US);
        address.setAddressLine(0, addressLine);
        address.setCountryName(country);
        ShadowDeviceGeocoder.answer = Collections.singletonList(address);
    }

    /** The device's GPS gets a fix at the point. */
    public static void fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class))
                .simulateLocation(location);
    }

    /** Like waitFor, with the app's clock running too, for its animations. */
    public static void waitWhileTimePasses(String what, BooleanSupplier condition) {
        waitFor(what, () -> {
            // Each poll moves the app's clock on by 500 ms, far faster than the wall clock the
            // deadline runs on.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return condition.getAsBoolean();
        });
    }

    /** The map a map view hands to the app, with what the app drew on it. */
    public static GoogleMap map(MapView view) {
        GoogleMap[] map = new GoogleMap[1];
        view.getMapAsync(ready -> map[0] = ready);
        // The map arrives in a callback on the main looper; the result is null if the callback
        // didn't run during this idle.
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    /** The map's marker at the point, or null. */
    public static Marker markerAt(GoogleMap map, double latitude, double longitude) {
        for (Marker marker : map.getMarkers()) {
            LatLng at = marker.getPosition();
            // Matched within a millionth of a degree, about 0.11 m of latitude, rather than by
            // exact equality of doubles.
            if (Math.abs(at.latitude - latitude) < 1e-6 && Math.abs(at.longitude - longitude) < 1e-6) {
                return marker;
            }
        }
        return null;
    }
}
