// Stand-in for the Google Mobile Ads SDK (not served here and not rebuilt): only what the app calls.
package com.google.android.gms.ads;

/** An ad request; the app sets nothing on it. */
public final class AdRequest {

    private AdRequest() {
    }

    /** Builds the request. */
    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
