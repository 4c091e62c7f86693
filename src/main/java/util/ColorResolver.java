package util;

import android.content.Context;

/**
 * Colour resources as colour values.
 */
public final class ColorResolver {
    /**
     * The colour of the resource, for the context's theme.
     */
    public static int getColor(Context context, int colorRes) {
        // Context.getColor needs API level 23 or later.
        return context.getColor(colorRes);
    }
}
