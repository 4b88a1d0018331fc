/*
 * Tests of booking a ride for later and of the "my bookings" list, run against a local
 * BackendServer. Setup clears the trip and address singletons, adds one car type so the home
 * screen can show a fare, and saves a session. Times are worked out from the real clock, and the
 * date and time pickers are confirmed through their positive buttons, one after the other. The
 * list tests add scheduled trips straight into the server and check cancellation on the trip
 * objects the server holds.
 */
package com.jalnoria.eber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;

import com.elite.user.R;
import com.google.gson.JsonObject;
import com.jalnoria.eber.models.singleton.AddressUtils;
import com.jalnoria.eber.models.singleton.CurrentTrip;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTimePickerDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ScheduledTripsTest {
    /**
     * One day in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private BackendServer server;
    private JsonObject user;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start();
        Screens.startProcess();
        CurrentTrip.getInstance().clear();
        AddressUtils.getInstance().resetAddress();
        // Without a car type, the fare estimate that scheduleForLater waits for would have nothing
        // to be based on.
        server.store.addCityType("Economy", 3, 1.5, 0.2);
        user = server.users.addUser("+1", "5550100400", "secret1", "Bo", "Ray", "bo@example.com");
        Screens.saveSession(server, user);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Confirms the dialog the app showed last (date or time picker). */
    private static void confirmLatestDialog() {
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE)
                .performClick();
        // Runs the looper so the dialog the confirmation opens (the time picker after the date
        // picker) is shown before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void scheduleForLater() {
        // Needs a route and a fare before the ride-later button is used.
        MainDrawerActivity home = HomeScreens.openHome();
        HomeScreens.pickRoute(home, "central station", "airport");
        Screens.waitFor("the fare", () -> !HomeScreens.text(home, R.id.tvFareEstimate).isEmpty());

        // Today, 14 minutes from now: the minimum is 15.
        Screens.click(home, R.id.btnRideLater);
        // The date picker opens on today, and confirming it keeps today.
        confirmLatestDialog();
        TimePickerDialog timePicker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        ShadowTimePickerDialog now = shadowOf(timePicker);
        // Minutes since midnight plus 14: at 10:50 that is 650 + 14 = 664, and the picker is set
        // to 664 / 60 = 11 and 664 % 60 = 4, so 11:04.
        int soon = now.getHourOfDay() * 60 + now.getMinute() + 14;
        timePicker.updateTime(soon / 60 % 24, soon % 60);
        confirmLatestDialog();
        // Fourteen minutes ahead is less than the 15 minutes the screen requires, so it shows the
        // toast and creates no trip.
        assertEquals(Screens.string(R.string.msg_create_trip_for_onward_time), Screens.lastToast());
        assertTrue(server.store.trips.isEmpty());

        // The same day of next month, 14 minutes past now's time: another date, any time will do.
        Calendar nextMonth = Calendar.getInstance();
        // Calendar.add moves to the same day of next month; January 31 becomes the last day of
        // February.
        nextMonth.add(Calendar.MONTH, 1);
        Screens.click(home, R.id.btnRideLater);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker().updateDate(
                nextMonth.get(Calendar.YEAR), nextMonth.get(Calendar.MONTH), nextMonth.get(Calendar.DAY_OF_MONTH));
        confirmLatestDialog();
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(soon / 60 % 24, soon % 60);
        // The same 14-minute-ahead time is accepted on the later date.
        confirmLatestDialog();
        Screens.waitFor("the trip", () -> server.store.trips.size() == 1);
        JsonObject trip = server.store.trips.values().iterator().next();
        // Builds the expected start time from that local date and the time picked, with seconds
        // and milliseconds at zero because the picker sets only hours and minutes.
        nextMonth.set(Calendar.HOUR_OF_DAY, soon / 60 % 24);
        nextMonth.set(Calendar.MINUTE, soon % 60);
        nextMonth.set(Calendar.SECOND, 0);
        nextMonth.set(Calendar.MILLISECOND, 0);
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The server must receive the start time as UTC in ISO form; in a UTC+1 zone, 11:04 local
        // becomes "...T10:04:00.000Z".
        assertEquals(utc.format(nextMonth.getTime()), trip.get("server_start_time_for_schedule").getAsString());
        assertTrue(trip.get("is_schedule_trip").getAsBoolean());
        assertEquals(0, trip.get("is_trip_cancelled").getAsInt());
        // A scheduled trip does not become the user's current trip, so trip_id stays empty.
        assertEquals("", user.get("trip_id").getAsString());
    }

    @Test
    public void myBookingsListAndCancelWithAReason() {
        long now = System.currentTimeMillis();
        JsonObject later = server.booking.addScheduledTrip(user, "Old Town Square, Chapel Row, Larkhaven",
                52.2058, 0.1195, now + 2 * DAY);
        JsonObject sooner = server.booking.addScheduledTrip(user, "Riverside Market, 14 Quayside Lane, Larkhaven",
                52.2087, 0.1190, now + DAY);
        MainDrawerActivity home = HomeScreens.openHome();
        HomeScreens.tapNavigation(home);
        // Row 7 of the drawer list opens the bookings screen.
        Screens.tapRow(home.findViewById(R.id.listViewDrawer), 7);
        BookingActivity bookings = Screens.follow(BookingActivity.class);
        Screens.waitFor("the bookings", () -> HomeScreens.rows(bookings, R.id.rcvBooking) == 2);
        RecyclerView list = bookings.findViewById(R.id.rcvBooking);
        Screens.waitFor("the rows", () -> list.findViewHolderForAdapterPosition(0) != null);
        assertTrue(((android.widget.TextView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tvBookingAddress)).getText().toString().startsWith("Riverside Market"));
        // A reason chosen in a dialog closed with Cancel is not kept for the next one.
        Screens.tapRow(list, 0);
        // The first reason is picked and the dialog closed with Cancel; the dialog opened after
        // that must have no reason picked.
        ShadowDialog.getLatestDialog().findViewById(R.id.rbReasonOne).performClick();
        Screens.clickInDialog(R.id.btnCancel);
        Screens.tapRow(list, 0);

        // No reason given: the dialog stays with its message.
        Dialog reasons = ShadowDialog.getLatestDialog();
        // With no reason picked, the press shows msg_plz_give_valid_reason and the dialog stays
        // open.
        reasons.findViewById(R.id.btnIamSure).performClick();
        assertEquals(Screens.string(R.string.msg_plz_give_valid_reason), Screens.lastToast());
        assertTrue(reasons.isShowing());

        ((RadioButton) reasons.findViewById(R.id.rbReasonOther)).performClick();
        ((android.widget.TextView) reasons.findViewById(R.id.etOtherReason)).setText("Plans changed");
        // "Other" together with text is a valid reason; the cancel removes the row, and the text
        // is stored on the trip as cancel_reason.
        reasons.findViewById(R.id.btnIamSure).performClick();
        Screens.waitFor("the cancel", () -> HomeScreens.rows(bookings, R.id.rcvBooking) == 1);
        assertEquals(1, sooner.get("is_trip_cancelled").getAsInt());
        assertEquals("Plans changed", sooner.get("cancel_reason").getAsString());
        // Only the tapped trip is cancelled.
        assertEquals(0, later.get("is_trip_cancelled").getAsInt());
    }

    @Test
    public void myBookingsAndCancellingReleaseTheScreenWhenTheNetworkFails() {
        server.booking.addScheduledTrip(user, "Riverside Market, 14 Quayside Lane, Larkhaven",
                52.2087, 0.1190, System.currentTimeMillis() + DAY);
        BookingActivity bookings = Screens.start(BookingActivity.class);
        Screens.waitFor("the bookings", () -> HomeScreens.rows(bookings, R.id.rcvBooking) == 1);
        server.stop();
        RecyclerView list = bookings.findViewById(R.id.rcvBooking);
        Screens.tapRow(list, 0);
        Dialog reasons = ShadowDialog.getLatestDialog();
        ((RadioButton) reasons.findViewById(R.id.rbReasonOne)).performClick();
        reasons.findViewById(R.id.btnIamSure).performClick();
        Screens.waitFor("the cancel to fail", () -> !Screens.loading());
        assertEquals(1, HomeScreens.rows(bookings, R.id.rcvBooking));

        // A new bookings screen with the server stopped: loading the list fails, and the wait
        // passes only if the progress dialog closes.
        Screens.start(BookingActivity.class);
        Screens.waitFor("the bookings to fail", () -> !Screens.loading());
    }
}
