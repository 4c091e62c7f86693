package app.insets;

import android.view.DisplayCutout;
import android.view.WindowInsets;

/**
 * Platform-backed insets from API 28, which adds the display cutout.
 */
public class InsetsImpl28 extends InsetsImpl20 {
    public InsetsImpl28(WindowInsetsCompat host, WindowInsets platformInsets) {
        super(host, platformInsets);
    }

    @Override
    public CutoutInfo getDisplayCutout() {
        // The framework gives null when there is no cutout, and callers get null, not an empty
        // CutoutInfo.
        DisplayCutout cutout = platformInsets.getDisplayCutout();
        return cutout == null ? null : new CutoutInfo(cutout);
    }

    /**
     * These insets with the display cutout consumed.
     */
    @Override
    public WindowInsetsCompat getInsets() {
        // The framework returns a new instance, so the insets held here keep their cutout.
        return new WindowInsetsCompat(platformInsets.consumeDisplayCutout());
    }
}
