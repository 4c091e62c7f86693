// Stand-in for the Google Mobile Ads SDK (not served here and not rebuilt): only what the app calls.
package com.google.android.gms.ads;

import android.content.Context;

/** SDK entry point. */
public final class MobileAds {

    /** There is no SDK to start. */
    public static void initialize(Context context) {
    }
}
