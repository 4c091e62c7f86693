package app.dialog;

import com.dalbevex.android.coranfrancais.CoranActivity;
import com.google.android.gms.ads.MobileAds;

/**
 * Main screen jobs. mode 0: initialises the ads SDK (run on a background thread),
 * 1: consent wait timeout, closes the waiting dialog if the consent flow never answered.
 */
public final class ActivityRunnable implements Runnable {
    public final int mode;
    public final CoranActivity activity;

    public ActivityRunnable(CoranActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                // Per the class contract, this runs on a background thread.
                MobileAds.initialize(activity);
                break;
            case 1:
                // If the consent flow already closed the dialog, nothing happens here. Modes other
                // than 0 and 1 do nothing.
                if (activity.mProgConsent != null && activity.mProgConsent.isShowing()) activity.mProgConsent.dismiss();
                break;
        }
    }
}
