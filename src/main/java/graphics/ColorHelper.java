package graphics;

/**
 * Colour arithmetic on ARGB ints.
 */
public final class ColorHelper
{
    /** color's RGB with baseColor's alpha. */
    public static int setAlpha(int color, int baseColor)
    {
        // For example, color 0x80112233 with baseColor 0xFF000000 gives 0xFF112233.
        return (color & 0x00FFFFFF) | (baseColor & 0xFF000000);
    }
}
