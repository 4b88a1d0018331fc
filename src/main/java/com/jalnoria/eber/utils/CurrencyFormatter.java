/*
 * Lazily created singleton that turns an ISO currency code into a currency NumberFormat. It
 * searches the available locales for one whose currency has that code, then builds a locale from
 * the app's preferred language and the found country. The last matched code, the country, the
 * language and the locale stay in fields, so repeated calls with the same code skip the search. An
 * empty code reuses the last locale, or en_US when none has been built yet.
 */
package com.jalnoria.eber.utils;

import android.content.Context;
import android.text.TextUtils;

import java.text.NumberFormat;
import java.util.Locale;

public class CurrencyFormatter {
    /**
     * Shared by all callers; the context of the first getInstance call is the one used to reach
     * AppPreferences.
     */
    private static CurrencyFormatter instance;

    /**
     * Last code that matched a locale; while a code matches none, this stays unchanged and the
     * search runs again on every call.
     */
    private String currencyCode = "";
    private String country = "US";
    private String language = "en";
    private Locale locale;
    private final AppPreferences preferences;

    private CurrencyFormatter(Context context) {
        preferences = AppPreferences.getInstance(context);
    }

    public static CurrencyFormatter getInstance(Context context) {
        if (instance == null) {
            instance = new CurrencyFormatter(context);
        }
        return instance;
    }

    public NumberFormat getCurrencyFormat(String currency) {
        // An empty code keeps whatever locale is stored, without rechecking the language
        // preference.
        if (TextUtils.isEmpty(currency)) {
            if (locale == null) {
                locale = new Locale(language, country);
            }
        } else {
            if (!TextUtils.equals(currencyCode, currency)) {
                Locale matchedLocale = null;
                for (Locale locale : NumberFormat.getAvailableLocales()) {
                    if (TextUtils.equals(currency,
                            NumberFormat.getCurrencyInstance(locale).getCurrency().getCurrencyCode())) {
                        this.currencyCode = currency;
                        matchedLocale = locale;
                        break;
                    }
                }
                if (matchedLocale != null) {
                    // The locale's own country, e.g. "CH" for de_CH, also when the locale has a
                    // script or variant, such as "BR" for pt_BR_#Latn.
                    String countryCode = matchedLocale.getCountry();
                    if (countryCode.contains("_")) {
                        String[] countryParts = countryCode.split("_");
                        int length = countryParts.length;
                        if (length > 0) {
                            country = countryParts[length - 1];
                        }
                    } else {
                        country = countryCode;
                    }
                }
                this.locale = new Locale(language, country);
            }

            // Checked on every non-empty call, so a language change in preferences rebuilds the
            // locale even for a code that already matched.
            if (!TextUtils.equals(language, preferences.getLanguageCode())) {
                this.language = preferences.getLanguageCode();
                this.locale = new Locale(language, country);
            }
        }
        return NumberFormat.getCurrencyInstance(locale);
    }

    /**
     * The symbol of a currency as written in the locale found for it, e.g. "$" for USD.
     */
    public String getCurrencySymbol(String currency) {
        NumberFormat format = getCurrencyFormat(currency);
        return format.getCurrency().getSymbol(locale);
    }
}
