package widget;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.LruCache;

/**
 * Keeps the most recently used colour filters, one per colour and mode. Callers lock on
 * TintHelper.class around each lookup.
 */
public final class ColorFilterCache
{
    /**
     * This holds at most 6 filters. The get-then-put below is not atomic, hence the lock on
     * TintHelper.class.
     */
    private static final LruCache<Long, PorterDuffColorFilter> filters = new LruCache<Long, PorterDuffColorFilter>(6);

    /**
     * Returns the cached filter for this colour and mode, creating it on the first request.
     */
    public static PorterDuffColorFilter getColorFilter(int color, PorterDuff.Mode mode)
    {
        // The mode ordinal goes in the high 32 bits. The mask stops a negative colour such as
        // 0xFF000000 from sign-extending over those bits.
        Long key = ((long) mode.ordinal() << 32) | (color & 0xFFFFFFFFL);
        PorterDuffColorFilter filter = filters.get(key);
        if (filter == null) {
            filter = new PorterDuffColorFilter(color, mode);
            filters.put(key, filter);
        }
        return filter;
    }
}
