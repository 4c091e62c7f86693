package app.insets;

import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

import java.util.Objects;

import geometry.InsetValues;
import util.ObjectsHelper;

/**
 * Represents a set of insets that may be applied to a window's content view.
 */
public final class WindowInsetsCompat {
    public final InsetsImpl impl;

    /**
     * Obtain the {@link WindowInsetsCompat} from the {@link WindowInsets}.
     */
    public static WindowInsetsCompat fromWindowInsets(WindowInsets windowInsets, View view) {
        WindowInsetsCompat result = new WindowInsetsCompat(Objects.requireNonNull(windowInsets));
        if (view != null) {
            if (AttachHelper.isAttachedToWindow(view)) {
                result.impl.setRootWindowInsets(RootInsetsHelper.getRootWindowInsets(view));
                result.impl.onViewAttached(view.getRootView());
            }
        }
        return result;
    }

    /**
     * Convert to the framework's {@link WindowInsets}, or null when not backed by one.
     */
    @SuppressWarnings({"deprecation", "RestrictTo"})
    public final WindowInsets toWindowInsets() {
        if (impl instanceof PlatformInsetsImpl) {
            return ((PlatformInsetsImpl) impl).platformInsets;
        } else {
            return null;
        }
    }

    @SuppressWarnings("RestrictTo") public WindowInsetsCompat(WindowInsets windowInsets) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            impl = new InsetsImpl30(this, windowInsets);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            impl = new InsetsImpl29(this, windowInsets);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            impl = new InsetsImpl28(this, windowInsets);
        } else {
            impl = new InsetsImpl20(this, windowInsets);
        }
    }

    /**
     * Constructor for a {@code WindowInsetsCompat} with no insets.
     */
    public WindowInsetsCompat() {
        impl = new InsetsImpl(this);
    }

    /**
     * Inset the insets by delta.
     */
    public static InsetValues subtractInsets(InsetValues insets, int left, int top, int right, int bottom) {
        int l = Math.max(0, insets.left - left);
        int t = Math.max(0, insets.top - top);
        int r = Math.max(0, insets.right - right);
        int b = Math.max(0, insets.bottom - bottom);
        return l == insets.left && t == insets.top && r == insets.right && b == insets.bottom
                ? insets
                : InsetValues.of(l, t, r, b);
    }

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            CONSUMED = InsetsImpl30.CONSUMED;
        } else {
            CONSUMED = InsetsImpl.EMPTY;
        }
    }

    @Override
    public boolean equals(Object t) {
        if (this == t) return true;
        if (!(t instanceof WindowInsetsCompat)) { return false; }
        return ObjectsHelper.areEqual(impl, ((WindowInsetsCompat) t).impl);
    }

    @Override
    public int hashCode() {
        return impl == null ? 0 : impl.hashCode();
    }

    /**
     * Insets with everything consumed.
     */
    public static WindowInsetsCompat CONSUMED;
}
