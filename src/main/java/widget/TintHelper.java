package widget;

import android.graphics.PorterDuff;

/**
 * Tinting defaults. Users of ColorFilterCache lock on this class.
 */
public final class TintHelper
{
    /** The blend mode a tint uses when none is given: the tint colour drawn in the drawable's shape. */
    public static final PorterDuff.Mode DEFAULT_MODE = PorterDuff.Mode.SRC_IN;
}
