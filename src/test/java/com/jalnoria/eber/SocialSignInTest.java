/*
 * Drives sign-in with Facebook and Google against a fake backend that is started fresh for each
 * test. Each test opens the landing screen and plays back what the provider's screen or profile
 * callback would return. It then follows the activity the app starts next. The Google test goes
 * from a failed attempt to the prefilled registration form, a refused duplicate number, the code
 * check and the referral screen, and then reads the stored user back from the server. The other
 * tests check that a known Facebook id goes straight home and that losing the server leaves the
 * screens usable.
 */
package com.jalnoria.eber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elite.user.R;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.gson.JsonObject;
import com.jalnoria.eber.models.singleton.CurrentTrip;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/**
 * Signing in with Facebook or Google. Their sign-in services can't be reached here: the
 * buttons open the libraries' own sign-in screens, and the tests hand the app the profile those
 * screens would give back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SocialSignInTest {
    /**
     * Fake backend for the current test; tests seed users on it before opening screens and read
     * stored users back from it afterwards.
     */
    private BackendServer server;

    /**
     * A new server for each test means users added in one test never show up in another.
     */
    @Before
    public void startServer() throws Exception {
        server = BackendServer.start();
        Screens.startProcess();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void aNewGoogleUserRegistersFromThePrefilledScreen() throws Exception {
        // Ann holds +1 5550100200, so the later attempt to register Cara with that same number
        // must be refused.
        server.users.addUser("+1", "5550100200", "secret1", "Ann", "Lee", "ann@example.com");
        MainActivity landing = Screens.openLanding();
        // The button a user taps is the one inside SignInButton.
        ((ViewGroup) landing.findViewById(R.id.btnGoogleLogin)).getChildAt(0).performClick();
        // The Google button must start its sign-in screen for a result; the test keeps that
        // request so it can deliver two different answers to it.
        ShadowActivity.IntentForResult signIn = shadowOf(landing).getNextStartedActivityForResult();
        assertEquals(2001, signIn.requestCode);
        // The sign-in intent must also be what the app started next, so no other screen was opened
        // alongside it.
        assertTrue(signIn.intent.filterEquals(Screens.nextStarted()));
        // Google's sign-in can't reach its service here: the app says so and stays.
        shadowOf(landing).receiveResult(signIn.intent, Activity.RESULT_CANCELED,
                new Intent().putExtra("googleSignInStatus", new Status(CommonStatusCodes.NETWORK_ERROR)));
        // A cancelled result carrying a network error status must show the can't-sign-in message
        // and start no new screen.
        assertNotNull(Screens.dialogShowing(Screens.string(R.string.message_can_not_signin_google)));
        assertNull(Screens.nextStarted());

        GoogleSignInAccount account = GoogleSignInAccount.zaa(new JSONObject().put("id", "g-2001")
                .put("email", "cara@example.com").put("displayName", "Cara Moss")
                .put("photoUrl", "http://127.0.0.1/cara.png").put("expirationTime", "4102444800")
                .put("obfuscatedIdentifier", "g-2001").put("grantedScopes", new JSONArray()).toString());
        // The second answer, an OK result carrying the account, goes to the same request that the
        // failed one did.
        shadowOf(landing).receiveResult(signIn.intent, Activity.RESULT_OK,
                new Intent().putExtra("googleSignInAccount", account));

        // The display name is split at its space into Cara and Moss, the email is filled in, and
        // the password field is hidden for this Google signup.
        RegisterActivity register = Screens.follow(RegisterActivity.class);
        assertEquals("Cara", text(register, R.id.etFirstName));
        assertEquals("Moss", text(register, R.id.etLastName));
        assertEquals("cara@example.com", text(register, R.id.etRegisterEmailId));
        assertEquals(View.GONE, register.findViewById(R.id.etRegisterPassword).getVisibility());
        // Switching the country twice checks that the code field follows each choice: India gives
        // +91, and then United States brings back +1 for the numbers below.
        chooseCountry(register, "India");
        assertEquals("+91", text(register, R.id.tvCountryCode));
        chooseCountry(register, "United States");
        assertEquals("+1", text(register, R.id.tvCountryCode));

        Screens.type(register, R.id.etContactNumber, "5550100200");
        // Ann already uses this number, so the server refuses it and the register screen shows the
        // already-registered dialog.
        Screens.click(register, R.id.btnRegister);
        Screens.waitFor("the refusal",
                () -> Screens.dialogShowing(Screens.string(R.string.error_user_already_register)) != null);

        // A free number passes and opens the code screen, which the register screen starts for a
        // result.
        Screens.type(register, R.id.etContactNumber, "5550100400");
        Screens.click(register, R.id.btnRegister);
        OtpVerifyActivity otp = Screens.follow(OtpVerifyActivity.class);
        ShadowActivity.IntentForResult verify = shadowOf(register).getNextStartedActivityForResult();
        // Typing the code that the fake server recorded as sent to this number is enough for the
        // code screen to finish on its own, with no submit tap.
        Screens.type(otp, R.id.etOtp, server.users.sentCodes.get("+1 5550100400"));
        assertTrue(otp.isFinishing());
        // Robolectric does not deliver a finished activity's result by itself, so the code
        // screen's result code and data are handed back to the register screen here.
        shadowOf(register).receiveResult(verify.intent, shadowOf(otp).getResultCode(), shadowOf(otp).getResultIntent());
        Screens.follow(ReferralEnterActivity.class);
        // The stored user must carry login_by google and the Google id g-2001 as its only social
        // id.
        JsonObject cara = server.users.findByPhone("+1", "5550100400");
        assertEquals("google", cara.get("login_by").getAsString());
        assertEquals("[\"g-2001\"]", cara.get("social_ids").toString());
    }

    @Test
    public void aKnownFacebookUserGoesHome() throws Exception {
        // Adding fb-1001 to Ann's social ids makes her a known Facebook user before sign-in
        // starts.
        JsonObject ann = server.users.addUser("+1", "5550100200", "secret1", "Ann", "Lee", "ann@example.com");
        ann.getAsJsonArray("social_ids").add("fb-1001");
        MainActivity landing = Screens.openLanding();
        Screens.click(landing, R.id.btnFbLogin);
        // Tapping the button only has to start the library's login screen; its answer is played
        // back below.
        assertNotNull(Screens.nextStarted());

        // The callback gets the profile JSON directly, with null as its second argument; the id
        // fb-1001 matches Ann, so the app must go straight to the home screen.
        new FacebookProfileCallback(landing).onCompleted(new JSONObject().put("id", "fb-1001")
                .put("first_name", "Ann").put("last_name", "Lee").put("email", "ann@example.com"), null);
        Screens.follow(MainDrawerActivity.class);
    }

    @Test
    public void aLostConnectionLeavesTheSocialSignUpUsable() throws Exception {
        MainActivity landing = Screens.openLanding();
        // The server doesn't know the id fb-1002, so the app opens the registration form instead.
        new FacebookProfileCallback(landing).onCompleted(new JSONObject().put("id", "fb-1002")
                .put("first_name", "Dan").put("last_name", "Ash").put("email", "dan@example.com"), null);
        RegisterActivity register = Screens.follow(RegisterActivity.class);

        // With the server stopped, the code request fails; the test waits for the loading state to
        // clear.
        server.stop();
        Screens.type(register, R.id.etContactNumber, "5550100500");
        Screens.click(register, R.id.btnRegister);
        Screens.waitFor("the code request released", () -> !Screens.loading());
        // Signing in again with the same profile also can't reach the server; loading must clear
        // and no screen may start.
        new FacebookProfileCallback(landing).onCompleted(new JSONObject().put("id", "fb-1002")
                .put("first_name", "Dan").put("last_name", "Ash").put("email", "dan@example.com"), null);
        Screens.waitFor("the sign-in released", () -> !Screens.loading());
        assertNull(Screens.nextStarted());
    }

    /** Opens the country list, which shows every country, and picks the one a search finds. */
    private static void chooseCountry(RegisterActivity register, String name) {
        Screens.click(register, R.id.tvCountryCode);
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView list = picker.findViewById(R.id.rvCountryList);
        // Before any search, the list must hold as many rows as CurrentTrip has country codes.
        assertEquals(CurrentTrip.getInstance().getCountryCodes().size(), list.getAdapter().getItemCount());
        ((TextView) picker.findViewById(R.id.etCountrySearch)).setText(name);
        // Filtering may land after the text change, so the test waits until the search leaves
        // exactly one row and then taps it.
        Screens.waitFor(name, () -> list.getAdapter().getItemCount() == 1);
        Screens.tapRow(list, 0);
    }

    /**
     * Reads the shown text of a TextView, or of an EditText, as a plain string.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
