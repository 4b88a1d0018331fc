// Stand-in for the Google Places SDK (not served by any registry): one autocomplete suggestion,
// whose texts can mark the parts that match the query.
package com.google.android.libraries.places.api.model;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.CharacterStyle;

import java.util.Locale;

public final class AutocompletePrediction {

    private final String placeId;
    private final String primaryText;
    private final String secondaryText;
    private final String[] queryWords;

    /**
     * @param primaryText the place's name
     * @param secondaryText its address
     * @param query the query it answers; where its words start words of the texts, they are marked
     */
    public AutocompletePrediction(String placeId, String primaryText, String secondaryText, String query) {
        this.placeId = placeId;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        // The real SDK takes the matched ranges from the server; here they are worked out from the
        // query's words.
        this.queryWords = query.trim().toLowerCase(Locale.ROOT).split("[\\s,]+");
    }

    public String getPlaceId() {
        return placeId;
    }

    public SpannableString getPrimaryText(CharacterStyle matchStyle) {
        return mark(primaryText, matchStyle);
    }

    public SpannableString getSecondaryText(CharacterStyle matchStyle) {
        return mark(secondaryText, matchStyle);
    }

    /**
     * Name and address, separated by a comma.
     */
    public SpannableString getFullText(CharacterStyle matchStyle) {
        return mark(primaryText + ", " + secondaryText, matchStyle);
    }

    /**
     * Each query word, where it starts a word of the text, gets its own copy of the style; a null
     * style marks nothing.
     */
    private SpannableString mark(String text, CharacterStyle matchStyle) {
        SpannableString spannable = new SpannableString(text);
        if (matchStyle == null) {
            return spannable;
        }
        String lower = text.toLowerCase(Locale.ROOT);
        for (String word : queryWords) {
            if (word.isEmpty()) {
                continue;
            }
            for (int start = lower.indexOf(word); start >= 0; start = lower.indexOf(word, start + 1)) {
                if (start == 0 || !Character.isLetterOrDigit(lower.charAt(start - 1))
                        && lower.charAt(start - 1) != '\'') {
                    spannable.setSpan(CharacterStyle.wrap(matchStyle), start, start + word.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return spannable;
    }
}
