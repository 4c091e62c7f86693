package popup;

import android.os.Handler;
import android.os.Looper;
import android.widget.PopupWindow;

/**
 * A popup with the handler and the runnable that hide it when a press is held inside it
 * (ScrollTouchListener with any action other than 0).
 */
public final class PopupHolder {
    public final PopupWindow popupWindow;
    public final Handler handler;
    public final HideRunnable hideRunnable;

    public PopupHolder(PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
        // The handler is bound to the main looper whatever thread builds the holder. Keeping a
        // single runnable lets removeCallbacks cancel a pending hide.
        this.handler = new Handler(Looper.getMainLooper());
        this.hideRunnable = new HideRunnable(popupWindow);
    }
}
