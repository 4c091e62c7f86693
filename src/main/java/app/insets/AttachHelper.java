/*
 * Answers whether a view is attached to a window, asking the view.
 */
package app.insets;

import android.view.View;

/**
 * Attachment checks for views.
 */
public final class AttachHelper {
    public static boolean isAttachedToWindow(View view) {
        return view.isAttachedToWindow();
    }
}
