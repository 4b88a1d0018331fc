/*
 * Robolectric tests of the settings screen opened from the home drawer, each run against a local
 * backend started fresh for the test. Sign-in saves a session for a rider created on the server,
 * starts at the splash screen and follows it to the drawer home. openSettings then opens a drawer
 * item and waits until the screen's emergency contact list has as many entries as the server holds
 * for that rider. Contacts are seeded straight into the server's array, and the contacts picker is
 * answered by PhoneBook, whose query returns the row named by the id at the end of the picked URI.
 * Assertions then compare the screen with the server's stored JSON.
 */
package com.jalnoria.eber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elite.user.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Every test here runs at one fixed screen size and density.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsTest {
    /** Drawer items that open the settings. */
    private static final int LANGUAGE = 4;
    /**
     * Both positions lead to SettingActivity, as openSettings shows; only the language test uses
     * 4, all others use 5.
     */
    private static final int NOTIFICATIONS = 5;

    /**
     * Started in signIn and stopped in stopServer; some tests also stop it partway through so that
     * the app's later requests fail.
     */
    private BackendServer server;
    /**
     * The rider's JSON on the server; contactsOf(user) gives that rider's contact array, which
     * both the seeding helper and the assertions use.
     */
    private JsonObject user;
    /**
     * openSettings opens drawer items on this activity, so the language test replaces it with the
     * home reached after the restart.
     */
    private MainDrawerActivity home;

    /** The device's contacts, as the contacts provider answers for a picked phone number. */
    public static class PhoneBook extends ContentProvider {
        /**
         * Columns are display name, has-phone-number flag and number, in the order query declares
         * them. Row 0 has a number; row 1 has flag "0" and no number, which is the case the app
         * must refuse.
         */
        static final String[][] ROWS = {{"Bea Cole", "1", "555-010 0400"}, {"Cy Moss", "0", null}};

        /**
         * The row index becomes the URI's id, e.g. pick(1) ends in /1, which query turns back into
         * ROWS[1].
         */
        static Uri pick(int row) {
            return ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, row);
        }

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded; there is nothing to set up.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER, ContactsContract.CommonDataKinds.Phone.NUMBER});
            cursor.addRow(ROWS[(int) ContentUris.parseId(uri)]);
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI is reported as a single phone item, whatever it names.
            return ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The picker flow only reads, so insert, delete and update change nothing and return
            // null or 0.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void signIn() throws Exception {
        server = BackendServer.start();
        Screens.startProcess();
        // The rider let the app use the location when home first asked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // Arguments follow the order used across these tests: country code, phone, password, first
        // name, last name, email.
        user = server.users.addUser("+1", "5550100200", "secret1", "Ann", "Lee", "ann@example.com");
        // With the session saved, the splash screen goes straight to the drawer home instead of
        // the sign-in screens.
        Screens.saveSession(server, user);
        Screens.start(SplashScreenActivity.class);
        home = Screens.follow(MainDrawerActivity.class);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Used both at sign-in and after a restart; it always opens the item on the current home.
     */
    private SettingActivity openSettings(int item) {
        Screens.openDrawerItem(home, item);
        SettingActivity settings = Screens.follow(SettingActivity.class);
        // Waiting on the count means contacts seeded before the screen opens are on the list model
        // when this returns.
        Screens.waitFor("the contacts", () -> settings.emergencyContacts.size() == server.accounts.contactsOf(user).size());
        return settings;
    }

    @Test
    public void soundSwitchesKeptAndVersionShown() {
        SettingActivity settings = openSettings(NOTIFICATIONS);
        // The version label reads "1.0".
        assertEquals("1.0", ((TextView) settings.findViewById(R.id.tvVersion)).getText().toString());
        Screens.click(settings, R.id.switchTripStatusSound);
        Screens.click(settings, R.id.switchPushNotificationSound);
        // Finishing and reopening checks that the switches' state outlives the activity. The
        // reopened screen must show the two tapped sounds off, the untouched driver-arrived sound
        // still on, and the preference helper agreeing.
        settings.finish();

        SettingActivity reopened = openSettings(NOTIFICATIONS);
        assertFalse(((CompoundButton) reopened.findViewById(R.id.switchTripStatusSound)).isChecked());
        assertTrue(((CompoundButton) reopened.findViewById(R.id.switchDriverArrivedSound)).isChecked());
        assertFalse(((CompoundButton) reopened.findViewById(R.id.switchPushNotificationSound)).isChecked());
        assertFalse(reopened.preferenceHelper.isTripStatusSoundOn());
    }

    @Test
    public void languageAppliesAfterRestart() {
        SettingActivity settings = openSettings(LANGUAGE);
        assertEquals("English", ((TextView) settings.findViewById(R.id.tvLanguage)).getText().toString());
        // Picking row 1 in the language dialog finishes the settings screen. The app then restarts
        // through splash, which is why splash and a new home are followed before reopening.
        Screens.click(settings, R.id.llLanguage);
        Screens.tapRow(ShadowDialog.getLatestDialog().findViewById(R.id.rvLanguageList), 1);
        assertTrue(settings.isFinishing());

        Screens.follow(SplashScreenActivity.class);
        home = Screens.follow(MainDrawerActivity.class);
        SettingActivity restarted = openSettings(LANGUAGE);
        assertEquals("Español", ((TextView) restarted.findViewById(R.id.tvLanguage)).getText().toString());
        // The toolbar title comes out in Spanish too, so the resources themselves switched and not
        // just the label.
        assertEquals("Ajustes", ((TextView) restarted.findViewById(R.id.tvToolbarTitle)).getText().toString());
    }

    @Test
    public void emergencyContactsListedAddedSharedAndDeleted() {
        // The seed, the provider and the READ_CONTACTS grant must all be in place before the
        // screen opens.
        addContact("Dan Roe", "5550100500");
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);

        SettingActivity settings = openSettings(NOTIFICATIONS);
        RecyclerView list = settings.findViewById(R.id.rcvEmergencyContact);
        assertEquals("Dan Roe", rowText(list, 0, R.id.tvContactName));

        Screens.click(settings, R.id.btnAddContact);
        // The add button must start a pick intent rather than add anything on its own.
        Intent picker = Screens.nextStarted();
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        // Answers the pick with Bea Cole's row; her listed number "555-010 0400" must be stored as
        // "5550100400", without the dash and space.
        shadowOf(settings).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(PhoneBook.pick(0)));
        // Fetched before the add finishes; the later size and field checks read this same array
        // after the app's requests.
        JsonArray stored = server.accounts.contactsOf(user);
        Screens.waitFor("the added contact", () -> settings.emergencyContacts.size() == 2);
        assertEquals("5550100400", stored.get(1).getAsJsonObject().get("phone").getAsString());
        assertEquals("5550100400", rowText(list, 1, R.id.tvContactNumber));

        // Row 1 is the contact just added; tapping its switch must set sharing to 0 both on the
        // screen's model and on the server.
        list.getLayoutManager().findViewByPosition(1).findViewById(R.id.switchShareDetails).performClick();
        Screens.waitFor("sharing off", () -> settings.emergencyContacts.get(1).getIsAlwaysShareRideDetail() == 0);
        assertEquals(0, stored.get(1).getAsJsonObject().get("is_always_share_ride_detail").getAsInt());

        // Deleting row 0, Dan Roe, leaves Bea Cole first on both the server and the list.
        list.getLayoutManager().findViewByPosition(0).findViewById(R.id.ivDeleteContact).performClick();
        Screens.waitFor("the deleted contact", () -> settings.emergencyContacts.size() == 1);
        assertEquals(1, stored.size());
        assertEquals("Bea Cole", stored.get(0).getAsJsonObject().get("name").getAsString());
        assertEquals("Bea Cole", rowText(list, 0, R.id.tvContactName));
    }

    @Test
    public void contactWithoutNumberAndSixthContactRefused() {
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        for (int i = 0; i < 4; i++) {
            addContact("Friend " + i, "555010060" + i);
        }
        SettingActivity settings = openSettings(NOTIFICATIONS);

        Screens.click(settings, R.id.btnAddContact);
        // pick(1) is Cy Moss, whose flag is "0" and whose number is null.
        shadowOf(settings).receiveResult(Screens.nextStarted(), Activity.RESULT_OK, new Intent().setData(PhoneBook.pick(1)));
        assertEquals(Screens.string(R.string.msg_selected_contact_is_empty), Screens.lastToast());
        // Still four: the refused pick sent nothing to the server.
        assertEquals(4, server.accounts.contactsOf(user).size());

        Screens.click(settings, R.id.btnAddContact);
        shadowOf(settings).receiveResult(Screens.nextStarted(), Activity.RESULT_OK, new Intent().setData(PhoneBook.pick(0)));
        Screens.waitFor("the fifth contact", () -> settings.emergencyContacts.size() == 5);
        // With five contacts this label must be GONE.
        assertEquals(View.GONE, settings.findViewById(R.id.tvMaxContacts).getVisibility());
        Screens.click(settings, R.id.btnAddContact);
        assertEquals(Screens.string(R.string.msg_add_max_5_contact), Screens.lastToast());
        // Drains every intent started since the last nextStarted call; none may be a pick, so the
        // sixth tap never opened the picker.
        for (Intent started; (started = Screens.nextStarted()) != null; ) {
            assertFalse(Intent.ACTION_PICK.equals(started.getAction()));
        }
    }

    @Test
    public void contactRequestsFailingOnTheNetworkReleaseTheScreen() {
        addContact("Dan Roe", "5550100500");
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        SettingActivity settings = openSettings(NOTIFICATIONS);
        RecyclerView list = settings.findViewById(R.id.rcvEmergencyContact);
        // Called only to wait until row 0 is laid out; the text itself is not checked.
        rowText(list, 0, R.id.tvContactName);
        // From here every request fails, so each action below must clear the loading indicator and
        // leave the list as it was.
        server.stop();

        list.getLayoutManager().findViewByPosition(0).findViewById(R.id.switchShareDetails).performClick();
        Screens.waitFor("the failed share setting", () -> !Screens.loading());
        list.getLayoutManager().findViewByPosition(0).findViewById(R.id.ivDeleteContact).performClick();
        Screens.waitFor("the failed delete", () -> !Screens.loading());
        assertEquals(1, settings.emergencyContacts.size());
        Screens.click(settings, R.id.btnAddContact);
        shadowOf(settings).receiveResult(Screens.nextStarted(), Activity.RESULT_OK, new Intent().setData(PhoneBook.pick(0)));
        Screens.waitFor("the failed add", () -> !Screens.loading());
        assertEquals(1, settings.emergencyContacts.size());

        // Reopening the screen checks that a failed list load also clears the loading indicator.
        Screens.openDrawerItem(home, NOTIFICATIONS);
        Screens.follow(SettingActivity.class);
        Screens.waitFor("the failed list", () -> !Screens.loading());
    }

    /** A contact the rider already has on the server, sharing every ride. */
    private void addContact(String name, String phone) {
        // The id comes from the server's store, and sharing is set to 1. The contact goes into the
        // same array the server serves, so it must be added before openSettings to be on the first
        // load.
        JsonObject contact = new JsonObject();
        contact.addProperty("id", server.store.newId());
        contact.addProperty("name", name);
        contact.addProperty("phone", phone);
        contact.addProperty("is_always_share_ride_detail", 1);
        server.accounts.contactsOf(user).add(contact);
    }

    private static String rowText(RecyclerView list, int position, int id) {
        // A RecyclerView only has views for laid-out rows, so this waits until the layout manager
        // has one at the position before reading the text.
        Screens.waitFor("row " + position, () -> list.getLayoutManager().findViewByPosition(position) != null);
        return ((TextView) list.getLayoutManager().findViewByPosition(position).findViewById(id)).getText().toString();
    }
}
