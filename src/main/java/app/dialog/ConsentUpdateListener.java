package app.dialog;

import android.util.Log;

import com.dalbevex.android.coranfrancais.CoranActivity;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

/**
 * Answer of the consent information update of the main screen: on success the consent form is
 * loaded and shown if required; on failure the consent wait ends.
 */
public final class ConsentUpdateListener implements ConsentInformation.OnConsentInfoUpdateSuccessListener,
        ConsentInformation.OnConsentInfoUpdateFailureListener {
    public final CoranActivity activity;

    public ConsentUpdateListener(CoranActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConsentInfoUpdateSuccess() {
        // The waiting dialog stays up until ConsentListener mode 0 cancels it, or until the
        // timeout closes it.
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, new ConsentListener(this, 0));
    }

    @Override
    public final void onConsentInfoUpdateFailure(FormError formError) {
        // On failure ads are not initialised; the failure is only logged and the wait ends.
        Log.w("CONSENT", formError.getErrorCode() + ": " + formError.getMessage());
        // cancel() also drops the pending timeout (ProgressCancelListener mode 5).
        if (activity.mProgConsent != null && activity.mProgConsent.isShowing()) activity.mProgConsent.cancel();
    }
}
