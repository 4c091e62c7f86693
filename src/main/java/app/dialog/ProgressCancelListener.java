package app.dialog;

import android.content.DialogInterface;

import com.dalbevex.android.coranfrancais.CoranActivity;

/**
 * The app's own cancel listener for two waiting dialogs. mode 1: the
 * location lookup of the settings screen (owner LocationFetchTask): stops the task and its
 * timeout; 5: the consent wait of the main screen (owner CoranActivity): drops the timeout.
 */
public final class ProgressCancelListener implements DialogInterface.OnCancelListener {
    public final int mode;
    public final Object owner;

    public ProgressCancelListener(Object owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        switch (mode) {
            case 1:
                LocationFetchTask task = (LocationFetchTask) owner;
                try {
                    // Cancelling the task may interrupt its thread.
                    task.cancel(true);
                    task.activity.locationTimeoutHandler.removeMessages(0);
                    // The handler is set to null so that no pending timeout is assumed later. Any
                    // exception, such as a null handler, is ignored so the cancel always
                    // completes.
                    task.activity.locationTimeoutHandler = null;
                } catch (Exception e) {
                }
                break;
            case 5:
                CoranActivity activity = (CoranActivity) owner;
                try {
                    // A null token removes every pending message and callback of the consent
                    // handler.
                    activity.handlerUMP.removeCallbacksAndMessages(null);
                    activity.handlerUMP = null;
                } catch (Exception e) {
                }
                break;
        }
    }
}
