package com.jalnoria.eber.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.elite.user.R;

import java.util.TimeZone;

/**
 * Static helpers shared by the screens: the progress dialog, toasts and message dialogs, text and
 * date formatting, bitmaps from resources and device state checks.
 */
public final class AppUtils {
    /**
     * Only one progress dialog is tracked, and it keeps its context until hidden.
     */
    private static Dialog progressDialog;

    private AppUtils() {
    }

    /**
     * Shows a modal progress dialog with the given message; an earlier one still showing is
     * closed first, so there is only ever one.
     */
    public static void showProgressDialog(Context context, String message, boolean isCancelable,
                                          DialogInterface.OnCancelListener cancelListener) {
        // Nothing is shown for a finishing Activity, and an earlier progress dialog then stays
        // open.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        hideProgressDialog();
        // 24 dp in pixels: at density 2.0 that is 48.
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        // A null or empty message shows the spinner alone.
        if (!TextUtils.isEmpty(message)) {
            TextView messageView = new TextView(context);
            messageView.setPadding(padding, 0, 0, 0);
            messageView.setText(message);
            layout.addView(messageView);
        }
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.setCancelable(isCancelable);
        // Outside touches never cancel; back cancels only when isCancelable is true.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(cancelListener);
        progressDialog = dialog;
        dialog.show();
    }

    /**
     * Closes the progress dialog if one is showing; one whose screen is already gone is only
     * forgotten.
     */
    public static void hideProgressDialog() {
        Dialog dialog = progressDialog;
        // Cleared first, so the dialog is forgotten even when it is not dismissed below.
        progressDialog = null;
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        Context owner = dialog.getOwnerActivity() != null ? dialog.getOwnerActivity()
                : dialog.getContext();
        // The dialog of a destroyed Activity is skipped, since its window is already gone.
        if (owner instanceof Activity && ((Activity) owner).isDestroyed()) {
            return;
        }
        dialog.dismiss();
    }

    public static void showToast(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the text of the server's error code, the string "error_code_&lt;code&gt;"; a code
     * without such a string is shown as the number.
     */
    public static void showErrorToast(int errorCode, Context context) {
        showToast(getErrorMessage(errorCode, context), context);
    }

    /**
     * Like showErrorToast, in a dialog the user closes.
     */
    public static void showErrorDialog(int errorCode, Context context) {
        showMessageDialog(getErrorMessage(errorCode, context), context);
    }

    public static void showMessageDialog(String message, Context context) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    private static String getErrorMessage(int errorCode, Context context) {
        // The string is found by name: code 512 looks up "error_code_512".
        int id = context.getResources().getIdentifier("error_code_" + errorCode, "string",
                context.getPackageName());
        // An id of 0 means there is no such string.
        return id != 0 ? context.getString(id) : String.valueOf(errorCode);
    }

    /**
     * Draws any drawable (bitmap, vector or shape) onto a bitmap of its intrinsic size; one
     * without an intrinsic size gets 1x1.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            // The drawable's own bitmap is returned, not a copy.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Vector and shape drawables can report -1 for no intrinsic size; the max turns that into
        // 1.
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public static Bitmap getBitmapFromResource(Context context, int drawableId) {
        return drawableToBitmap(ContextCompat.getDrawable(context, drawableId));
    }

    /**
     * Unit 1 is kilometres; any other unit is miles.
     */
    public static String getDistanceUnit(Context context, int unit) {
        return context.getResources().getString(unit == 1 ? R.string.text_unit_km
                : R.string.text_unit_mile);
    }

    /**
     * The per-distance suffix of a price: "/km" for a distance of 1 or less, else "/2.0km".
     */
    public static String formatPriceSuffix(Context context, double distance, String unit) {
        // A distance of 0 or less also gives the bare unit.
        if (distance <= 1) {
            return "/" + unit;
        }
        return "/" + distance + unit;
    }

    /**
     * The day of the month with its English ordinal suffix, e.g. 1st, 2nd, 3rd, 11th, 22nd.
     */
    public static String formatDayOfMonth(int day) {
        // Checked before the last digit, so 11 to 13 and 111 to 113 take "th" rather than st, nd
        // or rd.
        if (day % 100 >= 11 && day % 100 <= 13) {
            return day + "th";
        }
        switch (day % 10) {
            case 1:
                return day + "st";
            case 2:
                return day + "nd";
            case 3:
                return day + "rd";
            default:
                return day + "th";
        }
    }

    /**
     * The address as it is shown: without surrounding spaces; null gives an empty text.
     */
    public static String trimAddress(String address) {
        return address == null ? "" : address.trim();
    }

    public static Spanned fromHtml(String html) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Nougat added the flags argument; FROM_HTML_MODE_LEGACY keeps the older behaviour.
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }

    /**
     * The device's time zone id, e.g. "Europe/Paris".
     */
    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    public static boolean hasAnyPrefix(String number, String... prefixes) {
        if (number == null) {
            return false;
        }
        // No prefixes gives false, and an empty prefix matches any non-null number.
        for (String prefix : prefixes) {
            if (number.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isEmpty(String text) {
        // Only null or "" is empty; "  " is not, unlike with isBlank.
        return TextUtils.isEmpty(text);
    }

    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    /**
     * From Nougat on, file URIs can't be handed to other apps, so a FileProvider is needed.
     */
    public static boolean isAboveNougat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager locationManager =
                (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either provider counts as on, and a missing location service counts as off.
        return locationManager != null
                && (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Only a connected network counts, not one still connecting; no active network gives
        // false.
        return networkInfo != null && networkInfo.isConnected();
    }
}
