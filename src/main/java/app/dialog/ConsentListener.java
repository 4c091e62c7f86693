package app.dialog;

import android.util.Log;

import com.dalbevex.android.coranfrancais.CoranActivity;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

/**
 * A consent or privacy options form was closed: ads are initialised if consent now allows them.
 * mode picks the owner: 0 ConsentUpdateListener (start-up form, also ends the consent wait),
 * 1 MenuItemClickListener (popup "privacy"), 2 ActivityClickListener (petition dialog).
 */
public final class ConsentListener implements ConsentForm.OnConsentFormDismissedListener {
    public final int mode;
    public final Object owner;

    public ConsentListener(Object owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onConsentFormDismissed(FormError formError) {
        // An error is only logged; the check for ads below still runs.
        if (formError != null) Log.w("CONSENT", formError.getErrorCode() + ": " + formError.getMessage());
        CoranActivity activity;
        switch (mode) {
            case 0:
                activity = ((ConsentUpdateListener) owner).activity;
                // cancel() also drops the pending timeout (ProgressCancelListener mode 5).
                if (activity.mProgConsent != null && activity.mProgConsent.isShowing()) activity.mProgConsent.cancel();
                break;
            case 1:
                // The menu listener's listener must be an ActivityHolder whose activity is a
                // CoranActivity.
                activity = (CoranActivity) ((ActivityHolder) ((MenuItemClickListener) owner).listener).activity;
                break;
            default:
                activity = ((ActivityClickListener) owner).activity;
        }
        // Ads are initialised only when consent allows them, in every mode.
        if (UserMessagingPlatform.getConsentInformation(activity).canRequestAds()) activity.initAds();
    }
}
