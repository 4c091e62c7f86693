package widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;

/**
 * View states for tint lists, and colours read from the context's theme.
 */
public final class ThemeColors
{
    /**
     * A negative attribute id matches when that state is absent, so this means not enabled.
     */
    public static final int[] DISABLED_STATE = {-android.R.attr.state_enabled};
    public static final int[] PRESSED_STATE = {android.R.attr.state_pressed};
    public static final int[] FOCUSED_STATE = {android.R.attr.state_focused};
    public static final int[] CHECKED_STATE = {android.R.attr.state_checked};
    public static final int[] ENABLED_STATE = {android.R.attr.state_enabled};

    /**
     * The colour the theme gives the attribute, or 0 when it gives none.
     */
    public static int resolveThemeColor(int attr, Context context)
    {
        TypedArray values = context.obtainStyledAttributes(new int[] {attr});
        try {
            // The finally block recycles the array even if reading the colour throws.
            return values.getColor(0, 0);
        } finally {
            values.recycle();
        }
    }

    /**
     * The colour state list the theme gives the attribute, or null when it gives none.
     */
    public static ColorStateList resolveColorStateList(int attr, Context context)
    {
        TypedArray values = context.obtainStyledAttributes(new int[] {attr});
        try {
            return values.getColorStateList(0);
        } finally {
            values.recycle();
        }
    }

    /**
     * The attribute's theme colour as shown disabled: its alpha scaled by the theme's
     * android:disabledAlpha.
     */
    public static int resolveDisabledColor(int attr, Context context)
    {
        int color = resolveThemeColor(attr, context);
        TypedArray values = context.obtainStyledAttributes(new int[] {android.R.attr.disabledAlpha});
        float disabledAlpha;
        try {
            // The default of 1 keeps the full alpha when the theme has no disabledAlpha.
            disabledAlpha = values.getFloat(0, 1f);
        } finally {
            values.recycle();
        }
        // The unsigned shift gives the alpha as 0 to 255. For example, alpha 255 with 0.3 gives
        // round(76.5) = 77.
        int alpha = Math.round((color >>> 24) * disabledAlpha);
        return (alpha << 24) | (color & 0x00FFFFFF);
    }
}
