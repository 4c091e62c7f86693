/*
 * Touch listener whose behaviour and target type depend on the action code. With 0 the target is
 * the chapter activity and every event goes to its gesture detector, whose result is returned.
 * With any other value the target is a popup holder, and the listener only times presses on its
 * popup, always returning false so the view still handles the event.
 */
package app.dialog;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.dalbevex.android.coranfrancais.VersiculosCapituloActivity;

import popup.HideRunnable;
import popup.PopupHolder;

public final class ScrollTouchListener implements View.OnTouchListener {
    public final int action;
    public final Object target;

    public ScrollTouchListener(final Object target, final int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final boolean onTouch(final View view, final MotionEvent motionEvent) {
        switch (this.action) {
            case 0: {
                return ((VersiculosCapituloActivity)this.target).gestureDetector.onTouchEvent(motionEvent);
            }
            default: {
                final PopupHolder popupHolder = (PopupHolder) this.target;
                final HideRunnable hideRunnable = popupHolder.hideRunnable;
                final Handler handler = popupHolder.handler;
                final int action = motionEvent.getAction();
                // Coordinates are relative to the touched view and are truncated to int for the
                // bounds test.
                final int touchX = (int)motionEvent.getX();
                final int touchY = (int)motionEvent.getY();
                // A press inside the showing popup schedules the runnable; releasing cancels it
                if (action == MotionEvent.ACTION_DOWN) {
                    final PopupWindow popupWindow = popupHolder.popupWindow;
                    // The press counts only inside the popup's width and height measured from the
                    // view's top-left corner; with a 300 by 200 popup, (299, 10) schedules the
                    // runnable and (300, 10) does not.
                    if (popupWindow != null && popupWindow.isShowing() && touchX >= 0 && touchX < popupHolder.popupWindow.getWidth() && touchY >= 0 && touchY < popupHolder.popupWindow.getHeight()) {
                        handler.postDelayed(hideRunnable, 250L);
                        return false;
                    }
                }
                if (action == MotionEvent.ACTION_UP) {
                    // Because release removes the callback, the runnable fires only if the finger
                    // stays down for 250 ms.
                    handler.removeCallbacks(hideRunnable);
                }
                return false;
            }
        }
    }
}
