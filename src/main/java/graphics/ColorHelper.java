package graphics;

/**
 * Colour arithmetic on ARGB ints.
 */
public final class ColorHelper
{
    /**
     * Composites color over baseColor (source over) and returns the resulting colour, so a
     * translucent highlight keeps the base colour showing through.
     */
    public static int setAlpha(int color, int baseColor)
    {
        int topAlpha = color >>> 24;
        int baseAlpha = baseColor >>> 24;
        int alpha = 0xFF - (((0xFF - baseAlpha) * (0xFF - topAlpha)) / 0xFF);
        int result = alpha << 24;
        for (int shift = 16; shift >= 0; shift -= 8) {
            int top = (color >> shift) & 0xFF;
            int base = (baseColor >> shift) & 0xFF;
            int component = alpha == 0 ? 0 : ((0xFF * top * topAlpha) + (base * baseAlpha * (0xFF - topAlpha))) / (alpha * 0xFF);
            result |= component << shift;
        }
        return result;
    }
}
