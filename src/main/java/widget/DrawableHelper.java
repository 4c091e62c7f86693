package widget;

import android.graphics.drawable.Drawable;

/**
 * Drawable checks for tinting.
 */
public final class DrawableHelper
{
    /**
     * True when the drawable shares a constant state with other drawables from the same resource,
     * so it must be mutated before a colour filter is set on it.
     */
    public static boolean needsMutation(Drawable drawable)
    {
        // A drawable without constant state is not shared, so its filter can be set directly.
        return drawable.getConstantState() != null;
    }
}
