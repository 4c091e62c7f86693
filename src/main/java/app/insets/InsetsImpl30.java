package app.insets;

import android.view.WindowInsets;

/**
 * Platform-backed insets from API 30.
 */
public class InsetsImpl30 extends InsetsImpl29 {
    /**
     * The framework's fully consumed insets.
     */
    public static final WindowInsetsCompat CONSUMED = new WindowInsetsCompat(WindowInsets.CONSUMED);

    /**
     * Adds nothing over API 29; CONSUMED wraps the framework's own consumed instance.
     */
    public InsetsImpl30(WindowInsetsCompat host, WindowInsets platformInsets) {
        super(host, platformInsets);
    }
}
