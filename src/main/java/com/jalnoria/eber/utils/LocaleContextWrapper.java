/*
 * Switches the app's default locale and the given context's resource configuration to a language,
 * then wraps that context.
 */
package com.jalnoria.eber.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.TextUtils;

import com.elite.user.R;

import java.util.Locale;

public class LocaleContextWrapper extends ContextWrapper {

    public LocaleContextWrapper(Context base) {
        super(base);
    }

    public static ContextWrapper wrapWithLocale(Context context, String language) {
        final Resources resources = context.getResources();
        final Configuration resConfig = resources.getConfiguration();

        Locale currentLocale = resConfig.locale;
        // When the current language already matches, nothing is changed and the context is only
        // wrapped.
        if (!currentLocale.getLanguage().equals(language)) {
            // An empty language falls back to the device language if it appears in
            // R.array.language_code, and that language is saved to preferences; otherwise it falls
            // back to "en".
            if (TextUtils.isEmpty(language)) {
                final TypedArray languageCode = context.getResources().obtainTypedArray(R.array.language_code);
                language = "en";
                for (int index = 0; index < languageCode.length(); index++) {
                    if (TextUtils.equals(languageCode.getString(index), currentLocale.getLanguage())) {
                        language = currentLocale.getLanguage();
                        AppPreferences.getInstance(context).setLanguageCode(language);
                    }
                }
            }

            Locale updatedLocale = new Locale(language);
            Locale.setDefault(updatedLocale);
            // The configuration is changed in place and pushed back into the same Resources, so
            // the base context itself shows the new language and layout direction.
            resConfig.locale = updatedLocale;
            resConfig.setLayoutDirection(updatedLocale);
            resources.updateConfiguration(resConfig, resources.getDisplayMetrics());
        }
        return new LocaleContextWrapper(context);
    }
}
