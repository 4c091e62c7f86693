package app.insets;

/**
 * Builds insets from API 30; the framework's builder serves as on API 29.
 */
public class InsetsBuilder30 extends InsetsBuilder29 {
}
