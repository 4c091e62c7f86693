package popup;

import android.widget.PopupWindow;

/**
 * Dismisses the popup; ScrollTouchListener posts it 250 ms after a press inside the popup.
 */
public final class HideRunnable implements Runnable {
    public final PopupWindow popupWindow;

    public HideRunnable(PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    @Override
    public void run() {
        // This runs on the main looper through PopupHolder's handler, so the dismiss happens on
        // the UI thread.
        popupWindow.dismiss();
    }
}
