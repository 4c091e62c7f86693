package common;

import android.graphics.Rect;
import android.view.View;
import android.widget.ScrollView;

/**
 * Posted to a ScrollView of the settings screen: scrolls it so that target (a view anywhere inside
 * it) is at the top. Mode 2 is the notifications header, 3 the swipe sensitivity section; the flag
 * is false at both callers and not read.
 */
public final class Chapter implements Runnable {
    public final ScrollView scroll;
    public final View target;
    public final int mode;
    public final boolean flag;

    public Chapter(ScrollView scroll, View target, int mode, boolean flag) {
        this.scroll = scroll;
        this.target = target;
        this.mode = mode;
        this.flag = flag;
    }

    /**
     * Needs a laid-out view, since before layout the bounds are still empty.
     */
    @Override
    public void run() {
        // The target's bounds in the scroll content's coordinates, through all its parents.
        Rect rect = new Rect();
        target.getDrawingRect(rect);
        scroll.offsetDescendantRectToMyCoords(target, rect);
        // x stays 0. ScrollView clamps the y, so a target near the end stops below the top.
        scroll.scrollTo(0, rect.top);
    }
}
