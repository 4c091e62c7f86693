// Stand-in for the Google Mobile Ads SDK (not served here and not rebuilt): only what the app calls.
package com.google.android.gms.ads;

/** An ad error: code, message and the domain it comes from. */
public class AdError {
    public final int code;
    public final String message;
    public final String domain;

    public AdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }
}
