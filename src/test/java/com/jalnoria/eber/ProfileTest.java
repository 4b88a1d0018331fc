/*
 * Robolectric tests of the profile screen, run against a local BackendServer. Each test starts the
 * server, saves a signed-in session for one user, and goes from the splash screen to the home
 * drawer before any test code runs. The tests then edit the profile through its views, pass
 * through the code and password dialogs the save asks for, and use Screens.waitFor to run the main
 * looper until the server's answers have been handled. Results are checked on the user JsonObject
 * returned by addUser, so the assertions expect the server to update that same object when it
 * saves.
 */
package com.jalnoria.eber;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.elite.user.R;
import com.google.gson.JsonObject;
import com.jalnoria.eber.models.datamodels.Country;
import com.jalnoria.eber.models.singleton.CurrentTrip;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Native graphics mode gives the test real bitmaps, so the JPEG written in place of the camera has
 * real pixels for the cropper to decode. The fixed qualifiers give every run the same screen size,
 * so tapped row positions stay the same.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProfileTest {
    /**
     * A new server for each test, stopped in stopServer so the next test starts with an empty one.
     */
    private BackendServer server;
    /**
     * The server's record of the signed-in user; saves change its fields, and the assertions read
     * them back from here.
     */
    private JsonObject user;
    /**
     * The home activity the splash screen opened, used to reach the drawer.
     */
    private MainDrawerActivity home;

    @Before
    public void signIn() throws Exception {
        // The server must be up before saveSession, which signs in through it.
        server = BackendServer.start();
        Screens.startProcess();
        // The rider let the app use the location when home first asked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // The third argument is the password that confirmPassword later types ("secret1"); the
        // tests use "+1" with the number as the phone.
        user = server.users.addUser("+1", "5550100200", "secret1", "Ann", "Lee", "ann@example.com");
        // The session must be saved before the splash screen starts, so that it opens home and not
        // the landing screen.
        Screens.saveSession(server, user);
        Screens.start(SplashScreenActivity.class);
        home = Screens.follow(MainDrawerActivity.class);
    }

    @After
    public void stopServer() {
        // Also called after tests that already stopped the server themselves.
        server.stop();
    }

    /**
     * Opens the profile from the first drawer row and returns it with editing turned on; the save
     * is a second click on the same toolbar icon.
     */
    private ProfileActivity openProfile() {
        Screens.openDrawerItem(home, 0);
        ProfileActivity profile = Screens.follow(ProfileActivity.class);
        // The screen sets phoneNumberLength once its country list is in, and the number checks in
        // the save depend on that value.
        Screens.waitFor("the phone lengths", () -> profile.phoneNumberLength > 0);
        // This first click on the toolbar icon switches to editing; each test clicks it again to
        // save.
        Screens.click(profile, R.id.ivToolbarIcon);
        return profile;
    }

    /** Confirms the current password in the dialog the save asks it in. */
    private void confirmPassword(String password) {
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.etCurrentPassword))
                .setText(password);
        // The password dialog is the latest dialog, so the text goes into that dialog and its
        // submit button runs the save.
        Screens.clickInDialog(R.id.btnEnablePassword);
    }

    @Test
    public void editsNamePhoneAndPhotoKeptAfterReopening() throws Exception {
        // The full path: fields, a photo from the camera and the cropper, a new number confirmed
        // by code, then the password. Afterwards the values must still be there when the screen is
        // reopened.
        ProfileActivity profile = openProfile();
        Screens.type(profile, R.id.etProfileFirstName, "Anna");
        Screens.type(profile, R.id.etProfileContactNumber, "5550100300");
        Screens.type(profile, R.id.etProfileAddress, "12 Elm Road");

        // The photo: the camera writes into the file the app hands it (on the shared storage a
        // device has mounted), the cropper crops it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // With both permissions already granted, the photo click goes straight to the chooser
        // dialog and does not ask for permissions (compare
        // cameraAskedForWhenOnlyStorageIsAllowed).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        Screens.click(profile, R.id.ivProfileImage);
        Screens.clickInDialog(R.id.tvChooseCamera);
        // nextStarted does not wait, so the camera intent must already have been started by the
        // chooser click.
        Intent camera = Screens.nextStarted();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(200, 40, 40));
        // Writes a 64x48 red JPEG to the URI the app put in EXTRA_OUTPUT, as a camera app would.
        try (OutputStream out = profile.getContentResolver().openOutputStream(
                (Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries no data intent, so the app has to read the photo from the URI it
        // handed out.
        shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, null);
        CropImageActivity crop = Screens.follow(CropImageActivity.class);
        // The cropper's crop button is found by its text, because the test has no id for it.
        buttonWithText(crop.getWindow().getDecorView(), "Crop").performClick();
        // Robolectric does not pass results between activities built separately, so the cropper's
        // result code and intent are handed to the profile by hand.
        shadowOf(profile).receiveResult(crop.getIntent(), shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        // The save must not start before the screen has switched imagePath to its compressed copy.
        Screens.waitFor("the compressed photo", () -> profile.imagePath.contains("Compressed"));

        // Saving a new number asks for the code sent to it, then for the current password.
        Screens.click(profile, R.id.ivToolbarIcon);
        // The server keys sent codes as country code, a space, and the number; the code has to
        // exist before the dialog can be filled.
        Screens.waitFor("the code", () -> server.users.sentCodes.containsKey("+1 5550100300"));
        Screens.waitFor("the code dialog", () -> dialogShown(R.id.etConfirmCode));
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.etConfirmCode))
                .setText(server.users.sentCodes.get("+1 5550100300"));
        Screens.clickInDialog(R.id.btnConfirmSubmit);
        confirmPassword("secret1");
        // The screen finishes only after a successful save, so this wait ends once the server has
        // answered.
        Screens.waitFor("the saved profile", profile::isFinishing);

        assertEquals("Anna", user.get("first_name").getAsString());
        assertEquals("5550100300", user.get("phone").getAsString());
        assertEquals("12 Elm Road", user.get("address").getAsString());
        String picture = user.get("picture").getAsString();
        assertFalse(picture.isEmpty());
        // picture is a path relative to the server, so the server's URL is put in front of it; a
        // non-empty download shows that the file was uploaded.
        try (InputStream in = new URL(server.url() + picture).openStream()) {
            assertTrue(in.readAllBytes().length > 0);
        }

        // The reopened screen has to show the saved values, not the ones typed into the first
        // screen.
        ProfileActivity reopened = openProfile();
        assertEquals("Anna", text(reopened, R.id.etProfileFirstName));
        assertEquals("5550100300", text(reopened, R.id.etProfileContactNumber));
        // The stored picture URL is the server URL joined with the relative path the server kept.
        assertEquals(server.url() + picture, reopened.preferenceHelper.getPictureUrl());
    }

    @Test
    public void wrongCurrentPasswordKeepsTheProfile() {
        // A wrong password ("secret2" instead of "secret1") must leave the screen open, show
        // error_code_112 as a toast, and leave the last name as it was.
        ProfileActivity profile = openProfile();
        Screens.type(profile, R.id.etProfileLastName, "Stone");
        Screens.click(profile, R.id.ivToolbarIcon);
        confirmPassword("secret2");
        // Waits on the toast, because the refusal comes from the server on another thread.
        Screens.waitFor("the refusal", () -> Screens.string(R.string.error_code_112).equals(Screens.lastToast()));
        assertFalse(profile.isFinishing());
        assertEquals("Lee", user.get("last_name").getAsString());
    }

    @Test
    public void shortNewPasswordIsRefusedAndALongerOneSaved() {
        // A five-character new password is refused before the password dialog appears; a
        // six-character one is saved.
        ProfileActivity profile = openProfile();
        Screens.click(profile, R.id.btnChangePassword);
        Screens.type(profile, R.id.etNewPassword, "abc12");
        Screens.click(profile, R.id.ivToolbarIcon);
        assertEquals(Screens.string(R.string.msg_enter_valid_password), error(profile, R.id.etNewPassword));
        // The length check runs before the password dialog, so no dialog is open yet.
        assertFalse(dialogShown(R.id.etCurrentPassword));

        Screens.type(profile, R.id.etNewPassword, "abc123");
        Screens.click(profile, R.id.ivToolbarIcon);
        confirmPassword("secret1");
        Screens.waitFor("the saved profile", profile::isFinishing);
        // The password is read from the store's record of the user, looked up by user_id, and not
        // from the user object.
        assertEquals("abc123", server.store.users.get(user.get("user_id").getAsString()).get("password").getAsString());
    }

    @Test
    public void checksStopTheSave() {
        // Every field check runs before any dialog, so invalid input never reaches the code or
        // password step.
        ProfileActivity profile = openProfile();
        Screens.click(profile, R.id.btnChangePassword);
        Screens.type(profile, R.id.etNewPassword, "abc123");
        // A trailing space is dropped from the new password as it is typed, and the field shows
        // msg_no_space; the text stays "abc123".
        Screens.type(profile, R.id.etNewPassword, "abc123 ");
        assertEquals("abc123", text(profile, R.id.etNewPassword));
        assertEquals(Screens.string(R.string.msg_no_space), error(profile, R.id.etNewPassword));
        Screens.click(profile, R.id.btnChangePassword);
        // A name that is a single space counts as empty and gets msg_enter_name.
        Screens.type(profile, R.id.etProfileFirstName, " ");
        // Five digits against the 10 that the message names for this country give
        // msg_please_enter_valid_mobile_number.
        Screens.type(profile, R.id.etProfileContactNumber, "55501");
        Screens.type(profile, R.id.etProfileEmail, "ann@");
        Screens.click(profile, R.id.ivToolbarIcon);
        assertEquals(Screens.string(R.string.msg_enter_name), error(profile, R.id.etProfileFirstName));
        assertEquals(Screens.string(R.string.msg_please_enter_valid_mobile_number, 10),
                error(profile, R.id.etProfileContactNumber));
        assertEquals(Screens.string(R.string.msg_enter_valid_email), error(profile, R.id.etProfileEmail));
        // An empty number gets its own message, msg_enter_number, instead of the length message.
        Screens.type(profile, R.id.etProfileContactNumber, "");
        Screens.click(profile, R.id.ivToolbarIcon);
        assertEquals(Screens.string(R.string.msg_enter_number), error(profile, R.id.etProfileContactNumber));
        assertFalse(dialogShown(R.id.etConfirmCode) || dialogShown(R.id.etCurrentPassword));

        // A wrong code, then no current password: nothing is saved.
        Screens.type(profile, R.id.etProfileFirstName, "Ann");
        // Fixes all three fields so the save reaches the dialogs; the new email shows whether
        // anything was saved.
        Screens.type(profile, R.id.etProfileEmail, "ann@example.org");
        Screens.type(profile, R.id.etProfileContactNumber, "5550100301");
        Screens.click(profile, R.id.ivToolbarIcon);
        Screens.waitFor("the code dialog", () -> dialogShown(R.id.etConfirmCode));
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.etConfirmCode)).setText("x");
        // After the wrong code, the code dialog is still the latest dialog, so the right code can
        // be typed into it.
        Screens.clickInDialog(R.id.btnConfirmSubmit);
        assertEquals(Screens.string(R.string.msg_otp_wrong), Screens.lastToast());
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.etConfirmCode))
                .setText(server.users.sentCodes.get("+1 5550100301"));
        Screens.clickInDialog(R.id.btnConfirmSubmit);
        confirmPassword("");
        assertEquals(Screens.string(R.string.msg_enter_password), Screens.lastToast());
        assertEquals("ann@example.com", user.get("email").getAsString());
    }

    @Test
    public void numberOfACountryNotInTheListIsKept() {
        // "+7" is set on the user and saved into the session again, so the profile opens with that
        // country code.
        user.addProperty("country_phone_code", "+7");
        Screens.saveSession(server, user);
        Screens.openDrawerItem(home, 0);
        // Opens the profile directly and waits for the loading dialog to close, instead of waiting
        // for a positive phoneNumberLength as openProfile does.
        ProfileActivity profile = Screens.follow(ProfileActivity.class);
        Screens.waitFor("the country list", () -> !Screens.loading());
        Screens.click(profile, R.id.ivToolbarIcon);
        Screens.type(profile, R.id.etProfileLastName, "Stone");
        Screens.click(profile, R.id.ivToolbarIcon);
        // With the country code missing from the list, no error is set on the number.
        assertNull(error(profile, R.id.etProfileContactNumber));
        confirmPassword("secret1");
        Screens.waitFor("the saved profile", profile::isFinishing);
        assertEquals("Stone", user.get("last_name").getAsString());
        // The unlisted country code is sent back unchanged with the save.
        assertEquals("+7", user.get("country_phone_code").getAsString());
    }

    @Test
    public void cameraAskedForWhenOnlyStorageIsAllowed() {
        // Only storage is granted, so the photo click has to request both permissions, camera
        // first.
        ProfileActivity profile = openProfile();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Screens.click(profile, R.id.ivProfileImage);
        String[] asked = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
        assertArrayEquals(asked, shadowOf(profile).getLastRequestedPermission().requestedPermissions);
        // Robolectric records the permission request as a started activity with this action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", Screens.nextStarted().getAction());
        // The answer is given by hand: camera denied, storage granted. No chooser dialog may
        // appear and no activity may be started.
        profile.onRequestPermissionsResult(3, asked,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertFalse(dialogShown(R.id.tvChooseCamera));
        assertNull(Screens.nextStarted());
    }

    @Test
    public void profileRequestsFailingOnTheNetworkReleaseTheScreen() {
        // The server stops between the save click and the password, so the save request fails. The
        // progress dialog must close and the screen must stay open.
        ProfileActivity profile = openProfile();
        Screens.type(profile, R.id.etProfileLastName, "Stone");
        Screens.click(profile, R.id.ivToolbarIcon);
        server.stop();
        confirmPassword("secret1");
        Screens.waitFor("the failed save", () -> !Screens.loading());
        assertFalse(profile.isFinishing());

        // A new number makes the save ask for a code first; that request fails too, and no code
        // dialog may appear.
        Screens.type(profile, R.id.etProfileContactNumber, "5550100301");
        Screens.click(profile, R.id.ivToolbarIcon);
        Screens.waitFor("the failed code request", () -> !Screens.loading());
        assertFalse(dialogShown(R.id.etConfirmCode));
    }

    @Test
    public void theCountryListIsFetchedWhenTheAppStartedSignedIn() {
        // A process started with a saved session has no country list until the profile asks.
        CurrentTrip.getInstance().setCountryCodes(null);
        // Opening the profile with no country list makes it fetch the list.
        Screens.openDrawerItem(home, 0);
        ProfileActivity profile = Screens.follow(ProfileActivity.class);
        Screens.waitFor("the country list", () -> !Screens.loading());
        // The server's lengths reach every country, not only the rider's.
        for (Country country : CurrentTrip.getInstance().getCountryCodes()) {
            // Only "+44" is checked, against the minimum length the server gives for it (9).
            if (country.getCountryPhoneCode().equals("+44")) {
                assertEquals(9, country.getPhoneNumberMinLength());
            }
        }
        // Finishes this screen before the second attempt opens a new one.
        profile.finish();

        // The list is cleared again and the server is stopped, so this fetch fails; the wait ends
        // only if the progress dialog closes.
        CurrentTrip.getInstance().setCountryCodes(null);
        server.stop();
        Screens.openDrawerItem(home, 0);
        Screens.follow(ProfileActivity.class);
        Screens.waitFor("the country list released", () -> !Screens.loading());
    }

    /** Whether the dialog shown last is up and holds the view. */
    private static boolean dialogShown(int id) {
        // Only the latest dialog is checked, so a view in an older dialog still on screen does not
        // count; with no dialog yet the result is false.
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null;
    }

    /**
     * Returns null when the field has no error, which lets tests assert that no error is set.
     */
    private static String error(Activity activity, int id) {
        CharSequence error = ((TextView) activity.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Searches depth first in child order and returns the first button whose text matches exactly,
     * or null.
     */
    private static View buttonWithText(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = buttonWithText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
