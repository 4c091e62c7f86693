package util;

/**
 * Text of two values put together, with nothing between them.
 */
public final class Joiner {
    /**
     * a followed by b, as text.
     */
    public static String join(Object a, Object b) {
        // A null value becomes "null", so join(null, 5) gives "null5".
        return String.valueOf(a) + b;
    }
}
