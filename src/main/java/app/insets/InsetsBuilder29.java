package app.insets;

import android.view.WindowInsets;

/**
 * Builds insets from API 29 through the framework's builder.
 */
public class InsetsBuilder29 extends InsetsBuilder20 {
    /**
     * Each builder instance owns one framework builder; set values on it before calling build.
     */
    public final WindowInsets.Builder builder = new WindowInsets.Builder();

    @Override
    public WindowInsetsCompat build() {
        return new WindowInsetsCompat(builder.build());
    }
}
