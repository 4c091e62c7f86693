package app.insets;

import android.view.View;
import android.view.WindowInsets;

/**
 * Reads the insets dispatched to a view's root.
 */
public final class RootInsetsHelper {
    /**
     * The root insets of the view's window, or null when it has none.
     */
    public static WindowInsetsCompat getRootWindowInsets(View view) {
        // The framework gives null before the view is attached or before insets are dispatched,
        // hence the check.
        WindowInsets rootInsets = view.getRootWindowInsets();
        return rootInsets == null ? null : new WindowInsetsCompat(rootInsets);
    }
}
