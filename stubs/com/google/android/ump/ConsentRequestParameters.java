// Stand-in for the Google User Messaging Platform SDK (not served here and not rebuilt): only what the app calls.
package com.google.android.ump;

/** Parameters of a consent update; the app sets none. */
public final class ConsentRequestParameters {

    private ConsentRequestParameters() {
    }

    /** Builds the parameters. */
    public static final class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
