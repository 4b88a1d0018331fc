/*
 * Robolectric tests that drive the rider's home screen, its drawer and the address screen against
 * a local BackendServer, checking both what the screens show and what the server has stored. Each
 * test gets a fresh server, two city types and one signed-in user from startServer, and stopServer
 * shuts that server down afterwards. The tests act through the Screens and HomeScreens helpers and
 * then poll with Screens.waitFor, because replies from the server arrive asynchronously. Several
 * tests stop the server partway through to check that a failed request still ends its loading
 * state.
 */
package com.jalnoria.eber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;

import com.elite.user.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;
import com.jalnoria.eber.models.singleton.AddressUtils;
import com.jalnoria.eber.models.singleton.CurrentTrip;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The qualifiers fix the screen at 360x640 dp, xhdpi, so layouts and list rows are measured at the
 * same size in every run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BookingTest {
    /**
     * A new server is started for every test, so no trips, addresses or requests carry over from
     * one test to the next.
     */
    private BackendServer server;
    /**
     * The server updates this object in place, which lets tests read trip_id or corporate_detail
     * from it directly.
     */
    private JsonObject user;
    private JsonObject economy;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start();
        Screens.startProcess();
        // These singletons live for the whole process, so a trip or an address left by an earlier
        // test would otherwise still be there when the next one opens.
        CurrentTrip.getInstance().clear();
        AddressUtils.getInstance().resetAddress();
        AddressUtils.getInstance().clearHomeAddress();
        AddressUtils.getInstance().clearWorkAddress();
        // Economy comes first and Comfort second, so the vehicle list has two rows and position 1
        // is the type with no driver near.
        economy = server.store.addCityType("Economy", 3, 1.5, 0.2);
        server.store.addCityType("Comfort", 5, 2, 0.3);
        user = server.users.addUser("+1", "5550100300", "secret1", "Ann", "Lee", "ann@example.com");
        // Tests that change the user, such as its currency or a corporate request, save the
        // session again before opening the home screen.
        Screens.saveSession(server, user);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void drawerOpensItsScreens() {
        MainDrawerActivity home = HomeScreens.openHome();
        HomeScreens.tapNavigation(home);
        // The value is compared as a raw state constant of the top sheet after the navigation tap.
        assertEquals(3, home.topSheetBehavior.getState());
        // Each entry is the activity its drawer row must start, with two rows leading to the
        // settings screen; a null entry is a row that starts nothing and is skipped.
        Class<?>[] screens = {ProfileActivity.class, PaymentActivity.class, TripHistoryActivity.class,
                ContactUsActivity.class, SettingActivity.class, SettingActivity.class, null, BookingActivity.class,
                ReferralDisplayActivtiy.class, PromotionActivity.class};
        RecyclerView menu = home.findViewById(R.id.listViewDrawer);
        // The row count must equal the table's length, so a row added to or removed from the
        // drawer fails the test instead of shifting every later check.
        assertEquals(screens.length, menu.getAdapter().getItemCount());
        for (int position = 0; position < screens.length; position++) {
            if (screens[position] != null) {
                Screens.tapRow(menu, position);
                Intent started = Screens.nextStarted();
                assertEquals(screens[position].getName(), started.getComponent().getClassName());
            }
        }
    }

    @Test
    public void bookNowThenCancelWhileSearching() {
        server.store.addProvider("Sam", "Hill", economy.get("id").getAsString(), 52.1950, 0.1380);
        MainDrawerActivity home = HomeScreens.openHome();
        HomeScreens.pickRoute(home, "central station", "airport");

        Screens.waitFor("the vehicle types", () -> HomeScreens.rows(home, R.id.rcvVehicleTypes) == 2);
        // 2.84 km in 5.7 min: 3 + 1.84 * 1.5 + 5.7 * 0.2
        Screens.waitFor("the fare", () -> HomeScreens.text(home, R.id.tvFareEstimate).contains("6.89"));
        // The nearby driver is 95 m from the pickup.
        Screens.waitFor("the driver's time", () -> HomeScreens.text(home, R.id.tvEta).equals(eta(1)));
        View rideNow = home.findViewById(R.id.btnRideNow);
        // The button's colour while enabled is kept so the change of colour when it becomes
        // disabled can be checked.
        int enabled = colour(rideNow.getBackground());

        // Comfort has no driver near: the switch shows it at once, not at the next refresh.
        long switched = System.currentTimeMillis();
        Screens.tapRow(home.findViewById(R.id.rcvVehicleTypes), 1);
        Screens.waitFor("Comfort's drivers", () -> HomeScreens.text(home, R.id.tvEta).equals(eta(0)));
        assertTrue(System.currentTimeMillis() - switched < 5000);
        assertFalse(rideNow.isEnabled());
        assertNotEquals(enabled, colour(rideNow.getBackground()));
        Screens.tapRow(home.findViewById(R.id.rcvVehicleTypes), 0);
        // Going back to Economy must turn the button on again and show the one-minute ETA.
        Screens.waitFor("Economy's driver", () -> rideNow.isEnabled() && HomeScreens.text(home, R.id.tvEta).equals(eta(1)));

        // A driver who speaks Spanish is asked for; the box shows the tick.
        RecyclerView languages = home.findViewById(R.id.rcvLanguages);
        // The row at position 1 only exists once the list has been laid out, so the test waits for
        // it before using its checkbox.
        Screens.waitFor("the languages", () -> languages.findViewHolderForAdapterPosition(1) != null);
        CheckBox spanish = languages.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cbSelectLanguage);
        // colour reads the state drawable currently shown, so a click that ticks the box has to
        // change it.
        int unticked = colour(spanish.getButtonDrawable());
        spanish.performClick();
        assertNotEquals(unticked, colour(spanish.getButtonDrawable()));
        // Bound again, as after a scroll, the row keeps its tick.
        languages.getAdapter().notifyItemChanged(1);
        // notifyItemChanged only schedules the rebind; the test waits until no adapter update is
        // pending before it reads the checkbox again.
        Screens.waitFor("the row bound again", () -> !languages.hasPendingAdapterUpdates());
        assertTrue(((CheckBox) languages.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.cbSelectLanguage)).isChecked());

        Screens.click(home, R.id.btnRideNow);
        Screens.waitFor("the trip", () -> server.store.trips.size() == 1);
        JsonObject trip = server.store.trips.values().iterator().next();
        // The new trip must be stored as not yet taken by a driver, and it must carry the id of
        // the language at index 1 of the server's list, the row that was ticked.
        assertEquals(0, trip.get("is_provider_status").getAsInt());
        assertEquals(server.booking.languages.get(1).get("id"), trip.getAsJsonArray("provider_language").get(0));
        assertEquals(economy.get("id").getAsString(), trip.get("service_type_id").getAsString());
        assertTrue(trip.get("source_address").getAsString().startsWith("Larkhaven Central Station"));
        assertTrue(trip.get("destination_address").getAsString().startsWith("Larkhaven Airport"));
        // The server writes the trip id onto the same user object, which is how the test links the
        // user to this trip.
        assertEquals(trip.get("id"), user.get("trip_id"));
        Screens.waitFor("the wait for a driver", () -> HomeScreens.shown(home, R.id.llWaitingForDriver));

        Screens.click(home, R.id.btnCancelRequest);
        // The confirm dialog is the latest one shown; its positive button sends the cancel.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btnDialogPositive).performClick();
        // trip is the object held in the server's store, so the cancel flag becomes visible here
        // without asking the server again.
        Screens.waitFor("the cancel", () -> trip.get("is_trip_cancelled").getAsInt() == 1);
        Screens.waitFor("the map again", () -> !HomeScreens.shown(home, R.id.llWaitingForDriver));
    }

    @Test
    public void fareIsShownInTheRidersCurrency() {
        // Only the currency changes: the amount is still checked as 6.89, and the text must also
        // contain CHF.
        user.addProperty("wallet_currency_code", "CHF");
        Screens.saveSession(server, user);
        MainDrawerActivity home = HomeScreens.openHome();
        HomeScreens.pickRoute(home, "central station", "airport");
        Screens.waitFor("the fare", () -> HomeScreens.text(home, R.id.tvFareEstimate).contains("6.89"));
        assertTrue(HomeScreens.text(home, R.id.tvFareEstimate), HomeScreens.text(home, R.id.tvFareEstimate).contains("CHF"));
    }

    @Test
    public void bookingFailingOnTheNetwork() {
        server.store.addProvider("Sam", "Hill", economy.get("id").getAsString(), 52.1950, 0.1380);
        MainDrawerActivity home = HomeScreens.openHome();
        HomeScreens.pickRoute(home, "central station", "airport");
        Screens.waitFor("the fare", () -> HomeScreens.text(home, R.id.tvFareEstimate).contains("6.89"));
        // The server is stopped only after the driver is found and nothing is loading, so only the
        // booking request meets the dead network.
        Screens.waitFor("Economy's driver", () -> home.findViewById(R.id.btnRideNow).isEnabled() && !Screens.loading());
        server.stop();

        Screens.click(home, R.id.btnRideNow);
        Screens.waitFor("the trip request to end", () -> !Screens.loading());
        // The map fragment's private flag is read by reflection; it must be false after the
        // failure, so a later booking is not blocked.
        assertFalse(ReflectionHelpers.<Boolean>getField(home.getSupportFragmentManager()
                .findFragmentByTag("MapFragment"), "tripPending"));
        // Switching vehicle type sends a fare request to the stopped server, and that request must
        // end its loading state too.
        Screens.tapRow(home.findViewById(R.id.rcvVehicleTypes), 1);
        Screens.waitFor("the fare request to end", () -> !Screens.loading());
    }

    /**
     * Builds the ETA text the home screen shows, for example the ETA label, " : ", 1 and the
     * minute unit.
     */
    private static String eta(int minutes) {
        return Screens.string(R.string.text_eta) + " : " + minutes + Screens.string(R.string.text_unit_min);
    }

    /** The colour a placeholder drawable (a selector of solid shapes) shows in its current state. */
    private static int colour(Drawable drawable) {
        // getCurrent gives the shape for the drawable's present state; any drawable that is not a
        // GradientDrawable makes the cast throw.
        return ((GradientDrawable) drawable.getCurrent()).getColor().getDefaultColor();
    }

    @Test
    public void rentalPackageIsBookedOnceChosen() {
        JsonObject hourly = server.store.addCityType("Hourly", 10, 1, 0.1);
        // The rental package belongs to the Hourly type, so booking it must store Hourly as the
        // trip's service type.
        JsonObject rental = server.booking.addRentalPackage(hourly, "2 hours, 20 km", 25, 120, 20);
        MainDrawerActivity home = HomeScreens.openHome();
        HomeScreens.pickRoute(home, "central station", "airport");
        // The rental choice only appears after the route is picked and the package is known.
        Screens.waitFor("the rental choice", () -> HomeScreens.shown(home, R.id.cbRental));
        Screens.click(home, R.id.cbRental);
        Screens.click(home, R.id.btnRideNow);

        Dialog packages = ShadowDialog.getLatestDialog();
        // Booking before choosing a package must show the please-select toast and leave the dialog
        // open.
        packages.findViewById(R.id.btnRentalBook).performClick();
        assertEquals(Screens.string(R.string.msg_plz_select_package), Screens.lastToast());
        RecyclerView list = packages.findViewById(R.id.rcvRentalPackages);
        Screens.waitFor("the package", () -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        packages.findViewById(R.id.btnRentalBook).performClick();
        Screens.waitFor("the trip", () -> server.store.trips.size() == 1);
        JsonObject trip = server.store.trips.values().iterator().next();
        assertEquals(hourly.get("id"), trip.get("service_type_id"));
        assertEquals(rental.get("id"), trip.get("car_rental_id"));
    }

    @Test
    public void destinationBeforePickupAsksForThePickup() {
        MainDrawerActivity home = HomeScreens.openHome();
        DestinationSelectionActivity addresses = HomeScreens.followForResult(home,
                R.id.tvMapDestinationAddress, DestinationSelectionActivity.class);
        HomeScreens.choosePlace(addresses.findViewById(R.id.etDestinationAddress), "airport", "airport");
        // Choosing a destination before any pickup must show a toast and must not close the
        // address screen.
        Screens.waitFor("the message", () -> Screens.string(R.string.msg_plz_select_pic_up_add)
                .equals(Screens.lastToast()));
        assertFalse(addresses.isFinishing());
    }

    @Test
    public void homeAndWorkAddresses() {
        // Passing true saves the place as the home address, as the home row then shows Riverside
        // Market.
        server.booking.saveAddress(user, true, "Riverside Market, 14 Quayside Lane, Larkhaven", 52.2087, 0.1190);
        MainDrawerActivity home = HomeScreens.openHome();
        DestinationSelectionActivity addresses = HomeScreens.followForResult(home,
                R.id.tvMapPickupAddress, DestinationSelectionActivity.class);
        assertTrue(HomeScreens.text(addresses, R.id.tvHomeAddress).startsWith("Riverside Market"));
        // With no work address saved, the work row shows the add prompt instead of an address.
        assertEquals(Screens.string(R.string.text_add_work), HomeScreens.text(addresses, R.id.tvWorkAddress));

        // Work is saved from the map picker, which opens on the pickup.
        HomeScreens.choosePlace(addresses.findViewById(R.id.etPickupAddress), "millpond", "millpond");
        Screens.click(addresses, R.id.tvWorkAddress);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSelectAddress).performClick();
        Screens.waitFor("work saved", () -> server.booking.addresses.get(user.get("user_id").getAsString())
                .get("work_address").getAsString().startsWith("Millpond Park"));
        // The work row's clear icon appears only once a work address exists.
        Screens.waitFor("the work row", () -> HomeScreens.shown(addresses, R.id.ivClearWorkAddress));

        // Home is deleted on the server and the row offers to add it again.
        Screens.click(addresses, R.id.ivClearHomeAddress);
        Screens.waitFor("home deleted", () -> Screens.string(R.string.text_add_home)
                .equals(HomeScreens.text(addresses, R.id.tvHomeAddress)));
        // Deleting home leaves an empty home_address string on the server rather than removing the
        // field.
        assertEquals("", server.booking.addresses.get(user.get("user_id").getAsString())
                .get("home_address").getAsString());

        // A new home is picked by moving the picker's map to it.
        Screens.click(addresses, R.id.tvHomeAddress);
        Dialog picker = ShadowDialog.getLatestDialog();
        // The next reverse-geocoder lookup is given this answer, so moving the picker's map ends
        // on this address.
        Screens.geocoderAnswers("3 Orchard Row, Larkhaven", "United Kingdom");
        Screens.map(picker.findViewById(R.id.mapAddressSelection))
                .moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(52.2150, 0.1300), 16));
        Screens.waitFor("the picked address", () -> "3 Orchard Row, Larkhaven".equals(
                ((TextView) picker.findViewById(R.id.tvSelectedAddress)).getText().toString()));
        picker.findViewById(R.id.btnSelectAddress).performClick();
        JsonObject saved = server.booking.addresses.get(user.get("user_id").getAsString());
        Screens.waitFor("home saved", () -> saved.get("home_address").getAsString().equals("3 Orchard Row, Larkhaven"));
        // home_location holds latitude first: index 0 must be the 52.2150 the camera was moved to.
        assertEquals(52.2150, saved.getAsJsonArray("home_location").get(0).getAsDouble(), 1e-9);

        // Work, tapped in the destination field, is the destination: back to the map with the route.
        HomeScreens.choosePlace(addresses.findViewById(R.id.etPickupAddress), "central station", "central");
        // The destination field has focus, so tapping the work row fills the destination instead
        // of the pickup.
        addresses.findViewById(R.id.etDestinationAddress).requestFocus();
        Screens.click(addresses, R.id.tvWorkAddress);
        // The address screen's result is handed back to the home screen, which must then show
        // Millpond Park and a fare.
        HomeScreens.returnResult(home, addresses);
        Screens.waitFor("the destination", () -> HomeScreens.text(home, R.id.tvMapDestinationAddress)
                .startsWith("Millpond Park"));
        Screens.waitFor("the fare", () -> !HomeScreens.text(home, R.id.tvFareEstimate).isEmpty());
    }

    @Test
    public void savedPlacesFailingOnTheNetwork() {
        server.booking.saveAddress(user, true, "Riverside Market, 14 Quayside Lane, Larkhaven", 52.2087, 0.1190);
        MainDrawerActivity home = HomeScreens.openHome();
        DestinationSelectionActivity addresses = HomeScreens.followForResult(home,
                R.id.tvMapPickupAddress, DestinationSelectionActivity.class);
        HomeScreens.choosePlace(addresses.findViewById(R.id.etPickupAddress), "millpond", "millpond");
        // The server stops after the pickup is chosen, so the delete and the save both fail, and
        // each must end its loading state.
        server.stop();
        Screens.click(addresses, R.id.ivClearHomeAddress);
        Screens.waitFor("the delete to end", () -> !Screens.loading());
        Screens.click(addresses, R.id.tvWorkAddress);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSelectAddress).performClick();
        Screens.waitFor("the save to end", () -> !Screens.loading());
    }

    @Test
    public void corporateRequestsApprovedAndRejected() {
        // The request is added before the session is saved, so the home screen opens with its
        // phone number and the approve and reject buttons.
        server.booking.addCorporateRequest(user, "Acme Ltd", "+15550177");
        Screens.saveSession(server, user);
        MainDrawerActivity home = HomeScreens.openHome();
        assertEquals("+15550177", HomeScreens.text(home, R.id.tvCorporatePhone));
        assertTrue(HomeScreens.shown(home, R.id.llCorporateActions));
        Screens.click(home, R.id.btnCorporateApprove);
        Screens.waitFor("the approval", () -> !HomeScreens.shown(home, R.id.llCorporateActions));
        // Approving must set the request's status to 1 and keep the corporate section on screen,
        // without the action buttons.
        assertEquals(1, server.booking.corporateRequests.values().iterator().next().get("status").getAsInt());
        assertTrue(HomeScreens.shown(home, R.id.llCorporate));

        // A second request comes as a push, and is rejected.
        JsonObject detail = server.booking.addCorporateRequest(user, "Globex", "+15550188");
        // The push carries a message code and the new request's detail as extraParam; the home
        // screen must switch to the new phone number and show the actions again.
        Robolectric.setupService(FcmMessagingService.class).onMessageReceived(
                new com.google.firebase.messaging.RemoteMessage.Builder("server@fcm.example")
                        .addData("message", "231").addData("extraParam", detail.toString()).build());
        Screens.waitFor("the new request", () -> HomeScreens.text(home, R.id.tvCorporatePhone).equals("+15550188")
                && HomeScreens.shown(home, R.id.llCorporateActions));
        Screens.click(home, R.id.btnCorporateReject);
        Screens.waitFor("the rejection", () -> !HomeScreens.shown(home, R.id.llCorporate));
        // Rejecting must set status 2, hide the corporate section and remove corporate_detail from
        // the user.
        assertEquals(2, server.booking.corporateRequests.get(detail.get("id").getAsString()).get("status").getAsInt());
        assertFalse(user.has("corporate_detail"));
    }
}
