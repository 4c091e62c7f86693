// Stand-in for the Google Mobile Ads SDK (not served here and not rebuilt): only what the app calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

/** A banner size in dp. */
public final class AdSize {
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Anchored adaptive banner for the given width (dp): the 320x50 ratio, at least 50 dp high and
     * at most 90 dp or 15% of the screen height.
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int cap = Math.max(50, Math.min(90, Math.round(metrics.heightPixels / metrics.density * 0.15f)));
        return new AdSize(width, Math.max(50, Math.min(cap, Math.round(width * 50 / 320f))));
    }

    public int getHeight() {
        return height;
    }

    public int getHeightInPixels(Context context) {
        return Math.round(height * context.getResources().getDisplayMetrics().density);
    }
}
