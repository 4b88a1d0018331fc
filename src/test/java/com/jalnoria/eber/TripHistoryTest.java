/*
 * Tests the trip history screen against a fake backend that startServer seeds with one rider, one
 * car type, one driver and a saved session. Trips are stored at chosen hours some days back, and
 * the list is read row by row as date headers and driver names, newest day first. The main test
 * reaches the screen through the drawer and narrows the list with the date filter. It then opens a
 * trip's detail with its fare, route and map, rates the driver and starts a help mail. The other
 * tests check the filter's date rules, how trips group into days (also in a zone ahead of UTC),
 * and what a tap does while the list is out of step or the server is down.
 */
package com.jalnoria.eber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;

import com.elite.user.R;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;
import com.jalnoria.eber.parser.TripDataHandler;
import com.jalnoria.eber.utils.AppUtils;

import java.text.SimpleDateFormat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TripHistoryTest {
    private BackendServer server;
    /**
     * The rider whose session is saved; every trip is stored under this user.
     */
    private JsonObject user;
    /**
     * Car type given to every trip; its id also ties the driver to it.
     */
    private JsonObject type;
    /**
     * Driver Sam Ray, whose name each finished trip row shows and whose rate the rating step
     * checks.
     */
    private JsonObject driver;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start();
        Screens.startProcess();
        user = server.users.addUser("+1", "5550100200", "secret1", "Ann", "Lee", "ann@example.com");
        type = server.store.addCityType("Mini", 5, 2, 0.5);
        driver = server.store.addProvider("Sam", "Ray", type.get("id").getAsString(), 51.5, -0.12);
        // The session is saved after the rider exists on the server, so screens open already
        // signed in as Ann.
        Screens.saveSession(server, user);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The given hour of the day that many days back, in ms. */
    private static long daysAgo(int days, int hour) {
        // Moves back by calendar days and then sets the clock fields, so daysAgo(5, 3) is
        // 03:00:00.000 five days ago in whatever zone is the default at the moment of the call.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -days);
        day.set(Calendar.HOUR_OF_DAY, hour);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis();
    }

    /**
     * Keeps the current time of day; only the date matters to the pickers and labels this feeds.
     */
    private static Calendar day(int daysAgo) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -daysAgo);
        return day;
    }

    /** The texts of the list's rows as shown: date headers and drivers' names. */
    private static List<String> rows(TripHistoryActivity history) {
        RecyclerView list = history.findViewById(R.id.history_recycler_view);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView header = list.getChildAt(i).findViewById(R.id.tvDateSeparator);
            TextView name = list.getChildAt(i).findViewById(R.id.tvHistoryDriverName);
            // A row with a date separator counts as a header; any other row is read as a trip,
            // whose trimmed driver name is empty for a cancelled trip with no driver. Only
            // laid-out children are read.
            rows.add(header != null ? header.getText().toString() : name.getText().toString().trim());
        }
        return rows;
    }

    private static void waitForRows(TripHistoryActivity history, String... expected) {
        try {
            // Polls until the shown rows equal the expected list in order.
            Screens.waitFor(Arrays.toString(expected), () -> rows(history).equals(Arrays.asList(expected)));
        } catch (AssertionError e) {
            // When the wait times out, comparing once more fails with both the expected and the
            // actual rows in the message.
            assertEquals(Arrays.asList(expected), rows(history));
        }
    }

    /** Taps a view the way a finger does, at its middle. */
    private static void tap(ViewGroup parent, View child) {
        long now = SystemClock.uptimeMillis();
        // getLeft and getTop are measured in the parent's space, so a 100-pixel-wide child at left
        // 20 is tapped at x 70.
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event follows the down by 50 ms at the same point, so the parent sees a short tap
        // and not a drag.
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Picks a day in the date dialog a filter field opens. */
    private static void pickDate(TripHistoryActivity history, int field, Calendar day) {
        Screens.click(history, field);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH is zero-based, like the picker's month argument, so it passes through
        // unchanged.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs what the confirmed date posts before the caller checks the
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String label(Calendar day) {
        // Header text for days older than yesterday: the day number as AppUtils formats it, a
        // space, then the full month name and year in US English.
        return AppUtils.formatDayOfMonth(day.get(Calendar.DAY_OF_MONTH)) + " "
                + new SimpleDateFormat("MMMM yyyy", Locale.US).format(day.getTime());
    }

    @Test
    public void userSeesTripsByDayFiltersARangeOpensOneRatesItAndAsksForHelp() throws Exception {
        // Three finished trips at noon: today, yesterday and five days back. Yesterday's is kept
        // so its rating can be checked later.
        server.history.addFinishedTrip(user, driver, type, daysAgo(0, 12), 4, 10);
        JsonObject yesterday = server.history.addFinishedTrip(user, driver, type, daysAgo(1, 12), 6, 20);
        server.history.addFinishedTrip(user, driver, type, daysAgo(5, 12), 3, 8);
        MainDrawerActivity home = HomeScreens.openHome();

        Toolbar toolbar = home.findViewById(R.id.appToolbar);
        // Clicks every image button on the toolbar, including the one that opens the drawer.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        RecyclerView menu = home.findViewById(R.id.listViewDrawer);
        // The drawer menu fills in after it opens; its third item, index 2, must open the history.
        Screens.waitFor("the drawer menu", () -> menu.getChildCount() > 2);
        tap(menu, menu.getChildAt(2));
        TripHistoryActivity history = Screens.follow(TripHistoryActivity.class);
        // Today and yesterday get named headers and the older day its dated label, each with one
        // trip row under it.
        waitForRows(history, Screens.string(R.string.text_today), "Sam Ray",
                Screens.string(R.string.text_yesterday), "Sam Ray", label(day(5)), "Sam Ray");

        // Limiting the range from yesterday to today drops the five-day-old trip.
        pickDate(history, R.id.rlFromDate, day(1));
        pickDate(history, R.id.rlToDate, day(0));
        Screens.click(history, R.id.ivSearchHistory);
        waitForRows(history, Screens.string(R.string.text_today), "Sam Ray",
                Screens.string(R.string.text_yesterday), "Sam Ray");

        RecyclerView list = history.findViewById(R.id.history_recycler_view);
        // Index 3 is the trip row under the Yesterday header, the trip kept in yesterday.
        list.getChildAt(3).findViewById(R.id.llHistory).performClick();
        TripHistoryDetailActivity detail = Screens.follow(TripHistoryDetailActivity.class);
        // The detail screen loads the trip by itself, and trip stays null until that answer
        // arrives.
        Screens.waitFor("the trip", () -> detail.trip != null);
        assertEquals("Sam Ray", ((TextView) detail.findViewById(R.id.tvHistoryDetailDriverName)).getText().toString());
        // Only the end of the total is checked, so whatever currency text comes before it passes.
        assertTrue(((TextView) detail.findViewById(R.id.tvHistoryDetailTotal)).getText().toString().endsWith("25.00"));
        assertEquals("1 Harbour Road, Larkhaven",
                ((TextView) detail.findViewById(R.id.tvHistoryPickupAddress)).getText().toString());
        assertTrue(((RecyclerView) detail.findViewById(R.id.rcvHistoryInvoice)).getAdapter().getItemCount() > 0);
        // The driven path, 6 km north in 5 points, between the start and end markers.
        GoogleMap map = Screens.map(detail.findViewById(R.id.mapHistoryDetail));
        Screens.waitFor("the path", () -> map.getPolylines().size() == 1 && map.getMarkers().size() == 2);
        List<LatLng> path = map.getPolylines().get(0).getPoints();
        assertEquals(5, path.size());
        assertEquals(path.get(0), map.getMarkers().get(0).getPosition());
        assertEquals(path.get(4), map.getMarkers().get(1).getPosition());
        // 6 km over about 111 km per degree of latitude gives about 0.054° from the first point to
        // the last.
        assertEquals(6 / 111.0, path.get(4).latitude - path.get(0).latitude, 1e-6);

        // A rating of 4 must be saved on the server: the trip is marked rated, the driver's rate
        // becomes 4, and the rating row is hidden.
        Screens.click(detail, R.id.llHistoryRating);
        Dialog rating = ShadowDialog.getLatestDialog();
        ((RatingBar) rating.findViewById(R.id.rbHistoryRating)).setRating(4);
        rating.findViewById(R.id.btnHistoryRatingSubmit).performClick();
        Screens.waitFor("the thanks", () -> Screens.string(R.string.text_succesfully_rated).equals(Screens.lastToast()));
        assertEquals(View.GONE, detail.findViewById(R.id.llHistoryRating).getVisibility());
        assertEquals(1, yesterday.get("is_provider_rated").getAsInt());
        assertEquals(4, driver.get("rate").getAsDouble(), 0);

        // Registers a mail activity that handles mailto view intents, so the help intent has an
        // activity to resolve to.
        ComponentName gmail = new ComponentName("com.google.android.gm", "com.google.android.gm.ComposeActivity");
        shadowOf(detail.getPackageManager()).addActivityIfNotPresent(gmail);
        IntentFilter mail = new IntentFilter(Intent.ACTION_VIEW);
        mail.addCategory(Intent.CATEGORY_DEFAULT);
        mail.addDataScheme("mailto");
        shadowOf(detail.getPackageManager()).addIntentFilterForActivity(gmail, mail);
        Screens.click(detail, R.id.ivToolbarIcon);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnActionPositive).performClick();
        // The started intent must be a mailto address for the support mailbox, with a query part
        // after it.
        assertTrue(Screens.nextStarted().getData().toString().startsWith("mailto:support@example.com?"));
    }

    @Test
    public void searchNeedsBothDatesAndToCannotPrecedeFrom() {
        // Opened directly, without the drawer, and with no trips stored.
        TripHistoryActivity history = Screens.start(TripHistoryActivity.class);
        Screens.click(history, R.id.ivSearchHistory);
        // With no dates at all the search asks for valid dates; with only a to date it asks for
        // the from date.
        assertEquals(Screens.string(R.string.msg_plz_select_valid_date), Screens.lastToast());
        pickDate(history, R.id.rlToDate, day(1));
        Screens.click(history, R.id.ivSearchHistory);
        assertEquals(Screens.string(R.string.msg_plz_select_from_date), Screens.lastToast());

        // The toolbar icon must clear the chosen dates; once it does, only the from date is set
        // and the next search asks for the to date.
        Screens.click(history, R.id.ivToolbarIcon);
        pickDate(history, R.id.rlFromDate, day(3));
        Screens.click(history, R.id.ivSearchHistory);
        assertEquals(Screens.string(R.string.msg_plz_select_to_date), Screens.lastToast());
        // Picking a from day 3 days back must make midnight of that day the to picker's lowest
        // date, which daysAgo(3, 0) gives.
        Screens.click(history, R.id.rlToDate);
        // The "to" picker offers no day before the "from" day.
        assertEquals(daysAgo(3, 0), ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker().getMinDate());
    }

    @Test
    public void tripsOfADayShareOneHeaderNewestDayFirstAndCancelledOnesDontOpen() {
        // Day five gets a trip at 09:00 and a cancellation at 18:00, and day two gets one trip.
        // Rows come newest day first, and within day five the 18:00 cancellation comes before the
        // 09:00 trip.
        server.history.addFinishedTrip(user, driver, type, daysAgo(5, 9), 3, 8);
        server.history.addCancelledTrip(user, type, daysAgo(5, 18));
        server.history.addFinishedTrip(user, driver, type, daysAgo(2, 12), 4, 10);
        TripHistoryActivity history = Screens.start(TripHistoryActivity.class);
        // The cancelled trip has no driver, so its name reads empty after trimming.
        waitForRows(history, label(day(2)), "Sam Ray", label(day(5)), "", "Sam Ray");

        RecyclerView list = history.findViewById(R.id.history_recycler_view);
        // Index 3 is the cancelled row: it shows who cancelled, and tapping it starts nothing.
        View cancelled = list.getChildAt(3);
        assertEquals(View.VISIBLE, cancelled.findViewById(R.id.tvCanceledBy).getVisibility());
        cancelled.findViewById(R.id.llHistory).performClick();
        assertNull(Screens.nextStarted());
    }

    @Test
    public void tripsOfADayShareOneHeaderOnADeviceAheadOfUtc() {
        TripDataHandler formats = TripDataHandler.getInstance();
        // SimpleDateFormat keeps the zone it was given, so each of the singleton's formats is set
        // to the new zone directly. The finally block restores both the default zone and these
        // formats so that later tests run as before.
        SimpleDateFormat[] deviceFormats = {formats.dateFormat, formats.timeAmPmFormat,
                formats.monthYearFormat, formats.dayOfMonthFormat};
        TimeZone zone = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
            for (SimpleDateFormat format : deviceFormats) {
                format.setTimeZone(TimeZone.getDefault());
            }
            // 3 am there is still the day before in UTC.
            server.history.addFinishedTrip(user, driver, type, daysAgo(5, 3), 3, 8);
            // Tokyo is UTC+9, so these trips at 03:00 and 15:00 local time fall on two UTC dates
            // but on one local day, and they must share one header.
            server.history.addFinishedTrip(user, driver, type, daysAgo(5, 15), 4, 10);
            TripHistoryActivity history = Screens.start(TripHistoryActivity.class);
            waitForRows(history, label(day(5)), "Sam Ray", "Sam Ray");
        } finally {
            TimeZone.setDefault(zone);
            for (SimpleDateFormat format : deviceFormats) {
                format.setTimeZone(zone);
            }
        }
    }

    @Test
    public void aTapWhileTheListChangesOpensNothingAndFailedRequestsReleaseTheScreen() {
        server.history.addFinishedTrip(user, driver, type, daysAgo(2, 12), 4, 10);
        TripHistoryActivity history = Screens.start(TripHistoryActivity.class);
        waitForRows(history, label(day(2)), "Sam Ray");
        RecyclerView list = history.findViewById(R.id.history_recycler_view);
        // The list is told of new data and not laid out again yet.
        history.tripHistoryAdapter.notifyDataSetChanged();
        // While positions are not laid out again, the row's tap must start nothing.
        list.getChildAt(1).findViewById(R.id.llHistory).performClick();
        assertNull(Screens.nextStarted());

        // With the server stopped, the rows already shown must stay as they were.
        server.stop();
        waitForRows(history, label(day(2)), "Sam Ray");
        list.getChildAt(1).findViewById(R.id.llHistory).performClick();
        // The detail screen still opens, and its failed load must clear the loading state.
        Screens.follow(TripHistoryDetailActivity.class);
        Screens.waitFor("the trip detail to fail", () -> !Screens.loading());

        pickDate(history, R.id.rlFromDate, day(3));
        pickDate(history, R.id.rlToDate, day(0));
        // A filtered search then fails too and must also release the screen.
        Screens.click(history, R.id.ivSearchHistory);
        Screens.waitFor("the history to fail", () -> !Screens.loading());
    }
}
