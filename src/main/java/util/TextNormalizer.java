package util;

import java.text.Normalizer;
import java.util.Locale;

import app.prayer.AppUtils;

/**
 * Text as the search compares it: lower case in the app's language, without accents.
 */
public final class TextNormalizer {
    /**
     * The text without its diacritics: "été" gives "ete".
     */
    public static String removeAccents(String text) {
        // NFD splits é into e plus a combining mark, and \p{M} drops the mark. Letters with no
        // decomposition, such as ø, stay.
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
    }

    /**
     * Locale of the lower casing, the same when the verses are stored and when they are searched.
     */
    public static Locale getLocale() {
        // Lower casing depends on the locale, as with Turkish dotted and dotless i. A different
        // locale would stop matches.
        return AppUtils.getLocale();
    }
}
