// Stand-in for the Google User Messaging Platform SDK (not served here and not rebuilt): only what the app calls.
package com.google.android.ump;

/** An error of the consent flow. */
public final class FormError {
    private final int errorCode;
    private final String message;

    public FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
