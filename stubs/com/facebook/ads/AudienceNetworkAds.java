// Stand-in for Meta's Audience Network SDK (not served here and not rebuilt): only what the app calls.
package com.facebook.ads;

import android.content.Context;

/** SDK entry point. There is no SDK to start: initialising only records that it was done. */
public final class AudienceNetworkAds {
    private static boolean initialized;

    private AudienceNetworkAds() {
    }

    public static boolean isInitialized(Context context) {
        return initialized;
    }

    public static InitSettingsBuilder buildInitSettings(Context context) {
        return new InitSettingsBuilder();
    }

    /** Starts the SDK. */
    public static final class InitSettingsBuilder {
        public void initialize() {
            // Set at once, unlike the SDK's asynchronous start.
            initialized = true;
        }
    }
}
