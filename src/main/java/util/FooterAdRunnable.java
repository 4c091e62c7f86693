/*
 * Builds a new banner ad view, stores it in the adView field of the screen the mode names, and
 * makes it the only child of that screen's footer. It then sizes the banner and the footer from
 * the usable window width. That width is in pixels and is converted to dp for the anchored
 * adaptive size. The ad loads only when AppUtils.canShowAds allows it, but the view is added and
 * the footer resized either way.
 */
package util;

import android.app.Activity;
import android.graphics.Insets;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowMetrics;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.dalbevex.android.coranfrancais.AjizaActivity;
import com.dalbevex.android.coranfrancais.CapitulosCoranActivity;
import com.dalbevex.android.coranfrancais.VersiculosCapituloActivity;
import com.dalbevex.android.coranfrancais.VersiculosJuzActivity;
import com.dalbevex.android.coranfrancais.VersiculosTemaActivity;

import app.prayer.AppConstants;
import app.prayer.AppUtils;

/**
 * Footer banner of a screen, adaptive to the usable window width. mode picks the screen: 12
 * VersiculosCapituloActivity (through AdBannerLoader), 13 AjizaActivity, 14 CapitulosCoranActivity,
 * 15 VersiculosJuzActivity, any other value VersiculosTemaActivity.
 */
public final class FooterAdRunnable implements Runnable {
    public final int mode;
    public final Activity activity;

    public FooterAdRunnable(final Activity activity, final int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void run() {
        final Activity v = activity;
        final AdView adView = new AdView(v);
        final LinearLayout footer;
        // Each case casts activity to the screen its mode names, so a mode that does not match the
        // activity's class throws ClassCastException.
        switch (mode) {
            case 12:
                ((VersiculosCapituloActivity) v).adView = adView;
                footer = ((VersiculosCapituloActivity) v).footerLayout;
                break;
            case 13:
                ((AjizaActivity) v).adView = adView;
                footer = ((AjizaActivity) v).footerLayout;
                break;
            case 14:
                ((CapitulosCoranActivity) v).adView = adView;
                footer = ((CapitulosCoranActivity) v).footerLayout;
                break;
            case 15:
                ((VersiculosJuzActivity) v).adView = adView;
                footer = ((VersiculosJuzActivity) v).footer;
                break;
            default:
                ((VersiculosTemaActivity) v).adView = adView;
                footer = ((VersiculosTemaActivity) v).footer;
        }
        adView.setAdUnitId(AppConstants.AD_UNIT_ID);
        // Clearing the footer first keeps a repeated run from placing a second banner beside the
        // old one.
        footer.removeAllViews();
        footer.addView(adView);
        final DisplayMetrics displayMetrics = v.getResources().getDisplayMetrics();
        int currentWidth;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // The usable width: window bounds minus the left and right system bar insets.
            final WindowMetrics windowMetrics = v.getWindowManager().getCurrentWindowMetrics();
            final Insets insets = windowMetrics.getWindowInsets().getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());
            currentWidth = windowMetrics.getBounds().width() - insets.left - insets.right;
        } else {
            // Before Android 11 the full display width is used, with no inset subtracted.
            currentWidth = displayMetrics.widthPixels;
        }
        // Example: a 1080 px window at density 2.75 gives 392.7, which the int cast truncates to
        // 392 dp.
        final AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(v, (int) (currentWidth / displayMetrics.density));
        adView.setAdSize(adSize);
        // The footer is the banner's height plus BANNER_EXTRA_HEIGHT dp.
        final ViewGroup.LayoutParams layoutParams = footer.getLayoutParams();
        // Pixels divided by dp of the banner is its pixels-per-dp ratio. Multiplying it by banner
        // dp plus the extra dp gives pixels. Example: a 60 dp banner reported as 165 px gives
        // 2.75, so the footer is 2.75 times (60 plus the extra), rounded.
        layoutParams.height = Math.round(adSize.getHeightInPixels(v) / (float) adSize.getHeight() * (adSize.getHeight() + AppConstants.BANNER_EXTRA_HEIGHT));
        footer.setLayoutParams(layoutParams);
        if (AppUtils.canShowAds(v)) {
            adView.loadAd(new AdRequest.Builder().build());
        }
    }
}
