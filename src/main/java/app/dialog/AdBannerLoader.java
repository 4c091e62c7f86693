package app.dialog;

import android.graphics.Insets;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowMetrics;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.dalbevex.android.coranfrancais.VersiculosCapituloActivity;

import app.prayer.AppConstants;
import app.prayer.AppUtils;

/**
 * Runnable for the verse screen: code 0 refreshes the list, any other code builds and loads the
 * banner.
 */
public final class AdBannerLoader implements Runnable {
    public final int action;
    public final VersiculosCapituloActivity activity;

    public AdBannerLoader(final VersiculosCapituloActivity versiculosCapituloActivity, final int action) {
        this.action = action;
        this.activity = versiculosCapituloActivity;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0: {
                try {
                    // A failed refresh is ignored.
                    this.activity.adapter.notifyDataSetChanged();
                }
                catch (final Exception ex) {
                }
                return;
            }
            default: {
                // Adaptive banner sized to the usable window width
                final VersiculosCapituloActivity v = this.activity;
                (v.adView = new AdView(v)).setAdUnitId(AppConstants.AD_UNIT_ID);
                v.footerLayout.removeAllViews();
                v.footerLayout.addView(v.adView);
                final DisplayMetrics displayMetrics = v.getResources().getDisplayMetrics();
                int currentWidth;
                if (Build.VERSION.SDK_INT >= 30) {
                    final WindowMetrics currentWindowMetrics = v.getWindowManager().getCurrentWindowMetrics();
                    final Insets insetsIgnoringVisibility = currentWindowMetrics.getWindowInsets().getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());
                    // From API 30 the width is the window bounds minus the left and right system
                    // bar insets; older versions use the full display width.
                    currentWidth = currentWindowMetrics.getBounds().width() - insetsIgnoringVisibility.left - insetsIgnoringVisibility.right;
                }
                else {
                    currentWidth = v.getResources().getDisplayMetrics().widthPixels;
                }
                // The adaptive size expects dp; 1080 px at density 3.0 gives 360 dp.
                final AdSize currentOrientationAnchoredAdaptiveBannerAdSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(v, (int)(currentWidth / displayMetrics.density));
                v.adView.setAdSize(currentOrientationAnchoredAdaptiveBannerAdSize);
                final ViewGroup.LayoutParams layoutParams = v.footerLayout.getLayoutParams();
                // Pixels per dp of the banner times the height plus BANNER_EXTRA_HEIGHT; a 50 dp
                // banner at 150 px adds 3 px per extra dp.
                final float scaledHeight = currentOrientationAnchoredAdaptiveBannerAdSize.getHeightInPixels(v) / (float)currentOrientationAnchoredAdaptiveBannerAdSize.getHeight() * (currentOrientationAnchoredAdaptiveBannerAdSize.getHeight() + AppConstants.BANNER_EXTRA_HEIGHT);
                currentOrientationAnchoredAdaptiveBannerAdSize.getHeightInPixels(v);
                int bannerHeight;
                try {
                    bannerHeight = Math.round(scaledHeight);
                }
                catch (final Exception ex2) {
                    bannerHeight = currentOrientationAnchoredAdaptiveBannerAdSize.getHeightInPixels(v);
                }
                layoutParams.height = bannerHeight;
                v.footerLayout.setLayoutParams(layoutParams);
                final AdRequest build = new AdRequest.Builder().build();
                // The view is sized and placed either way; a load is requested only when ads are
                // allowed.
                if (AppUtils.canShowAds(v)) {
                    v.adView.loadAd(build);
                }
                return;
            }
        }
    }
}
