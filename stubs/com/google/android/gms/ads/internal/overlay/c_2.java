// Stand-in for an obfuscated helper of the Google Mobile Ads SDK (not served here and not rebuilt).
package com.google.android.gms.ads.internal.overlay;

import android.os.LocaleList;

import java.util.Locale;

/** Locale helper. */
public final class c_2 {

    /** First locale of the list. */
    public static Locale l(LocaleList locales) {
        return locales.get(0);
    }
}
