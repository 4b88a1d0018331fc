/*
 * Runs a rider through the end of a ride against the local backend. Each test books a 3 km, 10
 * minute trip through the server's driver controls, ends it, then starts the app from a saved
 * session and lands on home, which shows the invoice fragment. openInvoice reads the invoice rows
 * into a map from title to amount. The tests compare that map with amounts formatted by the app's
 * own currency formatter. They then submit the invoice, settle any pending card payment, rate the
 * driver, and check what the server stored in the trip and user JSON objects.
 */
package com.jalnoria.eber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;

import com.elite.user.R;
import com.google.gson.JsonObject;
import com.jalnoria.eber.models.singleton.CurrentTrip;
import com.jalnoria.eber.ride.FeedbackFragment;
import com.jalnoria.eber.ride.InvoiceFragment;
import com.jalnoria.eber.ride.MapFragment;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * After the ride: the invoice the server made from the trip, its payment and the rating, from
 * home with an ended trip.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class InvoiceTest {
    private BackendServer server;
    private JsonObject user;
    private JsonObject type;
    private JsonObject driver;
    private MainDrawerActivity home;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start();
        Screens.startProcess();
        TripTest.grantLocation();
        // CurrentTrip is a process-wide singleton that outlives each test, so clearing it starts
        // every test without an earlier trip.
        CurrentTrip.getInstance().clear();
        // 3.00 covers the first km; then 1.50 a km and 0.25 a minute.
        type = server.store.addCityType("Sedan", 3, 1.5, 0.25);
        driver = server.store.addProvider("Raj", "Kumar", type.get("id").getAsString(), 52.1990, 0.1200);
        user = server.users.addUser("+1", "5550100200", "secret1", "Ann", "Lee", "ann@example.com");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** A 3 km, 10 minute ride the driver's stand-in takes from booking to its end. */
    private JsonObject ride(int paymentMode) {
        // Pickup and drop differ by 0.027 degrees of latitude at the same longitude, about 3 km;
        // the driver is moved to the midpoint and then to the drop before ten minutes pass.
        JsonObject trip = server.ride.addTrip(user, type, paymentMode, 52.2000, 0.1200, "1 Station Approach",
                52.2270, 0.1200, "2 Cedar Hill");
        server.ride.driver.accept(trip, driver);
        server.ride.driver.coming(trip);
        server.ride.driver.arrive(trip);
        server.ride.driver.start(trip);
        server.ride.driver.move(trip, 52.2135, 0.1200);
        server.ride.driver.move(trip, 52.2270, 0.1200);
        server.ride.driver.elapse(trip, 10);
        // The trip is returned before it ends, so a test can set fields on it before calling end,
        // as the fixed-fare test does.
        return trip;
    }

    /** Starts the app with the saved session; home shows the invoice with its lines. */
    private Map<String, String> openInvoice() {
        Screens.saveSession(server, user);
        Screens.start(SplashScreenActivity.class);
        home = Screens.follow(MainDrawerActivity.class);
        // Both conditions are needed: the fragment can be attached before the invoice rows are
        // bound, and reading the list early would give an empty map.
        Screens.waitFor("the invoice", () -> home.getSupportFragmentManager().findFragmentByTag("InvoiceFragment")
                instanceof InvoiceFragment && ((RecyclerView) home.findViewById(R.id.rcvInvoice)).getChildCount() > 0);
        // Keyed by each row's title, with its shown amount as the value. Only rows the
        // RecyclerView has laid out as children are read, and a repeated title would keep the last
        // amount.
        Map<String, String> lines = new LinkedHashMap<>();
        RecyclerView list = home.findViewById(R.id.rcvInvoice);
        for (int i = 0; i < list.getChildCount(); i++) {
            lines.put(((TextView) list.getChildAt(i).findViewById(R.id.tvTitle)).getText().toString(),
                    ((TextView) list.getChildAt(i).findViewById(R.id.tvPriceValue)).getText().toString());
        }
        return lines;
    }

    private String money(double amount) {
        // Expected amounts go through the same formatter the screen uses, so the comparison does
        // not depend on the currency's symbol or decimal format.
        return home.currencyFormatter.getCurrencyFormat("USD").format(amount);
    }

    private static String string(int id) {
        return Screens.string(id);
    }

    private void waitForScreen(String tag, Class<?> type) {
        Screens.waitFor(tag, () -> type.isInstance(home.getSupportFragmentManager().findFragmentByTag(tag)));
    }

    /** Submits the invoice and gives the driver the stars; home goes back to booking. */
    private void submitAndRate(int stars) {
        Screens.click(home, R.id.btnInvoiceSubmit);
        waitForScreen("FeedbackFragment", FeedbackFragment.class);
        ((RatingBar) home.findViewById(R.id.ratingBar)).setRating(stars);
        Screens.click(home, R.id.btnFeedBackDone);
        // Waiting for MapFragment makes sure home is back at booking before a test books another
        // ride.
        waitForScreen("MapFragment", MapFragment.class);
    }

    @Test
    public void invoiceFromTheTripIsSubmittedAndRated() {
        JsonObject trip = ride(1);
        server.ride.driver.end(trip);
        Map<String, String> lines = openInvoice();
        // Fare for the 3 km, 10 minute ride: base 3.00 covers the first km, 2 more km at 1.50 give
        // 3.00, and 10 minutes at 0.25 give 2.50. That makes 8.50 in all, shown under the cash
        // line for payment mode 1.
        assertEquals(money(3), lines.get(string(R.string.text_base_price)));
        assertEquals(money(3), lines.get(string(R.string.text_distance_cost)));
        assertEquals(money(2.5), lines.get(string(R.string.text_time_cost)));
        assertEquals(money(8.5), lines.get(string(R.string.text_cash)));
        assertEquals(money(8.5), ((TextView) home.findViewById(R.id.tvInvoiceTotal)).getText().toString());

        Screens.click(home, R.id.btnInvoiceSubmit);
        waitForScreen("FeedbackFragment", FeedbackFragment.class);
        assertEquals("10" + string(R.string.text_unit_mins),
                ((TextView) home.findViewById(R.id.tvTripTime)).getText().toString());
        Screens.click(home, R.id.btnFeedBackDone);
        // Pressing Done with no stars shows a toast and leaves the trip unrated on the server.
        assertEquals(string(R.string.msg_give_ratting), Screens.lastToast());
        assertEquals(0, trip.get("is_provider_rated").getAsInt());
        ((RatingBar) home.findViewById(R.id.ratingBar)).setRating(4);
        Screens.type(home, R.id.etComment, "Smooth ride");
        Screens.click(home, R.id.btnFeedBackDone);
        waitForScreen("MapFragment", MapFragment.class);
        assertEquals(4.0, trip.get("user_rating").getAsDouble(), 0.001);
        assertEquals("Smooth ride", trip.get("user_review").getAsString());
        // Once the trip is rated, the server clears it from the user, leaving trip_id empty.
        assertEquals("", user.get("trip_id").getAsString());
    }

    @Test
    public void ratingFailingOnTheNetwork() {
        server.ride.driver.end(ride(1));
        openInvoice();
        Screens.click(home, R.id.btnInvoiceSubmit);
        waitForScreen("FeedbackFragment", FeedbackFragment.class);
        ((RatingBar) home.findViewById(R.id.ratingBar)).setRating(4);
        // The server goes down after the stars are set, so the rating request fails; the test only
        // asks that the loading state ends.
        server.stop();
        Screens.click(home, R.id.btnFeedBackDone);
        Screens.waitFor("the rating to end", () -> !Screens.loading());
    }

    @Test
    public void cardPaymentStillDueIsPaidAgain() {
        JsonObject trip = ride(0);
        server.ride.driver.end(trip);
        Map<String, String> lines = openInvoice();
        // In payment mode 0 the full 8.50 is shown as still to pay instead of under cash.
        assertEquals(money(8.5), lines.get(string(R.string.text_remain)));

        Screens.click(home, R.id.btnInvoiceSubmit);
        Screens.waitFor("the pending payment", () -> pendingDialog() != null);
        // The rider has no card yet, so confirming cannot pay and the pending-payment dialog shows
        // again.
        pendingDialog().findViewById(R.id.btnDialogPositive).performClick();
        Screens.waitFor("the pending payment again", () -> pendingDialog() != null);
        server.accounts.addCard(user, "4242", "Visa");
        // With a card on the server the second confirm pays: the trip records 8.50 by card, the
        // user's pending amount drops to 0, and feedback opens.
        pendingDialog().findViewById(R.id.btnDialogPositive).performClick();
        waitForScreen("FeedbackFragment", FeedbackFragment.class);
        assertEquals(8.5, trip.get("card_payment").getAsDouble(), 0.001);
        assertEquals(0, user.get("pending_payment").getAsDouble(), 0.001);
    }

    private static Dialog pendingDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns the latest dialog only while it is showing with the pending-payment title, and
        // null otherwise. This lets waitFor poll it without a progress dialog or any other dialog
        // counting.
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.tvDialogTitle) != null
                && string(R.string.text_payment_pending).equals(
                ((TextView) dialog.findViewById(R.id.tvDialogTitle)).getText().toString()) ? dialog : null;
    }

    @Test
    public void fixedFarePromoSurgeAndWalletRules() {
        server.ride.promoCodes.put("SPRING5", 5.0);
        JsonObject fixed = ride(1);
        // These are set on the trip before end, so the invoice the server makes uses the fixed
        // price and the promo.
        fixed.addProperty("fixed_fare", true);
        fixed.addProperty("fixed_price", 12);
        fixed.addProperty("promo_code", "SPRING5");
        server.ride.driver.end(fixed);
        Map<String, String> lines = openInvoice();
        assertEquals(money(12), lines.get(string(R.string.text_fixed_rate)));
        assertFalse(lines.containsKey(string(R.string.text_base_price)));
        assertFalse(lines.containsKey(string(R.string.text_distance_cost)));
        assertEquals(money(5), lines.get(string(R.string.text_promo_bonus)));
        // The fixed price of 12 replaces the base and distance lines; the 5 promo is taken off,
        // leaving 7 in cash.
        assertEquals(money(7), lines.get(string(R.string.text_cash)));
        // Rating sends home back to booking, which the second ride needs.
        submitAndRate(5);

        // Surge and wallet are set on the shared type and user objects, so only trips ended after
        // this point see them.
        type.addProperty("surge_multiplier", 1.5);
        user.addProperty("wallet", 5);
        user.addProperty("is_use_wallet", 1);
        JsonObject surged = ride(1);
        server.ride.driver.end(surged);
        lines = openInvoice();
        // Surged ride: the usual 8.50 times 1.5 is 12.75, shown as a 4.25 surge line. The 5 wallet
        // balance is used first, leaving 7.75 in cash.
        assertEquals(money(4.25), lines.get(string(R.string.text_surge_price)));
        assertEquals(money(5), lines.get(string(R.string.text_wallet)));
        assertEquals(money(7.75), lines.get(string(R.string.text_cash)));
        assertTrue(lines.containsKey(string(R.string.text_time_cost)));
    }
}
