// Stand-in for Google Places 3 (see Places): one prediction, a place's name and where it lies.
package com.google.android.libraries.places.api.model;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.CharacterStyle;

public final class AutocompletePrediction {
    private final String primaryText;
    private final String secondaryText;

    public AutocompletePrediction(String primaryText, String secondaryText) {
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
    }

    /** The name; a non-null style is laid over the whole text. */
    public SpannableString getPrimaryText(CharacterStyle style) {
        return styled(primaryText, style);
    }

    /** Where the place lies, e.g. "Minsk, Belarus". */
    public SpannableString getSecondaryText(CharacterStyle style) {
        return styled(secondaryText, style);
    }

    private static SpannableString styled(String text, CharacterStyle style) {
        SpannableString s = new SpannableString(text);
        if (style != null) {
            s.setSpan(CharacterStyle.wrap(style), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return s;
    }
}
