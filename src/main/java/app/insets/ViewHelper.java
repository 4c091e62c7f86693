package app.insets;

import java.lang.reflect.Field;

/**
 * View state shared by the insets helpers.
 */
public final class ViewHelper {
    /**
     * A cache for a reflected view field. The insets code only reads it, so it stays null.
     */
    public static Field cachedField;
}
