// Stand-in for the Google Mobile Ads SDK (not served here and not rebuilt): only what the app calls.
package com.google.android.gms.ads;

import android.content.Context;

/** SDK entry point. */
public final class MobileAds {
    public static boolean initialized;

    /** There is no SDK to start: this only records that the app asked for it. */
    public static void initialize(Context context) {
        initialized = true;
    }
}
