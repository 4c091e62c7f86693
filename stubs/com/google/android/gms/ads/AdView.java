// Stand-in for the Google Mobile Ads SDK (not served here and not rebuilt): only what the app calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.ViewGroup;

/** Banner view: a real, empty ViewGroup. No ad is ever served, so it shows nothing. */
public final class AdView extends ViewGroup {

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    /** The load brings no ad, so the view stays empty. */
    public void loadAd(AdRequest request) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }
}
