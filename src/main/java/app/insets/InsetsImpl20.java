/*
 * Only passes the host and framework insets up to PlatformInsetsImpl and overrides nothing.
 */
package app.insets;

import android.view.WindowInsets;

/**
 * Platform-backed insets below API 28.
 */
public class InsetsImpl20 extends PlatformInsetsImpl {
    public InsetsImpl20(WindowInsetsCompat host, WindowInsets platformInsets) {
        super(host, platformInsets);
    }
}
