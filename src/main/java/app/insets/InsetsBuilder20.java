package app.insets;

/**
 * Builds insets below API 29: insets with nothing in them.
 */
public class InsetsBuilder20 {
    public WindowInsetsCompat build() {
        // Below API 29 nothing can be set, so each call returns a new empty instance.
        return new WindowInsetsCompat();
    }
}
