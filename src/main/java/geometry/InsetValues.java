/*
 * Holds four pixel insets as an immutable value. The factory returns the shared NONE instance for
 * all-zero input, so zero insets cost no new object. Equals and hashCode both use the four fields,
 * so any two instances with the same values are equal and hash alike.
 */
package geometry;

/**
 * An immutable set of four pixel insets, compared by value.
 */
public final class InsetValues {
    public static final InsetValues NONE = new InsetValues(0, 0, 0, 0);
    public final int left;
    public final int top;
    public final int right;
    public final int bottom;

    private InsetValues(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * Returns the insets with these values; all four zero give NONE.
     */
    public static InsetValues of(int left, int top, int right, int bottom) {
        if (left == 0 && top == 0 && right == 0 && bottom == 0) {
            return NONE;
        }
        return new InsetValues(left, top, right, bottom);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof InsetValues)) return false;
        InsetValues other = (InsetValues) o;
        return left == other.left && top == other.top && right == other.right && bottom == other.bottom;
    }

    @Override
    public int hashCode() {
        // Example: (1, 2, 3, 4) gives ((1*31+2)*31+3)*31+4 = 31810; large values simply wrap
        // around in int arithmetic.
        return ((left * 31 + top) * 31 + right) * 31 + bottom;
    }
}
