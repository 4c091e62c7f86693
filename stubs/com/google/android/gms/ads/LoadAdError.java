// Stand-in for the Google Mobile Ads SDK (not served here and not rebuilt): only what the app calls.
package com.google.android.gms.ads;

/** The error an ad load ends with. */
public final class LoadAdError extends AdError {
}
