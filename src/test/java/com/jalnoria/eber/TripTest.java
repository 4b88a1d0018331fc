package com.jalnoria.eber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.media.SoundPool;
import android.widget.TextView;

import backend.BackendServer;

import com.elite.user.R;
import com.google.gson.JsonObject;
import com.jalnoria.eber.models.singleton.CurrentTrip;
import com.jalnoria.eber.ride.FeedbackFragment;
import com.jalnoria.eber.ride.TripFragment;
import com.jalnoria.eber.utils.RealtimeManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TripTest {
    private BackendServer server;
    private JsonObject user;
    private JsonObject type;
    private JsonObject driver;
    private JsonObject trip;
    private MainDrawerActivity home;

    @Before
    public void bookAndAccept() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        server = BackendServer.start();
        Screens.startProcess();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        CurrentTrip.getInstance().clear();
        type = server.store.addCityType("Sedan", 3, 1.5, 0.25);
        type.addProperty("cancellation_fee", 5);
        driver = server.store.addProvider("Raj", "Kumar", type.get("id").getAsString(), 52.1990, 0.1200);
        user = server.users.addUser("+1", "5550100200", "secret1", "Ann", "Lee", "ann@example.com");
        trip = server.ride.addTrip(user, type, 1, 52.2000, 0.1200, "1 Station Approach, Larkhaven",
                52.2270, 0.1200, "2 Cedar Hill, Larkhaven");
        server.ride.driver.accept(trip, driver);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Starts the app with the saved session: home shows the trip once the driver is known. */
    private TripFragment openTrip() {
        Screens.saveSession(server, user);
        Screens.start(SplashScreenActivity.class);
        home = Screens.follow(MainDrawerActivity.class);
        TripFragment[] screen = new TripFragment[1];
        try { Screens.waitFor("x", () -> false); } catch (AssertionError e) {
            System.out.println("DEBUG fragments " + home.getSupportFragmentManager().getFragments()
                + " accepted=" + CurrentTrip.getInstance().getIsProviderAccepted());
        }
        Screens.waitFor("the trip screen", () -> (screen[0] = (TripFragment) home.getSupportFragmentManager()
                .findFragmentByTag("tripFragment")) != null && text(R.id.tvDriverName).equals("Raj Kumar"));
        String channel = "'" + trip.get("id").getAsString() + "'";
        Screens.waitFor("the trip channel", () -> RealtimeManager.getInstance().isConnected()
                && RealtimeManager.getInstance().getSocket().hasListeners(channel));
        return screen[0];
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /** The text of the trip's message dialog, once it shows the expected one; then it is closed. */
    private void closeMessage(int expected) {
        String message = Screens.string(expected);
        Screens.waitFor(message, () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing()
                    && message.equals(((TextView) dialog.findViewById(R.id.tvNotifyMessage)).getText().toString());
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.btnClose).performClick();
    }

    @Test
    public void acceptedTripIsFollowedToCompletion() {
        TripFragment screen = openTrip();
        assertEquals("1 Station Approach, Larkhaven", text(R.id.tvPickupAddress));
        SoundPool sounds = ReflectionHelpers.getField(screen, "soundPool");
        shadowOf(sounds).notifyResourceLoaded(R.raw.bullitin, true);

        server.ride.driver.coming(trip);
        closeMessage(R.string.text_driver_started);
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.bullitin));

        server.ride.driver.arrive(trip);
        closeMessage(R.string.text_driver_arrvied);
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.driver_arrived_at_pickup));

        server.ride.driver.start(trip);
        closeMessage(R.string.text_trip_started);
        assertFalse(home.findViewById(R.id.btnTripCancel).isShown());
        server.ride.driver.move(trip, 52.2135, 0.1200);
        server.ride.driver.move(trip, 52.2270, 0.1200);
        Screens.waitFor("the distance so far", () -> text(R.id.tvCarNumber).startsWith("3.00"));

        server.ride.driver.end(trip);
        Screens.waitFor("the rating screen", () -> home.getSupportFragmentManager()
                .findFragmentByTag("FeedbackFragment") instanceof FeedbackFragment);
        assertEquals(1, trip.get("is_trip_end").getAsInt());
    }
}
