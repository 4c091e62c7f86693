package util;

import java.util.Arrays;

/**
 * Null-safe equality and hashing for value classes.
 */
public final class ObjectsHelper {
    /**
     * True when both are null or a equals b.
     */
    public static boolean areEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * One hash code over all the values, nulls included.
     */
    public static int hash(Object... values) {
        // Calling with no values gives 1, and a null array gives 0.
        return Arrays.hashCode(values);
    }
}
