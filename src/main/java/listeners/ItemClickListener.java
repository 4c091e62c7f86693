package listeners;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import java.util.Calendar;

import app.prayer.AppConstants;
import app.prayer.AppUtils;
import com.dalbevex.android.coranfrancais.AjizaActivity;
import com.dalbevex.android.coranfrancais.CapitulosCoranActivity;
import com.dalbevex.android.coranfrancais.R;
import com.dalbevex.android.coranfrancais.TemasActivity;
import com.dalbevex.android.coranfrancais.VersiculosTemaActivity;
import data.Theme;

/**
 * Tap on a row of a list screen. mode picks the screen: 1 AjizaActivity and 2
 * CapitulosCoranActivity keep the row as the pending selection and show the interstitial first
 * when one is loaded and due; any other mode is TemasActivity and opens the theme's verses.
 */
public final class ItemClickListener implements AdapterView.OnItemClickListener {
    public final int mode;
    public final Activity activity;

    public ItemClickListener(final Activity activity, final int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        switch (mode) {
            case 1: {
                final AjizaActivity a = (AjizaActivity) activity;
                // The row is stored before either branch, because the ad's dismissal opens it
                // later, after this method has returned.
                a.selectedIndex = position;
                // All four must hold: the ad is loaded, the app is not pro, ads may be shown, and
                // one is due now. Otherwise the juz opens at once, with no overlay.
                if (a.interstitialAd != null && !AppUtils.isProVersion(a) && AppUtils.canShowAds(a) && AppUtils.isInterstitialDue(a, Calendar.getInstance().getTimeInMillis())) {
                    // The blank overlay hides the list while the ad shows; its dismissal opens the juz.
                    a.findViewById(R.id.pantallablancoajiza).setVisibility(View.VISIBLE);
                    a.interstitialAd.show(a);
                } else {
                    a.runPendingAction();
                }
                break;
            }
            case 2: {
                final CapitulosCoranActivity a = (CapitulosCoranActivity) activity;
                a.selectedIndex = position;
                // These are the same checks as mode 1. The overlay covers the chapter list while
                // the ad shows.
                if (a.interstitialAd != null && !AppUtils.isProVersion(a) && AppUtils.canShowAds(a) && AppUtils.isInterstitialDue(a, Calendar.getInstance().getTimeInMillis())) {
                    a.findViewById(R.id.pantallablancocapitulos).setVisibility(View.VISIBLE);
                    a.interstitialAd.show(a);
                } else {
                    // This is the no-ad path, so the chapter at selectedIndex opens straight away.
                    a.openSelectedChapter();
                }
                break;
            }
            default: {
                final Bundle extras = new Bundle();
                // The adapter's items must be Theme, and the verse number is always 0 from this
                // screen.
                extras.putString(AppConstants.KEY_THEME_NAME, ((Theme) parent.getItemAtPosition(position)).name);
                extras.putInt(AppConstants.KEY_VERSE_NUMBER, 0);
                final Intent intent = new Intent(activity, VersiculosTemaActivity.class);
                intent.putExtras(extras);
                activity.startActivity(intent);
            }
        }
    }
}
