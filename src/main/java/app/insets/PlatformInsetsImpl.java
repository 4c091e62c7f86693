/*
 * Wraps one framework WindowInsets that subclasses read directly, answering queries from it and
 * turning each consume or inset call into a new WindowInsetsCompat around the framework's result.
 * getStableInsets and getSystemWindowInsets return consumed copies, while the edge values come
 * from getSystemInsets (system window insets) and getInsetsIgnoringVisibility (stable insets).
 */
package app.insets;

import android.view.WindowInsets;

import geometry.InsetValues;

/**
 * Insets backed by the framework's {@link WindowInsets}.
 */
@SuppressWarnings("deprecation")
public abstract class PlatformInsetsImpl extends InsetsImpl {
    public final WindowInsets platformInsets;

    public PlatformInsetsImpl(WindowInsetsCompat host, WindowInsets platformInsets) {
        super(host);
        this.platformInsets = platformInsets;
    }

    @Override
    public boolean isRound() {
        return platformInsets.isRound();
    }

    @Override
    public boolean isConsumed() {
        return platformInsets.isConsumed();
    }

    @Override
    public InsetValues getSystemInsets() {
        return InsetValues.of(platformInsets.getSystemWindowInsetLeft(), platformInsets.getSystemWindowInsetTop(),
                platformInsets.getSystemWindowInsetRight(), platformInsets.getSystemWindowInsetBottom());
    }

    /**
     * Stable insets are the framework's insets as if the system bars were shown, which is why they
     * serve for ignoring visibility.
     */
    @Override
    public InsetValues getInsetsIgnoringVisibility() {
        return InsetValues.of(platformInsets.getStableInsetLeft(), platformInsets.getStableInsetTop(),
                platformInsets.getStableInsetRight(), platformInsets.getStableInsetBottom());
    }

    /**
     * These insets with the stable insets consumed.
     */
    @Override
    public WindowInsetsCompat getStableInsets() {
        return new WindowInsetsCompat(platformInsets.consumeStableInsets());
    }

    /**
     * These insets with the system window insets consumed.
     */
    @Override
    public WindowInsetsCompat getSystemWindowInsets() {
        return new WindowInsetsCompat(platformInsets.consumeSystemWindowInsets());
    }

    /**
     * These insets with the system window insets reduced by the given amounts, none below zero.
     */
    @Override
    public WindowInsetsCompat inset(int left, int top, int right, int bottom) {
        // Example: system insets 0, 60, 0, 100 less 0, 20, 0, 30 give 0, 40, 0, 70, which replace
        // the system window insets while the other kinds of insets stay as they were.
        InsetValues system = WindowInsetsCompat.subtractInsets(getSystemInsets(), left, top, right, bottom);
        return new WindowInsetsCompat(platformInsets.replaceSystemWindowInsets(system.left, system.top, system.right, system.bottom));
    }
}
