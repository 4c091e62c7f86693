// Stand-in for the Google User Messaging Platform SDK (not served here and not rebuilt): only what the app calls.
package com.google.android.ump;

/** A consent form. */
public interface ConsentForm {

    /** Hears that a form was dismissed; formError is null when all went well. */
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
