/*
 * Covers the payments screen: adding cards through AddCardActivity's checks, choosing and deleting
 * a default card, topping up the wallet, turning wallet use on, and reading wallet history. Each
 * test starts the local backend with one rider and a saved session. openPayments walks splash,
 * home and the drawer, while paymentsScreen builds the activity directly with the drawer's extra.
 * Because the card service is not reached, addApprovedCard hands the app's token callback an
 * approved token itself. Assertions read both the screen and the card and user JSON held by the
 * server.
 */
package com.jalnoria.eber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.AccountEndpoints;
import backend.BackendServer;

import com.elite.user.R;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;

import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Cards, wallet and wallet history, from the drawer's payments item. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PaymentTest {
    private BackendServer server;
    private JsonObject user;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start();
        Screens.startProcess();
        user = server.users.addUser("+1", "5550100400", "secret1", "Ann", "Lee", "ann@example.com");
        Screens.saveSession(server, user);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void refusedCardIsNotSaved() {
        PaymentActivity payments = openPayments();
        AddCardActivity addCard = fillCard(payments, "4242424242424242", "4/2030", "123");
        Screens.click(addCard, R.id.ivToolbarIcon);
        // No token callback is made for this card, so the card service's failure shows the generic
        // error toast. The add-card screen stays open and the server gets no card.
        Screens.waitFor("the card service's answer", () -> Screens.string(R.string.text_error).equals(Screens.lastToast()));
        assertFalse(addCard.isFinishing());
        assertEquals(0, server.accounts.cardsOf(user).size());
    }

    @Test
    public void cardEntryMistakesGiveTheirMessages() {
        AddCardActivity addCard = Screens.start(AddCardActivity.class);
        // The checks run in a fixed order, one message per submit. First come the empty fields, in
        // turn name, number, expiry and CVV. Then come validity checks on the number, the date and
        // the CVV.
        assertEquals(Screens.string(R.string.msg_please_enter_valid_name), submit(addCard));
        Screens.type(addCard, R.id.etCardHolderName, "Ann Lee");
        assertEquals(Screens.string(R.string.msg_enter_card_number), submit(addCard));
        // This number is refused only once every field is filled; changing its last digit to 2
        // makes it pass.
        Screens.type(addCard, R.id.etCreditCardNumber, "4242424242424241");
        assertEquals(Screens.string(R.string.msg_enter_valid_month), submit(addCard));
        pickExpiry(addCard, "4/2030");
        assertEquals(Screens.string(R.string.msg_enter_cvv), submit(addCard));
        Screens.type(addCard, R.id.etCvv, "123");
        assertEquals(Screens.string(R.string.msg_number_invalid), submit(addCard));
        Screens.type(addCard, R.id.etCreditCardNumber, "4242424242424242");
        // An expiry of 4/2020 is refused as a date, while 4/2030 is accepted.
        pickExpiry(addCard, "4/2020");
        assertEquals(Screens.string(R.string.msg_date_invalid), submit(addCard));
        pickExpiry(addCard, "4/2030");
        // A two-digit CVV gives the CVC message.
        Screens.type(addCard, R.id.etCvv, "12");
        assertEquals(Screens.string(R.string.msg_cvc_invalid), submit(addCard));
    }

    @Test
    public void approvedCardsDefaultSwitchAndDelete() {
        PaymentActivity payments = openPayments();
        addApprovedCard(payments, "4242424242424242", "4242");
        addApprovedCard(payments, "5555555555554444", "4444");
        // The server's cards come back typed by brand, in the order they were added.
        JsonArray cards = server.accounts.cardsOf(user);
        assertEquals("Visa", cards.get(0).getAsJsonObject().get("card_type").getAsString());
        assertEquals("MasterCard", cards.get(1).getAsJsonObject().get("card_type").getAsString());
        // A row shows the last four digits after four asterisks.
        assertEquals("****4444", ((TextView) cardRow(payments, 1).findViewById(R.id.tvCardNo)).getText().toString());

        // Tapping a row makes it the default; the server moves is_default from the first card to
        // the second.
        cardRow(payments, 1).findViewById(R.id.llCreditCard).performClick();
        Screens.waitFor("the default card", () -> payments.cards.get(1).getIsDefault() == 1);
        assertEquals(1, cards.get(1).getAsJsonObject().get("is_default").getAsInt());
        assertEquals(0, cards.get(0).getAsJsonObject().get("is_default").getAsInt());

        // Deleting the default card leaves one card, which both the app and the server then mark
        // as the default.
        cardRow(payments, 1).findViewById(R.id.ivDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogPositive).performClick();
        Screens.waitFor("the card deleted", () -> payments.cards.size() == 1 && payments.cards.get(0).getIsDefault() == 1);
        assertEquals(1, cards.size());
        assertEquals("4242", cards.get(0).getAsJsonObject().get("last_four").getAsString());
        assertEquals(1, cards.get(0).getAsJsonObject().get("is_default").getAsInt());
    }

    @Test
    public void cardRowErrors() {
        server.accounts.addCard(user, "4242", "Visa");
        JsonObject gone = server.accounts.addCard(user, "4444", "MasterCard");
        // A pending payment of 12.5 makes the server refuse the delete with the 464 dialog and
        // keep both cards.
        user.addProperty("pending_payment", 12.5);
        PaymentActivity payments = openPayments();
        cardRow(payments, 0).findViewById(R.id.ivDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogPositive).performClick();
        Screens.waitFor("the pending-payment dialog",
                () -> Screens.dialogShowing(Screens.string(R.string.error_code_464)) != null);
        assertEquals(2, server.accounts.cardsOf(user).size());
        // The dialog's positive button tries to open a mail app; none is installed, so a toast
        // says so.
        Screens.dialogShowing(Screens.string(R.string.error_code_464)).findViewById(R.id.btnDialogPositive).performClick();
        assertEquals(Screens.string(R.string.msg_google_mail_app_not_installed), Screens.lastToast());

        // The card removed on the server is still listed in the app, so making it the default is
        // refused with the 116 toast.
        server.accounts.cardsOf(user).remove(gone);
        cardRow(payments, 1).findViewById(R.id.llCreditCard).performClick();
        // Right after the tap, the latest dialog is the progress dialog, which must be closed once
        // the refusal toast shows.
        Dialog progress = ShadowDialog.getLatestDialog();
        Screens.waitFor("the refusal", () -> Screens.string(R.string.error_code_116).equals(Screens.lastToast()));
        assertFalse(progress.isShowing());
        assertEquals(0, payments.cards.get(1).getIsDefault());
    }

    @Test
    public void walletTopUpUseWalletAndHistory() {
        server.accounts.addCard(user, "4242", "Visa");
        PaymentActivity payments = openPayments();
        topUp(payments, "25");
        // Once the top-up is done, the balance shows with two decimals and the currency code.
        Screens.waitFor("the top-up", () -> "25.00 USD".equals(text(payments, R.id.tvWalletAmount)));
        assertEquals(25.0, user.get("wallet").getAsDouble(), 0.001);

        Screens.click(payments, R.id.switchWalletUsed);
        // The switch change is sent to the server, which stores is_use_wallet as 1.
        Screens.waitFor("use wallet", () -> user.has("is_use_wallet") && user.get("is_use_wallet").getAsInt() == 1);

        Screens.click(payments, R.id.btnWalletHistory);
        WalletHistoryActivity history = Screens.follow(WalletHistoryActivity.class);
        RecyclerView list = history.findViewById(R.id.rcvWalletData);
        Screens.tapRow(list, 0);
        WalletDetailActivity detail = Screens.follow(WalletDetailActivity.class);
        // The history entry shows as an addition of 25.00 made by card.
        assertEquals("+25.00 USD", text(detail, R.id.tvWalletDetailAmount));
        assertEquals(Screens.string(R.string.text_wallet_status_added_by_card), text(detail, R.id.tvWalletDetailState));
    }

    @Test
    public void walletTopUpMistakes() {
        // Before any card exists, the top-up asks for one; a new payments screen is then built so
        // the added card is loaded.
        assertEquals(Screens.string(R.string.msg_plz_add_credit_card), topUp(paymentsScreen(), "25"));
        server.accounts.addCard(user, "4242", "Visa");
        PaymentActivity payments = paymentsScreen();
        assertEquals(Screens.string(R.string.msg_plz_enter_valid), topUp(payments, ""));
        // An empty amount and zero give the same message, and the wallet stays at 0.
        assertEquals(Screens.string(R.string.msg_plz_enter_valid), topUp(payments, "0"));
        assertEquals(0, AccountEndpoints.wallet(user), 0.001);
    }

    @Test
    public void requestsFailingOnTheNetworkReleaseTheScreens() {
        server.accounts.addCard(user, "4242", "Visa");
        server.accounts.addCard(user, "4444", "MasterCard");
        PaymentActivity payments = paymentsScreen();
        // Every request below fails on the network, and each wait asks only that the loading state
        // ends.
        server.stop();
        cardRow(payments, 1).findViewById(R.id.llCreditCard).performClick();
        Screens.waitFor("the default card given up", () -> !Screens.loading());
        cardRow(payments, 0).findViewById(R.id.ivDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogPositive).performClick();
        Screens.waitFor("the delete given up", () -> !Screens.loading());
        // The failed delete leaves both cards listed.
        assertEquals(2, payments.cards.size());
        topUp(payments, "25");
        Screens.waitFor("the top-up given up", () -> !Screens.loading());
        Screens.click(payments, R.id.switchWalletUsed);
        Screens.waitFor("use wallet given up", () -> !Screens.loading());
        // A failed wallet-use request leaves the switch unchecked.
        assertFalse(payments.walletSwitch.isChecked());
        Screens.click(payments, R.id.btnWalletHistory);
        Screens.follow(WalletHistoryActivity.class);
        Screens.waitFor("the wallet history given up", () -> !Screens.loading());
        // A fresh payments screen makes the first card load fail as well.
        Robolectric.buildActivity(PaymentActivity.class, new Intent().putExtra("is_click_inside_drawer", true)).setup();
        Screens.waitFor("the cards given up", () -> !Screens.loading());
    }

    /** From the saved session: home, the drawer's payments item, the loaded payments screen. */
    private PaymentActivity openPayments() {
        Screens.start(SplashScreenActivity.class);
        MainDrawerActivity home = Screens.follow(MainDrawerActivity.class);
        // The drawer opens from the toolbar's ImageButton, found by its type among the toolbar's
        // children.
        ViewGroup toolbar = home.findViewById(R.id.appToolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        // Drawer row 1 opens payments.
        Screens.tapRow(home.findViewById(R.id.listViewDrawer), 1);
        PaymentActivity payments = Screens.follow(PaymentActivity.class);
        // The wallet amount stays empty until the screen's first load fills it.
        Screens.waitFor("the cards", () -> !text(payments, R.id.tvWalletAmount).isEmpty());
        return payments;
    }

    /** The payments screen as the drawer opens it. */
    private static PaymentActivity paymentsScreen() {
        PaymentActivity payments = Robolectric.buildActivity(PaymentActivity.class,
                new Intent().putExtra("is_click_inside_drawer", true)).setup().get();
        Screens.waitFor("the cards", () -> !text(payments, R.id.tvWalletAmount).isEmpty());
        return payments;
    }

    /** Opens the amount field if closed, types the amount and submits; returns the toast shown. */
    private static String topUp(PaymentActivity payments, String amount) {
        // The amount row stays hidden until the submit text is tapped once; the tap after typing
        // then sends the amount.
        if (!payments.findViewById(R.id.llSubmitWalletAmount).isShown()) {
            Screens.click(payments, R.id.tvSubmitWalletAmount);
        }
        Screens.type(payments, R.id.etWalletAmount, amount);
        // Earlier toasts are cleared so the toast returned comes from this submit.
        ShadowToast.reset();
        Screens.click(payments, R.id.tvSubmitWalletAmount);
        return Screens.lastToast();
    }

    private AddCardActivity fillCard(PaymentActivity payments, String number, String expiry, String cvv) {
        Screens.click(payments, R.id.btnAddCard);
        AddCardActivity addCard = Screens.follow(AddCardActivity.class);
        Screens.type(addCard, R.id.etCardHolderName, "Ann Lee");
        Screens.type(addCard, R.id.etCreditCardNumber, number);
        // The number field groups digits by four with dashes, so 4242424242424242 shows as
        // 4242-4242-4242-4242. The regex puts a dash after each group of four digits that another
        // digit follows.
        assertEquals(number.replaceAll("(\\d{4})(?=\\d)", "$1-"), text(addCard, R.id.etCreditCardNumber));
        pickExpiry(addCard, expiry);
        Screens.type(addCard, R.id.etCvv, cvv);
        return addCard;
    }

    /** Picks a month and year ("4/2030") in the card's expiry picker. */
    private static void pickExpiry(AddCardActivity addCard, String expiry) {
        Screens.click(addCard, R.id.etMonth);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        String[] monthYear = expiry.split("/");
        // The picker's months are zero-based, so 4/2030 sets month 3; the day is set to 1 and is
        // not shown.
        picker.updateDate(Integer.parseInt(monthYear[1]), Integer.parseInt(monthYear[0]) - 1, 1);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // The field is read only after the picker closes, when it shows the month and year in the
        // same form as the argument.
        Screens.waitFor("the expiry", () -> !picker.isShowing());
        assertEquals(expiry, text(addCard, R.id.etMonth));
    }

    private static String submit(AddCardActivity addCard) {
        ShadowToast.reset();
        // The toolbar icon submits the card.
        Screens.click(addCard, R.id.ivToolbarIcon);
        return Screens.lastToast();
    }

    /**
     * Adds a card the card service approves: it answers the app's token callback with a token for
     * the card, as Stripe would (its service can't be reached here).
     */
    private void addApprovedCard(PaymentActivity payments, String number, String lastFour) {
        int before = payments.cards.size();
        AddCardActivity addCard = fillCard(payments, number, "4/2030", "123");
        // The approved card expires 4/2030 and carries the given last four digits, which the saved
        // row then shows.
        Card approved = new Card.Builder(null, 4, 2030, null).last4(lastFour).country("US").currency("usd").build();
        // Calling onSuccess directly gives AddCardActivity the token as a real answer from the
        // card service would.
        new CardTokenCallback(addCard).onSuccess(new Token("tok_" + lastFour, false, new Date(), false, approved));
        Screens.waitFor("the card saved", addCard::isFinishing);
        // The result is handed to the payments screen through receiveResult, and the screen then
        // reloads its cards until one more shows.
        shadowOf(payments).receiveResult(addCard.getIntent(), shadowOf(addCard).getResultCode(),
                shadowOf(addCard).getResultIntent());
        Screens.waitFor("the card list", () -> payments.cards.size() == before + 1);
    }

    private static View cardRow(PaymentActivity payments, int position) {
        RecyclerView list = payments.findViewById(R.id.card_recycler_view);
        // Rows appear only after the list is loaded and laid out, so this waits for the given
        // position.
        Screens.waitFor("card row " + position, () -> list.getLayoutManager().findViewByPosition(position) != null);
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
