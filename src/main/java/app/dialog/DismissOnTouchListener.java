package app.dialog;

import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Touch interceptor for a PopupWindow. It is installed with setTouchInterceptor, so it sees each
 * touch before the popup's content view does.
 */
public final class DismissOnTouchListener implements View.OnTouchListener
{
    /**
     * This is stored per instance, but every branch below does the same thing. Any int, including
     * values outside 0..9, gives the same behaviour.
     */
    public final int mode;
    public final PopupWindow popupWindow;
    public DismissOnTouchListener(
            final PopupWindow popupWindow,
            final int mode)
    {
        this.mode = mode;
        this.popupWindow = popupWindow;
    }
    @Override
    public boolean onTouch(
            final View v, 
            final MotionEvent event)
    {
        // Every mode closes the popup when the touch lands outside of it.
        switch(this.mode) {
            // ACTION_OUTSIDE only arrives here because the popup's creator makes it
            // outside-touchable. A tap inside the popup never takes this path.
            case 0: {
                boolean onTouch;
                if ((event.getAction() == MotionEvent.ACTION_OUTSIDE)) {
                    popupWindow.dismiss();
                    // Returning true marks the outside event as handled by the popup once it has
                    // been dismissed.
                    onTouch = true;
                } else
                    onTouch = false;
                // Returning false leaves every other touch to the popup's normal handling, so taps
                // on menu rows still reach the list.
                return onTouch;
            }
            case 1: {
                boolean onTouch;
                if ((event.getAction() == MotionEvent.ACTION_OUTSIDE)) {
                    popupWindow.dismiss();
                    onTouch = true;
                } else
                    onTouch = false;
                return onTouch;
            }
            case 2: {
                boolean onTouch;
                if ((event.getAction() == MotionEvent.ACTION_OUTSIDE)) {
                    popupWindow.dismiss();
                    onTouch = true;
                } else
                    onTouch = false;
                return onTouch;
            }
            case 3: {
                boolean onTouch;
                if ((event.getAction() == MotionEvent.ACTION_OUTSIDE)) {
                    popupWindow.dismiss();
                    onTouch = true;
                } else
                    onTouch = false;
                return onTouch;
            }
            case 4: {
                boolean onTouch;
                if ((event.getAction() == MotionEvent.ACTION_OUTSIDE)) {
                    popupWindow.dismiss();
                    onTouch = true;
                } else
                    onTouch = false;
                return onTouch;
            }
            case 5: {
                boolean onTouch;
                if ((event.getAction() == MotionEvent.ACTION_OUTSIDE)) {
                    popupWindow.dismiss();
                    onTouch = true;
                } else
                    onTouch = false;
                return onTouch;
            }
            case 6: {
                boolean onTouch;
                if ((event.getAction() == MotionEvent.ACTION_OUTSIDE)) {
                    popupWindow.dismiss();
                    onTouch = true;
                } else
                    onTouch = false;
                return onTouch;
            }
            case 7: {
                boolean onTouch;
                if ((event.getAction() == MotionEvent.ACTION_OUTSIDE)) {
                    popupWindow.dismiss();
                    onTouch = true;
                } else
                    onTouch = false;
                return onTouch;
            }
            case 8: {
                boolean onTouch;
                if ((event.getAction() == MotionEvent.ACTION_OUTSIDE)) {
                    popupWindow.dismiss();
                    onTouch = true;
                } else
                    onTouch = false;
                return onTouch;
            }
            case 9: {
                boolean onTouch;
                if ((event.getAction() == MotionEvent.ACTION_OUTSIDE)) {
                    popupWindow.dismiss();
                    onTouch = true;
                } else
                    onTouch = false;
                return onTouch;
            }
            // Any mode other than 0..9 behaves the same as the numbered cases.
            default: {
                boolean onTouch;
                if ((event.getAction() == MotionEvent.ACTION_OUTSIDE)) {
                    popupWindow.dismiss();
                    onTouch = true;
                } else
                    onTouch = false;
                return onTouch;
            }
        }
    }
}
