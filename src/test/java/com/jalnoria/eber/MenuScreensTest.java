/*
 * Exercises the drawer's smaller screens against the local backend. Each test saves a session for
 * one rider, starts from the splash activity to reach home, opens a drawer item by its position,
 * and follows the activity it starts. Outgoing intents are read back through Screens.nextStarted
 * and compared with the referral text, store link, mail address and chat link the app builds. The
 * logout tests check both the local login flag and the token the server holds, including when the
 * server cannot be reached.
 */
package com.jalnoria.eber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.elite.user.R;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The drawer's smaller screens: share my referral code, promotion, contact us, terms, and logout. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MenuScreensTest {
    /**
     * These are drawer row positions passed to Screens.openDrawerItem.
     */
    private static final int HELP = 3;
    private static final int REFERRAL = 8;
    private static final int PROMOTION = 9;

    private BackendServer server;
    private JsonObject user;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start();
        Screens.startProcess();
        // The rider let the app use the location when home first asked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        user = server.users.addUser("+1", "5550100200", "secret1", "Ann", "Lee", "ann@example.com");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Each call launches a fresh splash activity on the saved session and returns the home it
     * leads to.
     */
    private MainDrawerActivity home() {
        Screens.saveSession(server, user);
        Screens.start(SplashScreenActivity.class);
        return Screens.follow(MainDrawerActivity.class);
    }

    @Test
    public void sharesMyReferralCode() {
        Screens.openDrawerItem(home(), REFERRAL);
        ReferralDisplayActivtiy referral = Screens.follow(ReferralDisplayActivtiy.class);
        String code = user.get("referral_code").getAsString();
        assertEquals(code, ((TextView) referral.findViewById(R.id.tvUserReferralCode)).getText().toString());
        Screens.click(referral, R.id.btnShareReferralCode);
        // The share button starts a chooser, and the send intent it wraps is carried in the
        // chooser's EXTRA_INTENT extra.
        Intent send = Screens.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text ends with the app's referral message, a space, and the code the server
        // gave the rider.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(Screens.string(R.string.msg_my_referral_code_is) + " " + code));
    }

    @Test
    public void promotionOpensTheDeliveryApp() {
        Screens.openDrawerItem(home(), PROMOTION);
        PromotionActivity promotion = Screens.follow(PromotionActivity.class);
        Screens.click(promotion, R.id.btnOpenDeliveryApp);
        assertEquals("https://play.google.com/store/apps/details?id=com.jalnoria.edelivery",
                Screens.nextStarted().getDataString());
    }

    @Test
    public void contactUsMailsAndOpensWhatsApp() {
        // These are set before home opens, so the contact screen shows them from the admin
        // settings.
        server.users.adminSettings.addProperty("contact_us_email", "help@larkhaven.example");
        server.users.adminSettings.addProperty("admin_phone", "15550100999");
        Screens.openDrawerItem(home(), HELP);
        ContactUsActivity contact = Screens.follow(ContactUsActivity.class);
        Screens.click(contact, R.id.etAdminEmail);
        Intent mail = Screens.nextStarted();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:help@larkhaven.example", mail.getDataString());
        Screens.click(contact, R.id.etAdminPhoneNo);
        // Tapping the phone number builds a web link with the admin number as its phone parameter.
        assertEquals("https://api.whatsapp.com/send?phone=15550100999", Screens.nextStarted().getDataString());

        // From here Robolectric starts an activity only if one resolves the intent. Nothing
        // handles the mail intent, so the app shows its no-email-app toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Screens.click(contact, R.id.etAdminEmail);
        assertEquals(Screens.string(R.string.text_no_email_app), Screens.lastToast());
    }

    @Test
    public void termsShowTheServersPage() throws Exception {
        TermsActivity terms = Screens.start(TermsActivity.class);
        WebView view = terms.findViewById(R.id.webViewTerms);
        // The page needs no scripts and comes over plain http: none run in it.
        assertFalse(view.getSettings().getJavaScriptEnabled());
        // The page address is built from the server's address, and the test fetches it over the
        // network to check the content.
        String url = shadowOf(view).getLastLoadedUrl();
        assertEquals(server.url() + "terms", url);
        try (InputStream page = new URL(url).openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("Terms and conditions"));
        }
    }

    @Test
    public void logoutFromTheDrawerAsksFirst() {
        MainDrawerActivity home = home();
        Screens.click(home, R.id.btnLogOut);
        // Declining the confirmation leaves the session saved.
        Screens.clickInDialog(R.id.btnDialogNegative);
        assertTrue(home.preferenceHelper.isLoggedIn());

        Screens.click(home, R.id.btnLogOut);
        Screens.clickInDialog(R.id.btnDialogPositive);
        Screens.follow(MainActivity.class);
        assertFalse(home.preferenceHelper.isLoggedIn());
        // Confirming sends the rider back to MainActivity, drops the local login, and has the
        // server blank the rider's token.
        assertEquals("", user.get("token").getAsString());
    }

    @Test
    public void aLogoutThatCantReachTheServerLeavesHomeUsable() {
        MainDrawerActivity home = home();
        server.stop();
        Screens.click(home, R.id.btnLogOut);
        Screens.clickInDialog(R.id.btnDialogPositive);
        // With the server stopped the logout request fails; once loading ends, the rider is still
        // logged in on home.
        Screens.waitFor("the logout released", () -> !Screens.loading());
        assertTrue(home.preferenceHelper.isLoggedIn());
    }

    @Test
    public void backFromTheDocumentsLogsOut() {
        // With a document type on the server, the new rider's saved session lands on the documents
        // screen instead of home.
        server.accounts.addDocumentType("Driving licence", true, false, false);
        user = server.users.addUser("+1", "5550100300", "secret1", "Bo", "Ray", "bo@example.com");
        Screens.saveSession(server, user);
        Screens.start(SplashScreenActivity.class);
        DocumentActivity documents = Screens.follow(DocumentActivity.class);
        // Back on the documents screen asks for confirmation; confirming logs out both locally and
        // on the server, as the drawer's logout does.
        documents.onBackPressed();
        Screens.clickInDialog(R.id.btnDialogPositive);
        Screens.follow(MainActivity.class);
        assertFalse(documents.preferenceHelper.isLoggedIn());
        assertEquals("", user.get("token").getAsString());
    }
}
