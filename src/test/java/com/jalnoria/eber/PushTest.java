/*
 * Tests of the app's push handling that call FcmMessagingService directly with data messages, each
 * holding a single "message" value. A code from the app's list becomes its matching notification
 * text, and any other text is shown unchanged. For trips, the server's ride state is moved to a
 * step first and the push sent afterwards, so whatever the home screen shows has to match the
 * server. The trip pushes are the app's only news of a step, because the socket is pointed at a
 * closed port and home's schedule is stopped.
 */
package com.jalnoria.eber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import backend.BackendServer;
import backend.SocketRelay;

import com.elite.user.R;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.jalnoria.eber.models.singleton.CurrentTrip;
import com.jalnoria.eber.utils.AppPreferences;

import java.io.IOException;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Pushes, handed to the app's service the way the platform does (FCM's server isn't here). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PushTest {
    /**
     * A new server for each test, stopped in stopServer.
     */
    private BackendServer server;
    /**
     * The signed-in user's record on the server; the token test reads device_token from it.
     */
    private JsonObject user;
    /**
     * Set by waitingForDriver, which also sets home.
     */
    private JsonObject driver;
    private MainDrawerActivity home;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start();
        Screens.startProcess();
        // Clears any trip an earlier test left in the singleton. No screen is opened here; each
        // test opens what it needs.
        CurrentTrip.getInstance().clear();
        user = server.users.addUser("+1", "5550100200", "secret1", "Ann", "Lee", "ann@example.com");
        Screens.saveSession(server, user);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Reads the notification the service posted under id 2688. String.valueOf turns missing text
     * into "null", so the assertion fails with a readable value.
     */
    private static String notificationText() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(2688);
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    private static FcmMessagingService service() {
        // A new service instance for each push, created the way the platform creates it.
        return Robolectric.buildService(FcmMessagingService.class).create().get();
    }

    private static void push(String message) {
        // Only the "message" data value is set; the address passed to the builder is not checked
        // by these tests.
        service().onMessageReceived(new RemoteMessage.Builder("rider@push").addData("message", message).build());
    }

    @Test
    public void knownCodesShowTheirTextAndUnknownOnesShowThemselves() {
        push("213");
        assertEquals(Screens.string(R.string.push_message_213), notificationText());
        push("Your driver is waiting");
        assertEquals("Your driver is waiting", notificationText());
    }

    /** Home with the rider's trip waiting for a driver, who is known to the server. */
    private JsonObject waitingForDriver() {
        // A car type, a provider just south of the pickup point, and a waiting trip, all on the
        // server before home opens, so home shows the wait for a driver.
        JsonObject type = server.store.addCityType("Sedan", 3, 1.5, 0.25);
        driver = server.store.addProvider("Raj", "Kumar", type.get("id").getAsString(), 52.1990, 0.1200);
        JsonObject trip = server.ride.addTrip(user, type, 1, 52.2000, 0.1200, "1 Station Approach, Larkhaven",
                52.2270, 0.1200, "2 Cedar Hill, Larkhaven");
        home = HomeScreens.openHome();
        Screens.waitFor("the wait for a driver", () -> HomeScreens.shown(home, R.id.llWaitingForDriver));
        return trip;
    }

    @Test
    public void tripPushesChangeTheOpenTripScreen() throws IOException {
        // The socket is down and the app's own poll stopped: only the pushes tell the app.
        try (ServerSocket closed = new ServerSocket(0)) {
            // The port was bound and then closed, so nothing listens on it and the socket cannot
            // connect.
            System.setProperty(SocketRelay.SOCKET_URL_PROPERTY, "http://127.0.0.1:" + closed.getLocalPort() + "/");
        }
        JsonObject trip = waitingForDriver();
        // Stops home's own polling, so only pushes can move the screen on.
        home.stopSchedule();

        // The server accepts first, so that when push 203 arrives the app can find the driver's
        // name on the server.
        server.ride.driver.accept(trip, driver);
        push("203");
        assertEquals(Screens.string(R.string.push_message_203), notificationText());
        Screens.waitFor("the trip screen", () -> home.getSupportFragmentManager().findFragmentByTag("tripFragment")
                != null && HomeScreens.text(home, R.id.tvDriverName).equals("Raj Kumar"));

        // Each step (coming, arrived, started) is set on the server, then its push is sent; each
        // must show its message dialog.
        server.ride.driver.coming(trip);
        pushShows("200", R.string.text_driver_started);
        server.ride.driver.arrive(trip);
        pushShows("204", R.string.text_driver_arrvied);
        server.ride.driver.start(trip);
        pushShows("206", R.string.text_trip_started);
        server.ride.driver.end(trip);
        // Push 209 after the trip ends has to open the feedback fragment.
        push("209");
        Screens.waitFor("the rating screen", () -> home.getSupportFragmentManager()
                .findFragmentByTag("FeedbackFragment") != null);
    }

    /** Hands the push over; the trip screen's message for the driver's step shows, and is closed. */
    private static void pushShows(String code, int message) {
        // Waits until a showing dialog holds the message, then dismisses it so it does not stay on
        // screen for the next step.
        push(code);
        String text = Screens.string(message);
        Screens.waitFor(text, () -> Screens.dialogShowing(text) != null);
        Screens.dialogShowing(text).dismiss();
    }

    @Test
    public void approvalPushesReachTheOpenHome() {
        // Push 216 shows its dialog and the document panel; push 215 then shows its dialog and
        // hides the panel.
        waitingForDriver();
        push("216");
        assertNotNull(Screens.dialogShowing(Screens.string(R.string.push_message_216)));
        assertTrue(HomeScreens.shown(home, R.id.tvDocumentPanel));
        push("215");
        assertNotNull(Screens.dialogShowing(Screens.string(R.string.push_message_215)));
        assertFalse(HomeScreens.shown(home, R.id.tvDocumentPanel));
    }

    @Test
    public void newTokenIsKeptAndSent() {
        // The token is saved in the app's preferences straight away; the upload to the server runs
        // on another thread, so the test waits for device_token to be set on the user.
        service().onNewToken("token-2");
        assertEquals("token-2", AppPreferences.getInstance(RuntimeEnvironment.getApplication()).getDeviceToken());
        Screens.waitFor("the token sent", () -> user.has("device_token")
                && "token-2".equals(user.get("device_token").getAsString()));
    }
}
