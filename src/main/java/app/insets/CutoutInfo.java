package app.insets;

import android.view.DisplayCutout;

/**
 * The display cutout of a set of insets, compared by the platform cutout it wraps.
 */
public final class CutoutInfo {
    public final DisplayCutout cutout;

    /**
     * The cutout must not be null: equals and hashCode call it without a null check.
     */
    public CutoutInfo(DisplayCutout cutout) {
        this.cutout = cutout;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CutoutInfo)) return false;
        // Two wrappers are equal when the framework cutouts are equal, whichever instances hold
        // them.
        return cutout.equals(((CutoutInfo) o).cutout);
    }

    @Override
    public int hashCode() {
        return cutout.hashCode();
    }
}
