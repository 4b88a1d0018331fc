package com.jalnoria.eber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.elite.user.R;
import com.google.android.libraries.places.api.model.AutocompletePrediction;

import java.util.Locale;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Drives the home screen for the booking tests: opens it with a saved session, taps list rows
 * and the toolbar, and picks the pickup and the destination on the address screen.
 */
final class HomeScreens {
    private HomeScreens() {
    }

    /**
     * Starts the app with the saved session, location allowed as the user did before, and waits
     * for the booking map.
     */
    static MainDrawerActivity openHome() {
        // Location is granted before launch, so home doesn't stop to ask.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Screens.start(SplashScreenActivity.class);
        MainDrawerActivity home = Screens.follow(MainDrawerActivity.class);
        Screens.waitFor("the booking map",
                () -> home.getSupportFragmentManager().findFragmentByTag("MapFragment") != null
                        && home.findViewById(R.id.llMapAddress) != null);
        return home;
    }

    /** Taps the toolbar's navigation button (menu or back arrow). */
    static void tapNavigation(Activity activity) {
        Toolbar toolbar = activity.findViewById(R.id.appToolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            // The navigation button has no id, so it is found by its drawable being the toolbar's
            // navigation icon. Action buttons don't match.
            if (child instanceof ImageButton && ((ImageButton) child).getDrawable() == toolbar.getNavigationIcon()) {
                child.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no navigation button");
    }

    /**
     * Clicks a view that opens a screen for a result, and starts that screen for real, with the
     * window focus a shown screen has.
     */
    static <T extends Activity> T followForResult(Activity from, int viewId, Class<T> type) {
        Screens.click(from, viewId);
        // Robolectric only records the start. The intent is taken from there, removed from the
        // started queue and launched by hand.
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertNotNull("nothing started for a result", started);
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        Screens.nextStarted();
        // Window focus is given as a shown screen would have it.
        return Robolectric.buildActivity(type, started.intent).setup().windowFocusChanged(true).get();
    }

    /** Hands the result of a finished screen back to the screen that opened it. */
    static void returnResult(Activity to, Activity from) {
        // A screen's result is complete only once it finishes.
        Screens.waitFor(from.getClass().getSimpleName() + " to finish", from::isFinishing);
        ShadowActivity finished = shadowOf(from);
        // The result is handed back against the intent that started the screen, which is how the
        // opener's request is matched.
        shadowOf(to).receiveResult(from.getIntent(), finished.getResultCode(), finished.getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Types into an address field and picks the first suggestion once its name holds the given
     * word. Robolectric leaves the window's visibility GONE, so the field never opens its list
     * itself when the suggestions come; the test opens it, as the field would, and taps the first
     * row.
     */
    static void choosePlace(AutoCompleteTextView field, String query, String name) {
        field.requestFocus();
        field.setText(query);
        // The name is checked as well as the count, so a list still showing the results for
        // earlier text isn't taken.
        Screens.waitFor("a suggestion for " + query, () -> field.getAdapter().getCount() > 0
                && ((AutocompletePrediction) field.getAdapter().getItem(0)).getPrimaryText(null).toString()
                .toLowerCase(Locale.ROOT).contains(name.toLowerCase(Locale.ROOT)));
        field.showDropDown();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** From the map's pickup field: the pickup, then the destination; back on the map after. */
    static void pickRoute(MainDrawerActivity home, String pickup, String destination) {
        DestinationSelectionActivity addresses = followForResult(home, R.id.tvMapPickupAddress,
                DestinationSelectionActivity.class);
        // The query doubles as the expected name.
        choosePlace(addresses.findViewById(R.id.etPickupAddress), pickup, pickup);
        choosePlace(addresses.findViewById(R.id.etDestinationAddress), destination, destination);
        returnResult(home, addresses);
    }

    static String text(Activity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity activity, int id) {
        View view = activity.findViewById(id);
        // A view that is missing counts as not shown.
        return view != null && view.isShown();
    }

    static int rows(Activity activity, int listId) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) activity.findViewById(listId)).getAdapter();
        // A list with no adapter yet counts as empty.
        return adapter == null ? 0 : adapter.getItemCount();
    }
}
