/*
 * Robolectric tests follow one trip from the rider's home screen against an in-process backend.
 * Each test gets a fresh server holding one city type, one provider, one user and one trip the
 * provider has already accepted. It then opens the app through openTrip, drives the trip from the
 * server side and checks views, dialogs, toasts and the server's records. openTrip sets the home
 * field that every view helper reads, so it must run before them. rideStarts sends coming, arrive
 * and start in that order, closing each message before the next step.
 */
package com.jalnoria.eber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import backend.BackendServer;
import backend.RideEndpoints;

import com.elite.user.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.JsonObject;
import com.jalnoria.eber.models.datamodels.Message;
import com.jalnoria.eber.models.responsemodels.TripResponse;
import com.jalnoria.eber.models.singleton.CurrentTrip;
import com.jalnoria.eber.ride.FeedbackFragment;
import com.jalnoria.eber.ride.MapFragment;
import com.jalnoria.eber.ride.TripFragment;
import com.jalnoria.eber.utils.RealtimeManager;

import java.util.Locale;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Following the current trip from home: a booked trip, accepted by the driver's stand-in, with the
 * driver's steps, chat, call, ETA, changes, cancel, SOS and tip.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TripTest {
    /**
     * Created in bookAndAccept and stopped in stopServer, so no state carries between tests.
     */
    private BackendServer server;
    /**
     * The assertions read these objects after the app acts and expect the server's changes in them
     * (payment_mode, promo_code, tip_amount, wallet).
     */
    private JsonObject user;
    private JsonObject type;
    private JsonObject driver;
    private JsonObject trip;
    /**
     * Set only by openTrip; text() and the other view lookups throw until it has run.
     */
    private MainDrawerActivity home;

    @Before
    public void bookAndAccept() throws Exception {
        server = BackendServer.start();
        Screens.startProcess();
        grantLocation();
        // Empties the CurrentTrip singleton before the app starts, so the app learns the trip only
        // from the server.
        CurrentTrip.getInstance().clear();
        type = server.store.addCityType("Sedan", 3, 1.5, 0.25);
        // The cancel test expects this fee back: the dialog shows "5.00" and the wallet ends at
        // -5.0.
        type.addProperty("cancellation_fee", 5);
        // The provider starts 0.001 degrees of latitude south of the pickup, where the first test
        // looks for its marker.
        driver = server.store.addProvider("Raj", "Kumar", type.get("id").getAsString(), 52.1990, 0.1200);
        user = server.users.addUser("+1", "5550100200", "secret1", "Ann", "Lee", "ann@example.com");
        // Pickup and destination share longitude 0.1200 and lie 0.027 degrees of latitude apart,
        // about 0.027 × 111.2 ≈ 3.0 km, the total_distance the first test expects.
        trip = server.ride.addTrip(user, type, 1, 52.2000, 0.1200, "1 Station Approach, Larkhaven",
                52.2270, 0.1200, "2 Cedar Hill, Larkhaven");
        // Accepted before the app opens, so the app finds a trip with a known driver at launch.
        server.ride.driver.accept(trip, driver);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The rider allowed the app the location when it first asked. */
    static void grantLocation() {
        // Robolectric grants the permissions outright, so no permission prompt appears.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Starts the app with the saved session: home shows the trip once the driver is known. */
    private TripFragment openTrip() {
        // The session is saved before the splash screen starts, so the splash leads on to the home
        // screen.
        Screens.saveSession(server, user);
        Screens.start(SplashScreenActivity.class);
        home = Screens.follow(MainDrawerActivity.class);
        // One-element array, because the lambda may only capture effectively final locals while it
        // stores the fragment it finds.
        TripFragment[] screen = new TripFragment[1];
        // Both parts are needed: the fragment can exist before the driver's name is filled in.
        Screens.waitFor("the trip screen", () -> (screen[0] = (TripFragment) home.getSupportFragmentManager()
                .findFragmentByTag("tripFragment")) != null && text(R.id.tvDriverName).equals("Raj Kumar"));
        // The channel name is the trip id in single quotes. The helper waits until the socket
        // listens on it, so driver steps a test sends next are not emitted before the app can hear
        // them.
        String channel = "'" + trip.get("id").getAsString() + "'";
        Screens.waitFor("the trip channel", () -> RealtimeManager.getInstance().isConnected()
                && RealtimeManager.getInstance().getSocket().hasListeners(channel));
        return screen[0];
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /**
     * A dialog that was shown and then closed gives null, so a closed dialog never satisfies a
     * wait; callers check for null before dialogText.
     */
    private static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private static String dialogText(int id) {
        return ((TextView) dialog().findViewById(id)).getText().toString();
    }

    /**
     * Idling the main looper runs the work the click posted, such as dismissing the dialog, before
     * the next step.
     */
    private static void clickInDialog(int id) {
        dialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the trip's message dialog to show the text, then closes it. */
    private static void closeMessage(int expected) {
        String message = Screens.string(expected);
        // The view check comes first because the latest dialog may be of another kind without
        // tvNotifyMessage.
        Screens.waitFor(message, () -> dialog() != null && dialog().findViewById(R.id.tvNotifyMessage) != null
                && message.equals(dialogText(R.id.tvNotifyMessage)));
        clickInDialog(R.id.btnClose);
    }

    private static void waitForToast(String text) {
        // Polled, because the toast can come only after the server answers.
        Screens.waitFor(text, () -> text.equals(Screens.lastToast()));
    }

    /** The driver takes the trip to the start of the ride; the rider closes each message. */
    private void rideStarts() {
        server.ride.driver.coming(trip);
        closeMessage(R.string.text_driver_started);
        server.ride.driver.arrive(trip);
        closeMessage(R.string.text_driver_arrvied);
        server.ride.driver.start(trip);
        closeMessage(R.string.text_trip_started);
    }

    @Test
    public void acceptedTripIsFollowedToCompletion() {
        TripFragment screen = openTrip();
        assertEquals("1 Station Approach, Larkhaven", text(R.id.tvPickupAddress));
        assertEquals("2 Cedar Hill, Larkhaven", text(R.id.tvDestinationAddress));
        GoogleMap map = Screens.map(home.findViewById(R.id.tripMapView));
        // Driver at 52.1990, pickup at 52.2000 and destination at 52.2270.
        Screens.waitFor("the driver, pickup and destination", () -> Screens.markerAt(map, 52.1990, 0.1200) != null
                && Screens.markerAt(map, 52.2000, 0.1200) != null && Screens.markerAt(map, 52.2270, 0.1200) != null);
        // soundPool is private, so it is read by reflection. Robolectric does not finish sound
        // loads by itself; this reports bullitin as loaded before the first driver step plays it.
        SoundPool sounds = ReflectionHelpers.getField(screen, "soundPool");
        shadowOf(sounds).notifyResourceLoaded(R.raw.bullitin, true);

        server.ride.driver.coming(trip);
        closeMessage(R.string.text_driver_started);
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.bullitin));
        server.ride.driver.arrive(trip);
        closeMessage(R.string.text_driver_arrvied);
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.driver_arrived_at_pickup));
        // The route is first stored on the server's trip record, then drawn as a polyline.
        Screens.waitFor("the route kept for the trip", () -> trip.has("googlePickUpLocationToDestinationLocation")
                && !trip.get("googlePickUpLocationToDestinationLocation").getAsString().isEmpty());
        Screens.waitFor("the route", () -> !map.getPolylines().isEmpty());
        server.ride.driver.start(trip);
        closeMessage(R.string.text_trip_started);
        // Once the ride starts, tvCarModal shows 0 minutes and the cancel button turns into SOS.
        assertEquals("0" + Screens.string(R.string.text_unit_mins), text(R.id.tvCarModal));
        assertEquals(Screens.string(R.string.text_sos), text(R.id.btnTripCancel));
        assertTrue(home.findViewById(R.id.btnTripCancel).isShown());

        // 52.2135 is halfway: 0.0135 degrees × 111.2 km ≈ 1.50 km, the distance tvCarNumber must
        // show.
        server.ride.driver.move(trip, 52.2135, 0.1200);
        Screens.waitWhileTimePasses("the driver's car moved", () -> Screens.markerAt(map, 52.2135, 0.1200) != null);
        Screens.waitFor("the distance so far", () -> text(R.id.tvCarNumber)
                .equals("1.50 " + Screens.string(R.string.text_unit_km)));
        server.ride.driver.move(trip, 52.2270, 0.1200);
        server.ride.driver.end(trip);
        // Reaching the destination and ending the trip replaces the trip screen with the rating
        // screen.
        Screens.waitFor("the rating screen", () -> home.getSupportFragmentManager()
                .findFragmentByTag("FeedbackFragment") instanceof FeedbackFragment);
        assertEquals(3.0, trip.get("total_distance").getAsDouble(), 0.001);
    }

    /** The chat room's messages as the database holds them. */
    private static Map<?, ?> chatRoom(String tripId) {
        // One-element array for the lambda. The listener is added, the main looper is idled so the
        // snapshot arrives, then the listener is removed. A read that never arrives leaves null.
        Object[] value = new Object[1];
        DatabaseReference room = FirebaseDatabase.getInstance().getReference().child(tripId);
        ValueEventListener listener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        };
        room.addValueEventListener(listener);
        shadowOf(Looper.getMainLooper()).idle();
        room.removeEventListener(listener);
        return (Map<?, ?>) value[0];
    }

    @Test
    public void chatWithTheDriver() {
        openTrip();
        String tripId = trip.get("id").getAsString();
        // push() gives a new key, written as the driver's message with type 11; the app must later
        // set its is_read to true.
        DatabaseReference fromDriver = FirebaseDatabase.getInstance().getReference().child(tripId).push();
        fromDriver.setValue(new Message(fromDriver.getKey(), "I am at the gate", "2026-01-01T10:00:00.000Z", 11, false));
        Screens.waitFor("the unread badge", () -> home.findViewById(R.id.ivHaveMessage).isShown());

        Screens.click(home, R.id.btnChat);
        ChatActivity chat = Screens.follow(ChatActivity.class);
        View send = chat.findViewById(R.id.btnSend);
        // Whitespace alone keeps send disabled.
        Screens.type(chat, R.id.messageEditText, "   ");
        assertFalse(send.isEnabled());
        Screens.type(chat, R.id.messageEditText, "Coming down");
        assertTrue(send.isEnabled());
        Screens.click(chat, R.id.btnSend);
        assertEquals("", ((TextView) chat.findViewById(R.id.messageEditText)).getText().toString());

        Screens.waitFor("the driver's message read", () -> Boolean.TRUE.equals(
                ((Map<?, ?>) chatRoom(tripId).get(fromDriver.getKey())).get("is_read")));
        Map<?, ?> room = chatRoom(tripId);
        // Two messages: the driver's and the one the rider just sent, type 10.
        assertEquals(2, room.size());
        boolean sent = false;
        // Push keys are not known ahead, so every message is scanned and |= keeps any match.
        for (Object message : room.values()) {
            sent |= "Coming down".equals(((Map<?, ?>) message).get("message"))
                    && Long.valueOf(10).equals(((Map<?, ?>) message).get("type"));
        }
        assertTrue(sent);
        // The unread badge goes once the driver's message is marked read.
        Screens.waitFor("the badge gone", () -> !home.findViewById(R.id.ivHaveMessage).isShown());
    }

    @Test
    public void callIsDialledOrMasked() {
        openTrip();
        Screens.click(home, R.id.btnCallDriver);
        Intent dial = Screens.nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // Without masking, the app dials the driver's country code followed by the phone number.
        assertEquals("tel:" + driver.get("country_phone_code").getAsString() + driver.get("phone").getAsString(),
                dial.getDataString());

        // openTrip runs again so the app starts over with masking on. The call then goes through
        // the server, from "+1" + "5550100200" = "+15550100200", and the button is disabled.
        server.users.adminSettings.addProperty("twilio_call_masking", true);
        openTrip();
        Screens.click(home, R.id.btnCallDriver);
        closeMessage(R.string.text_call_message);
        assertFalse(home.findViewById(R.id.btnCallDriver).isEnabled());
        assertEquals(1, server.ride.calls.size());
        assertEquals("+15550100200", server.ride.calls.get(0).get("from").getAsString());

        // A call the server turns down brings no call message, and the button stays for a retry.
        server.register("twilio_voice_call", request -> BackendServer.failure(RideEndpoints.ERROR_NO_TRIP));
        // Waits while time passes until the button is enabled again after the masked call.
        Screens.waitWhileTimePasses("the button again", () -> home.findViewById(R.id.btnCallDriver).isEnabled());
        Screens.click(home, R.id.btnCallDriver);
        Screens.waitFor("the answer", () -> !Screens.loading());
        assertNull(Screens.dialogShowing(Screens.string(R.string.text_call_message)));
        assertTrue(home.findViewById(R.id.btnCallDriver).isEnabled());
    }

    @Test
    public void etaIsSharedOnceTheRideStarts() {
        openTrip();
        Screens.click(home, R.id.ivEtaShare);
        // Before the ride starts, sharing only gives a toast.
        assertEquals(Screens.string(R.string.msg_share_et_after_trip_start), Screens.lastToast());

        rideStarts();
        Screens.click(home, R.id.ivEtaShare);
        Intent[] chooser = new Intent[1];
        Screens.waitFor("the share sheet", () -> (chooser[0] = Screens.nextStarted()) != null
                && Intent.ACTION_CHOOSER.equals(chooser[0].getAction()));
        // The share sheet wraps the share intent in EXTRA_INTENT, and its text holds the ETA
        // message.
        String eta = ((Intent) chooser[0].getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(eta, eta.startsWith(Screens.string(R.string.text_i_will_reach)));
        assertTrue(eta, eta.contains("Raj Kumar"));
    }

    @Test
    public void destinationPaymentModeAndPromoChange() {
        openTrip();
        server.ride.promoCodes.put("SPRING5", 5.0);
        // Counts the updates sent to the driver before the change, so only later ones count as the
        // change being told.
        int heard = server.ride.driver.riderUpdates.size();
        assertTrue(home.findViewById(R.id.tvDestinationAddress).isClickable());
        Screens.click(home, R.id.tvDestinationAddress);
        assertEquals("2 Cedar Hill, Larkhaven", dialogText(R.id.tvSelectedAddress));
        clickInDialog(R.id.btnSelectAddress);
        waitForToast("Destination changed");
        Screens.waitFor("the driver told", () -> server.ride.driver.riderUpdates.size() > heard);

        Screens.click(home, R.id.ivSelectPayment);
        clickInDialog(R.id.tvPaymentModeCard);
        // With no saved card, card payment is refused and the label stays cash.
        waitForToast(Screens.string(R.string.error_code_116));
        assertEquals(Screens.string(R.string.text_cash), text(R.id.tvSelectPayment));
        server.accounts.addCard(user, "4242", "Visa");
        Screens.click(home, R.id.ivSelectPayment);
        clickInDialog(R.id.tvPaymentModeCard);
        waitForToast("You pay by card");
        // After a card is added, the server's record holds payment_mode 0.
        assertEquals(0, trip.get("payment_mode").getAsInt());
        server.ride.driver.coming(trip);
        closeMessage(R.string.text_driver_started);
        // The label is checked after the next driver step has reached the app.
        assertEquals(Screens.string(R.string.text_card), text(R.id.tvSelectPayment));

        Screens.click(home, R.id.ivBtnPromo);
        Dialog promo = dialog();
        ((TextView) promo.findViewById(R.id.etCurrentPassword)).setText("WINTER9");
        promo.findViewById(R.id.btnEnablePassword).performClick();
        // An unknown code gives the error toast and leaves the dialog open for another try.
        waitForToast(Screens.string(R.string.error_code_142));
        assertTrue(promo.isShowing());
        ((TextView) promo.findViewById(R.id.etCurrentPassword)).setText("SPRING5");
        promo.findViewById(R.id.btnEnablePassword).performClick();
        waitForToast("Promo code applied");
        assertFalse(promo.isShowing());
        assertEquals(Screens.string(R.string.text_promo_applied), text(R.id.ivBtnPromo));
        // A promo that is applied can't be opened again.
        assertFalse(home.findViewById(R.id.ivBtnPromo).isClickable());
        assertEquals("SPRING5", trip.get("promo_code").getAsString());
    }

    @Test
    public void tripChangesFailingOnTheNetwork() {
        openTrip();
        // The server stops after the trip is on screen. Each change must only end its loading,
        // with nothing thrown; there are no other assertions.
        server.stop();
        Screens.click(home, R.id.tvDestinationAddress);
        clickInDialog(R.id.btnSelectAddress);
        Screens.waitFor("the destination change to end", () -> !Screens.loading());
        Screens.click(home, R.id.ivSelectPayment);
        clickInDialog(R.id.tvPaymentModeCard);
        Screens.waitFor("the payment change to end", () -> !Screens.loading());
        Screens.click(home, R.id.ivBtnPromo);
        Dialog promo = dialog();
        ((TextView) promo.findViewById(R.id.etCurrentPassword)).setText("SPRING5");
        promo.findViewById(R.id.btnEnablePassword).performClick();
        Screens.waitFor("the promo to end", () -> !Screens.loading());
    }

    @Test
    public void cancelCostsTheFeeOnceTheFreeMinutesPass() {
        TripFragment screen = openTrip();
        Screens.click(home, R.id.btnTripCancel);
        assertEquals(Screens.string(R.string.text_cancel_trip), dialogText(R.id.tvDialogTitle));
        // Before the driver sets out, the cancel dialog can be dismissed with no charge.
        clickInDialog(R.id.btnDialogNegative);

        server.ride.driver.coming(trip);
        closeMessage(R.string.text_driver_started);
        // One minute past the free cancel window.
        server.ride.driver.elapse(trip, server.ride.freeCancelMinutes + 1);
        // Waits until the fragment's tripResponse holds the server's provider_comming_time, so the
        // charge is worked out from the new time.
        Screens.waitFor("the app to see the time", () -> trip.get("provider_comming_time").getAsString().equals(
                ((TripResponse) ReflectionHelpers.getField(screen, "tripResponse")).getTrip().getProviderCommingTime()));
        Screens.click(home, R.id.btnTripCancel);
        Screens.waitFor("the cancel charge", () -> dialog() != null && dialog().findViewById(R.id.tvCancelCharge) != null);
        assertTrue(dialogText(R.id.tvCancelCharge), dialogText(R.id.tvCancelCharge).contains("5.00"));
        clickInDialog(R.id.btnIamSure);
        waitForToast("Trip cancelled, fee 5.00");
        // After cancelling, home goes back to the booking map.
        Screens.waitFor("the booking map", () -> home.getSupportFragmentManager()
                .findFragmentByTag("MapFragment") instanceof MapFragment);
        assertEquals(1, trip.get("is_trip_cancelled").getAsInt());
        // The fee of 5 is charged to the wallet, which goes from 0 to -5.0.
        assertEquals(-5.0, user.get("wallet").getAsDouble(), 0.001);
    }

    @Test
    public void sosGoesToTheEmergencyContacts() {
        openTrip();
        rideStarts();
        Screens.click(home, R.id.btnTripCancel);
        // After the ride starts, the same button is SOS; with no contacts it only shows a toast.
        waitForToast(Screens.string(R.string.text_no_emergency_contact));

        JsonObject contact = new JsonObject();
        contact.addProperty("id", "c1");
        contact.addProperty("name", "Bo Lee");
        contact.addProperty("phone", "5550100999");
        // The contact is added to the server's list while the trip screen stays open; the next SOS
        // press then finds it.
        contact.addProperty("is_always_share_ride_detail", 0);
        server.accounts.contactsOf(user).add(contact);
        Screens.click(home, R.id.btnTripCancel);
        Screens.waitFor("the SOS dialog", () -> dialog() != null && dialog().findViewById(R.id.tvDialogTitle) != null
                && Screens.string(R.string.text_sos).equals(dialogText(R.id.tvDialogTitle)));
        clickInDialog(R.id.btnDialogPositive);
        waitForToast("Your emergency contacts have been told");
        // The text goes to the contact's phone number.
        assertEquals("5550100999", server.ride.textMessages.get(0).get("phone").getAsString());
    }

    @Test
    public void tipIsAskedWhenTheRideEnds() {
        // Set before the app opens, so the end of the ride asks for a tip.
        server.ride.askForTip = true;
        openTrip();
        rideStarts();
        server.ride.driver.end(trip);
        Screens.waitFor("the tip dialog", () -> dialog() != null && dialog().findViewById(R.id.etTipAmount) != null);
        // The trip was priced when it ended, before the tip.
        String total = dialogText(R.id.tvDialogTipTotal);
        // Locale.US gives a dot decimal separator, matching the amount as the dialog shows it.
        assertTrue(total, total.endsWith(String.format(Locale.US, "%.2f", trip.get("total_after_surge_fees").getAsDouble())));
        clickInDialog(R.id.btnApply);
        // An empty amount is refused with a toast, and the dialog stays open.
        assertEquals(Screens.string(R.string.text_plz_enter_amount), Screens.lastToast());
        ((TextView) dialog().findViewById(R.id.etTipAmount)).setText("2");
        clickInDialog(R.id.btnApply);
        Screens.waitFor("the rating screen", () -> home.getSupportFragmentManager()
                .findFragmentByTag("FeedbackFragment") instanceof FeedbackFragment);
        // The tip of 2 is stored, and the trip is marked ended.
        assertEquals(2.0, trip.get("tip_amount").getAsDouble(), 0.001);
        assertEquals(1, trip.get("is_trip_end").getAsInt());
    }
}
