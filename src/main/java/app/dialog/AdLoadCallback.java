/*
 * Receives the result of an interstitial ad load for one of three activities, chosen by mode in
 * the same way as AdFullScreenCallback's type (0, 1, other). A loaded ad is stored in the
 * activity's interstitialAd field and given an AdFullScreenCallback that carries this object, so
 * the dismiss path can reach the same activity. A failed load sets that field to null.
 */
package app.dialog;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.dalbevex.android.coranfrancais.AjizaActivity;
import com.dalbevex.android.coranfrancais.CapitulosCoranActivity;
import com.dalbevex.android.coranfrancais.CoranActivity;

public final class AdLoadCallback extends InterstitialAdLoadCallback {
    public final int mode;
    /**
     * Its class must match mode, because each branch casts it to a fixed activity class. Any ad
     * loaded through this callback also reaches the activity through this field.
     */
    @NonNull public final Activity activity;

    public AdLoadCallback(@NonNull Activity activity, int mode) {
        super();
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onAdLoaded(@NonNull InterstitialAd ad) {
        switch (mode) {
            case 0:
                ((AjizaActivity) activity).interstitialAd = ad;
                ((AjizaActivity) activity).interstitialAd.setFullScreenContentCallback(new AdFullScreenCallback(this, 0));
                break;
            case 1:
                ((CapitulosCoranActivity) activity).interstitialAd = ad;
                ((CapitulosCoranActivity) activity).interstitialAd.setFullScreenContentCallback(new AdFullScreenCallback(this, 1));
                break;
            default:
                ((CoranActivity) activity).interstitialAd = ad;
                ((CoranActivity) activity).interstitialAd.setFullScreenContentCallback(new AdFullScreenCallback(this, 2));
        }
    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError adError) {
        switch (mode) {
            case 0:
                // Handle the error.
                ((AjizaActivity) activity).interstitialAd = null;
                break;
            case 1:
                ((CapitulosCoranActivity) activity).interstitialAd = null;
                break;
            default:
                ((CoranActivity) activity).interstitialAd = null;
        }
    }
}
