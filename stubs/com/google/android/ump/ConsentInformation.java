// Stand-in for the Google User Messaging Platform SDK (not served here and not rebuilt): only what the app calls.
package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * The user's consent state. By default consent is not required and ads may be requested; only a
 * test's own call to setState changes that.
 */
public final class ConsentInformation {
    /**
     * The SDK starts UNKNOWN before any update.
     */
    private static int status = ConsentStatus.NOT_REQUIRED;
    private static boolean adsAllowed = true;

    /** Consent status values. */
    public @interface ConsentStatus {
        int UNKNOWN = 0;
        int NOT_REQUIRED = 1;
        int REQUIRED = 2;
    }

    /** Hears that the update succeeded. */
    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    /** Hears that the update failed. */
    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    ConsentInformation() {
    }

    /** For tests: sets the status and whether ads may be requested, from now on. */
    public static void setState(int consentStatus, boolean canRequestAds) {
        status = consentStatus;
        adsAllowed = canRequestAds;
    }

    public int getConsentStatus() {
        return status;
    }

    public boolean canRequestAds() {
        return adsAllowed;
    }

    /** The update always succeeds; success is posted to the main looper. */
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
        // onFailure is never called, unlike in the SDK.
        new Handler(Looper.getMainLooper()).post(onSuccess::onConsentInfoUpdateSuccess);
    }
}
