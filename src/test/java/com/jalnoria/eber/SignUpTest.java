/*
 * Robolectric tests of the code check, registration, password reset and the referral code, each
 * against a fresh local backend. enterNumber goes from the phone screen to wherever the number
 * leads: an unknown number leads to the code screen, a known one to the password screen. The
 * server's sentCodes keeps the last code sent to each number, keyed as "+1 5550100300", so tests
 * can type the right one. Admin flags user_sms and user_email_verification change which reset
 * methods are offered. Lost-connection tests stop the server partway through and check that the
 * loading indicator clears and no screen is started.
 */
package com.jalnoria.eber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elite.user.R;
import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.BackendServer;

/** The OTP step, registering by phone, forgot password and the referral code. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SignUpTest {
    /**
     * Started and stopped around each test; some tests stop it early so that requests fail.
     */
    private BackendServer server;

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
    public void anUnknownNumberRegistersAfterItsCode() {
        server.users.adminSettings.addProperty("user_email_verification", true);
        OtpVerifyActivity otp = enterNumber("5550100300", OtpVerifyActivity.class);
        // Typing the right code is enough to move on: the screen goes to registration with no
        // button press.
        Screens.type(otp, R.id.etOtp, server.users.sentCodes.get("+1 5550100300"));
        RegisterActivity register = Screens.follow(RegisterActivity.class);
        // The number typed on the phone screen is carried over into the registration form.
        assertEquals("5550100300", text(register, R.id.etContactNumber));
        // The next button's placeholder shows white on the blue button.
        assertEquals(Color.WHITE, ((ImageView) register.findViewById(R.id.btnRegister)).getImageTintList().getDefaultColor());

        // Checks run in order and stop at the first failure: an empty first name, then "bob@" as
        // an email, then "abc12". A five-character password is refused and the six-character
        // "abc123" is accepted.
        Screens.click(register, R.id.btnRegister);
        assertEquals(Screens.string(R.string.msg_enter_name), error(register, R.id.etFirstName));
        Screens.type(register, R.id.etFirstName, "Bob");
        Screens.type(register, R.id.etRegisterEmailId, "bob@");
        Screens.click(register, R.id.btnRegister);
        assertEquals(Screens.string(R.string.msg_enter_valid_email), error(register, R.id.etRegisterEmailId));
        Screens.type(register, R.id.etRegisterEmailId, "bob@example.com");
        Screens.type(register, R.id.etRegisterPassword, "abc12");
        Screens.click(register, R.id.btnRegister);
        assertEquals(Screens.string(R.string.msg_enter_valid_password), error(register, R.id.etRegisterPassword));
        assertNull(Screens.nextStarted());

        Screens.type(register, R.id.etRegisterPassword, "abc123");
        Screens.click(register, R.id.btnRegister);
        ReferralEnterActivity referral = Screens.follow(ReferralEnterActivity.class);
        // The server keeps the password exactly as sent.
        assertEquals("abc123", server.users.findByPhone("+1", "5550100300").get("password").getAsString());
        Screens.click(referral, R.id.btnReferralSkip);
        Screens.follow(MainDrawerActivity.class);
    }

    @Test
    public void theCodeRefusesAWrongOneAndIsSentAgainAfterTheCountdown() {
        OtpVerifyActivity otp = enterNumber("5550100300", OtpVerifyActivity.class);
        String first = server.users.sentCodes.get("+1 5550100300");
        // Changes only the first digit to make a wrong code: a leading '1' becomes '2' and
        // anything else becomes '1', e.g. "4821" gives "1821". The wrong code is never the same as
        // the right one.
        Screens.type(otp, R.id.etOtp, (first.charAt(0) == '1' ? "2" : "1") + first.substring(1));
        assertEquals(Screens.string(R.string.msg_otp_wrong), Screens.lastToast());
        View resend = otp.findViewById(R.id.tvResendCode);
        assertFalse(resend.isEnabled());

        // Moves the main looper's clock on 60 seconds so the resend countdown runs out and the
        // link is enabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(resend.isEnabled());
        Screens.click(otp, R.id.tvResendCode);
        Screens.waitFor("the new code", () -> !Screens.loading());
        // A resend produces a new code and starts the countdown again. The old code is then
        // refused and only the new one opens registration.
        assertNotEquals(first, server.users.sentCodes.get("+1 5550100300"));
        assertFalse(resend.isEnabled());
        Screens.type(otp, R.id.etOtp, first);
        assertNull(Screens.nextStarted());
        Screens.type(otp, R.id.etOtp, server.users.sentCodes.get("+1 5550100300"));
        Screens.follow(RegisterActivity.class);
    }

    @Test
    public void forgotPasswordByPhoneSetsANewOneToSignInWith() {
        server.users.addUser("+1", "5550100200", "secret1", "Ann", "Lee", "ann@example.com");
        EnterPasswordActivity password = enterNumber("5550100200", EnterPasswordActivity.class);
        Screens.click(password, R.id.tvForgotPassword);
        ForgotPasswordActivity forgot = Screens.follow(ForgotPasswordActivity.class);
        // With the default settings the phone reset is selected.
        assertTrue(((android.widget.RadioButton) forgot.findViewById(R.id.rbContactNo)).isChecked());
        // Only the phone is on: the email choice isn't offered.
        assertFalse(forgot.findViewById(R.id.rbEmail).isShown());
        Screens.click(forgot, R.id.btn_done);
        OtpVerifyActivity otp = Screens.follow(OtpVerifyActivity.class);
        Screens.type(otp, R.id.etOtp, server.users.sentCodes.get("+1 5550100200"));
        NewPasswordActivity newPassword = Screens.follow(NewPasswordActivity.class);

        Screens.type(newPassword, R.id.etNewPassword, "secret9");
        // Mismatched passwords are refused on the screen, with the error on the confirmation
        // field.
        Screens.type(newPassword, R.id.etConfirmPassword, "secret8");
        Screens.click(newPassword, R.id.btnUpdatePassword);
        assertEquals(Screens.string(R.string.msg_incorrect_confirm_password), error(newPassword, R.id.etConfirmPassword));
        Screens.type(newPassword, R.id.etConfirmPassword, "secret9");
        Screens.click(newPassword, R.id.btnUpdatePassword);

        // Back on the password screen that opened the reset (CLEAR_TOP brings it to the front).
        Intent[] back = new Intent[1];
        Screens.waitFor("the password screen", () -> (back[0] = Screens.nextStarted()) != null);
        assertEquals(EnterPasswordActivity.class.getName(), back[0].getComponent().getClassName());
        assertTrue((back[0].getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // The same password activity from earlier is reused, so the new password is typed into it.
        Screens.type(password, R.id.etPassword, "secret9");
        Screens.click(password, R.id.btnLogin);
        Screens.follow(MainDrawerActivity.class);
    }

    @Test
    public void forgotPasswordByEmailNeedsAKnownAddress() {
        // With SMS off and email verification on, only the email reset is offered and it is
        // selected.
        server.users.adminSettings.addProperty("user_sms", false);
        server.users.adminSettings.addProperty("user_email_verification", true);
        server.users.addUser("+1", "5550100200", "secret1", "Ann", "Lee", "ann@example.com");
        Screens.click(enterNumber("5550100200", EnterPasswordActivity.class), R.id.tvForgotPassword);
        ForgotPasswordActivity forgot = Screens.follow(ForgotPasswordActivity.class);
        assertTrue(((android.widget.RadioButton) forgot.findViewById(R.id.rbEmail)).isChecked());
        assertFalse(forgot.findViewById(R.id.rbContactNo).isShown());
        // "ann@" fails the format check locally. An unknown address reaches the server and comes
        // back as error code 111, with the screen left open. A known address finishes the screen
        // with a toast naming it.
        Screens.type(forgot, R.id.etUserEmail, "ann@");
        Screens.click(forgot, R.id.btn_done);
        assertEquals(Screens.string(R.string.msg_enter_valid_email), error(forgot, R.id.etUserEmail));
        Screens.type(forgot, R.id.etUserEmail, "nobody@example.com");
        Screens.click(forgot, R.id.btn_done);
        Screens.waitFor("the error", () -> Screens.string(R.string.error_code_111).equals(Screens.lastToast()));
        assertFalse(forgot.isFinishing());

        Screens.type(forgot, R.id.etUserEmail, "ann@example.com");
        Screens.click(forgot, R.id.btn_done);
        Screens.waitFor("the link sent", forgot::isFinishing);
        assertTrue(Screens.lastToast().contains("ann@example.com"));
    }

    @Test
    public void aLostConnectionLeavesTheResetScreensUsable() {
        // With email verification on, both reset methods are available, so the phone one is picked
        // explicitly.
        server.users.adminSettings.addProperty("user_email_verification", true);
        server.users.addUser("+1", "5550100200", "secret1", "Ann", "Lee", "ann@example.com");
        Screens.click(enterNumber("5550100200", EnterPasswordActivity.class), R.id.tvForgotPassword);
        ForgotPasswordActivity forgot = Screens.follow(ForgotPasswordActivity.class);
        Screens.click(forgot, R.id.rbContactNo);
        Screens.click(forgot, R.id.btn_done);
        OtpVerifyActivity otp = Screens.follow(OtpVerifyActivity.class);
        Screens.type(otp, R.id.etOtp, server.users.sentCodes.get("+1 5550100200"));
        NewPasswordActivity newPassword = Screens.follow(NewPasswordActivity.class);

        // The forgot-password screen stays underneath, so after the failed update its phone and
        // email requests are tried too. Each must clear the loading indicator without starting a
        // screen.
        server.stop();
        Screens.type(newPassword, R.id.etNewPassword, "secret9");
        Screens.type(newPassword, R.id.etConfirmPassword, "secret9");
        Screens.click(newPassword, R.id.btnUpdatePassword);
        Screens.waitFor("the password update released", () -> !Screens.loading());
        Screens.click(forgot, R.id.btn_done);
        Screens.waitFor("the code request released", () -> !Screens.loading());
        Screens.click(forgot, R.id.rbEmail);
        Screens.type(forgot, R.id.etUserEmail, "ann@example.com");
        Screens.click(forgot, R.id.btn_done);
        Screens.waitFor("the email reset released", () -> !Screens.loading());
        assertNull(Screens.nextStarted());
    }

    @Test
    public void aResendThatCantReachTheServerLeavesTheCodeScreenUsable() {
        OtpVerifyActivity otp = enterNumber("5550100300", OtpVerifyActivity.class);
        // Runs out the countdown first so the resend link can be tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        server.stop();
        Screens.click(otp, R.id.tvResendCode);
        Screens.waitFor("the resend released", () -> !Screens.loading());
    }

    @Test
    public void aLostConnectionLeavesTheReferralScreenUsable() {
        JsonObject bob = server.users.addUser("+1", "5550100300", "secret2", "Bob", "Ray", "bob@example.com");
        ReferralEnterActivity referral = openReferral(bob);

        server.stop();
        // Both submitting a code and skipping hit the server; each must clear the loading
        // indicator and leave the rider on this screen.
        Screens.type(referral, R.id.etReferralCode, "NOPE42");
        Screens.click(referral, R.id.btnReferralSubmit);
        Screens.waitFor("the code released", () -> !Screens.loading());
        Screens.click(referral, R.id.btnReferralSkip);
        Screens.waitFor("the skip released", () -> !Screens.loading());
        assertNull(Screens.nextStarted());
    }

    @Test
    public void aReferralCodeOfAnotherUserIsTakenOnce() {
        JsonObject ann = server.users.addUser("+1", "5550100200", "secret1", "Ann", "Lee", "ann@example.com");
        JsonObject bob = server.users.addUser("+1", "5550100300", "secret2", "Bob", "Ray", "bob@example.com");
        ReferralEnterActivity referral = openReferral(bob);
        Screens.type(referral, R.id.etReferralCode, "NOPE42");
        Screens.click(referral, R.id.btnReferralSubmit);
        // An unknown code shows the invalid-referral message and starts nothing.
        Screens.waitFor("the refusal", () -> referral.findViewById(R.id.llInvalidReferral).isShown());
        assertNull(Screens.nextStarted());

        Screens.type(referral, R.id.etReferralCode, ann.get("referral_code").getAsString());
        Screens.click(referral, R.id.btnReferralSubmit);
        Screens.follow(MainDrawerActivity.class);
        // Compares against Bob's own JSON object, so the server records the referrer by writing
        // into that object.
        assertEquals(ann.get("user_id"), bob.get("referred_by"));

        // A second start goes straight to the drawer home, so the referral screen is not shown
        // again once answered.
        Screens.start(SplashScreenActivity.class);
        Screens.follow(MainDrawerActivity.class);
    }

    /** From the start, signed in as a rider who hasn't answered the referral screen yet. */
    private ReferralEnterActivity openReferral(JsonObject rider) {
        // Setting is_referral to 0 before saving the session makes start-up go to the referral
        // screen instead of the drawer home.
        rider.addProperty("is_referral", 0);
        Screens.saveSession(server, rider);
        TripTest.grantLocation();
        Screens.start(SplashScreenActivity.class);
        return Screens.follow(ReferralEnterActivity.class);
    }

    /** From the start to the screen the phone number screen opens for the number. */
    private static <T extends android.app.Activity> T enterNumber(String phone, Class<T> next) {
        // The type parameter lets each caller get the activity it expects.
        LoginActivity login = Screens.openLogin();
        Screens.type(login, R.id.etContactNumber, phone);
        Screens.click(login, R.id.btnGetOtp);
        return Screens.follow(next);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String error(android.app.Activity activity, int id) {
        // String.valueOf turns a missing error into the text "null", so a field without an error
        // compares as "null" rather than throwing.
        return String.valueOf(((TextView) activity.findViewById(id)).getError());
    }
}
