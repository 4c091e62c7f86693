/*
 * Closes a PopupWindow when a touch lands outside it, acting as the touch interceptor that
 * ActivityHolder installs on each menu popup. onTouch looks only at the event action:
 * ACTION_OUTSIDE dismisses the popup and reports the event consumed, and every other action
 * returns false so the popup window goes on dispatching it to its content. The mode number picks a
 * switch branch, but all branches, default included, run the same test.
 */
package app.dialog;

import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Each instance serves one popup and holds no other state; ActivityHolder passes the mode of the
 * branch that built the popup, or 10 from its default branch.
 */
public final class DismissOnTouchListener implements View.OnTouchListener
{
    /**
     * Selects the branch in onTouch; values outside 0 to 9 reach default.
     */
    public final int mode;
    /**
     * The popup that an outside touch dismisses.
     */
    public final PopupWindow popupWindow;
    public DismissOnTouchListener(
            final PopupWindow popupWindow,
            final int mode)
    {
        this.mode = mode;
        this.popupWindow = popupWindow;
    }
    /**
     * Returns true only for ACTION_OUTSIDE. For example, a tap on the activity below the menu
     * arrives as ACTION_OUTSIDE, so the popup is dismissed and true is returned, while a tap on a
     * menu row starts with ACTION_DOWN, returns false and reaches the list.
     */
    @Override
    public boolean onTouch(
            final View v, 
            final MotionEvent event)
    {
        // Every mode closes the popup when the touch lands outside of it.
        switch(this.mode) {
            // The view argument is never read; in every branch only event.getAction() decides the
            // result.
            case 0: {
                boolean handled;
                if ((event.getAction() == MotionEvent.ACTION_OUTSIDE)) {
                    popupWindow.dismiss();
                    handled = true;
                } else
                    handled = false;
                return handled;
            }
            case 1: {
                boolean handled;
                if ((event.getAction() == MotionEvent.ACTION_OUTSIDE)) {
                    popupWindow.dismiss();
                    handled = true;
                } else
                    handled = false;
                return handled;
            }
            case 2: {
                boolean handled;
                if ((event.getAction() == MotionEvent.ACTION_OUTSIDE)) {
                    popupWindow.dismiss();
                    handled = true;
                } else
                    handled = false;
                return handled;
            }
            case 3: {
                boolean handled;
                if ((event.getAction() == MotionEvent.ACTION_OUTSIDE)) {
                    popupWindow.dismiss();
                    handled = true;
                } else
                    handled = false;
                return handled;
            }
            case 4: {
                boolean handled;
                if ((event.getAction() == MotionEvent.ACTION_OUTSIDE)) {
                    popupWindow.dismiss();
                    handled = true;
                } else
                    handled = false;
                return handled;
            }
            case 5: {
                boolean handled;
                if ((event.getAction() == MotionEvent.ACTION_OUTSIDE)) {
                    popupWindow.dismiss();
                    handled = true;
                } else
                    handled = false;
                return handled;
            }
            case 6: {
                boolean handled;
                if ((event.getAction() == MotionEvent.ACTION_OUTSIDE)) {
                    popupWindow.dismiss();
                    handled = true;
                } else
                    handled = false;
                return handled;
            }
            case 7: {
                boolean handled;
                if ((event.getAction() == MotionEvent.ACTION_OUTSIDE)) {
                    popupWindow.dismiss();
                    handled = true;
                } else
                    handled = false;
                return handled;
            }
            case 8: {
                boolean handled;
                if ((event.getAction() == MotionEvent.ACTION_OUTSIDE)) {
                    popupWindow.dismiss();
                    handled = true;
                } else
                    handled = false;
                return handled;
            }
            case 9: {
                boolean handled;
                if ((event.getAction() == MotionEvent.ACTION_OUTSIDE)) {
                    popupWindow.dismiss();
                    handled = true;
                } else
                    handled = false;
                return handled;
            }
            default: {
                boolean handled;
                if ((event.getAction() == MotionEvent.ACTION_OUTSIDE)) {
                    popupWindow.dismiss();
                    handled = true;
                } else
                    handled = false;
                return handled;
            }
        }
    }
}
