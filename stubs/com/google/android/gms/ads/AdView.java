// Stand-in for the Google Mobile Ads SDK (not served here and not rebuilt): only what the app calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.ViewGroup;

/** Banner view: a real, empty ViewGroup. No ad is ever served, so it shows nothing. */
public final class AdView extends ViewGroup {
    private String adUnitId;
    private AdSize adSize;
    public boolean paused;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    /** As in the SDK, the size and unit must be set first; the load brings no ad, so the view stays empty. */
    public void loadAd(AdRequest request) {
        if (adSize == null || adUnitId == null) {
            throw new IllegalStateException("The ad size and ad unit ID must be set before loadAd is called.");
        }
        removeAllViews();
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    /** Drops the content and the settings; the view can't load again. */
    public void destroy() {
        removeAllViews();
        adSize = null;
        adUnitId = null;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(0, 0, right - left, bottom - top);
        }
    }
}
