/*
 * Clears and resumes after a full-screen interstitial ad in one of three activities, chosen by
 * type: 0 for AjizaActivity, 1 for CapitulosCoranActivity, and any other value for CoranActivity.
 * AdLoadCallback creates one of these when an ad loads and passes itself in. The activity is
 * reached through that callback's activity field. When the ad is dismissed or fails to show, the
 * activity's interstitialAd is set to null and the activity resumes the interrupted action through
 * runPendingAction or openSelectedChapter.
 */
package app.dialog;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.dalbevex.android.coranfrancais.AjizaActivity;
import com.dalbevex.android.coranfrancais.CapitulosCoranActivity;
import com.dalbevex.android.coranfrancais.CoranActivity;

public final class AdFullScreenCallback extends FullScreenContentCallback {
    /**
     * Must agree with the class of the activity held by loadCallback. Each branch that touches the
     * activity casts it to a fixed class, so a mismatch throws ClassCastException.
     */
    public final int type;
    /**
     * Declared as the base type, but every branch that reaches the activity casts it to
     * AdLoadCallback, so only an AdLoadCallback may be passed in.
     */
    @NonNull public final InterstitialAdLoadCallback loadCallback;

    public AdFullScreenCallback(@NonNull InterstitialAdLoadCallback cb, int type) {
        this.type = type;
        this.loadCallback = cb;
    }

    @Override
    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
        // A failed show clears the ad reference and goes on with the user's action, as a dismissal
        // does.
        switch (type) {
            case 0:
                ((AjizaActivity) ((AdLoadCallback) loadCallback).activity).interstitialAd = null;
                ((AjizaActivity) ((AdLoadCallback) loadCallback).activity).runPendingAction();
                break;
            case 1:
                ((CapitulosCoranActivity) ((AdLoadCallback) loadCallback).activity).interstitialAd = null;
                ((CapitulosCoranActivity) ((AdLoadCallback) loadCallback).activity).openSelectedChapter();
                break;
            default:
                ((CoranActivity) ((AdLoadCallback) loadCallback).activity).interstitialAd = null;
                ((CoranActivity) ((AdLoadCallback) loadCallback).activity).runPendingAction();
        }
    }

    @Override
    public void onAdShowedFullScreenContent() {
        // Nothing is done when the ad appears; the ad reference stays set until the dismiss or
        // failure callback clears it.
        switch(type) {
            case 0:
                break;
            case 1:
                break;
            default:
                break;
        }
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        switch (type) {
            case 0:
                // Called when fullscreen content is dismissed.
                // Set the ad reference to null so you don't show the ad a second time.
                AjizaActivity ajizaActivity = ((AjizaActivity) ((AdLoadCallback) loadCallback).activity);
                ajizaActivity.interstitialAd = null;
                ajizaActivity.runPendingAction();
                break;
            case 1:
                CapitulosCoranActivity chaptersActivity = ((CapitulosCoranActivity) ((AdLoadCallback) loadCallback).activity);
                chaptersActivity.interstitialAd = null;
                // The chapter list resumes through openSelectedChapter, while the other two
                // activities resume through runPendingAction.
                chaptersActivity.openSelectedChapter();
                break;
            default:
                CoranActivity coranActivity = ((CoranActivity) ((AdLoadCallback) loadCallback).activity);
                coranActivity.interstitialAd = null;
                coranActivity.runPendingAction();
                break;
        }
    }
}
