/*
 * Answers the gesture and tappable-element queries straight from the wrapped framework insets,
 * converting each framework Insets to InsetValues through toValues. It also swaps the inherited
 * inset for the framework's own inset call.
 */
package app.insets;

import android.graphics.Insets;
import android.view.WindowInsets;

import geometry.InsetValues;

/**
 * Platform-backed insets from API 29, which adds the gesture and tappable insets.
 */
@SuppressWarnings("deprecation")
public class InsetsImpl29 extends InsetsImpl28 {
    public InsetsImpl29(WindowInsetsCompat host, WindowInsets platformInsets) {
        super(host, platformInsets);
    }

    /**
     * Copies the edges in left, top, right, bottom order.
     */
    static InsetValues toValues(Insets insets) {
        return InsetValues.of(insets.left, insets.top, insets.right, insets.bottom);
    }

    @Override
    public InsetValues getSystemGestureInsets() {
        return toValues(platformInsets.getSystemGestureInsets());
    }

    @Override
    public InsetValues getMandatorySystemGestureInsets() {
        return toValues(platformInsets.getMandatorySystemGestureInsets());
    }

    @Override
    public InsetValues getTappableElementInsets() {
        return toValues(platformInsets.getTappableElementInsets());
    }

    /**
     * Delegates to the framework instead of replacing only the system window insets, as the
     * superclass does.
     */
    @Override
    public WindowInsetsCompat inset(int left, int top, int right, int bottom) {
        return new WindowInsetsCompat(platformInsets.inset(left, top, right, bottom));
    }
}
