package app.dialog;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.WindowManager;

import com.dalbevex.android.coranfrancais.CoranActivity;

/**
 * Timeouts of the main screen's background tasks, by mode: 0 gives up the configuration download
 * (ConfigLoadTask), 1 closes the dialog of the data load (DatabaseInitTask), which goes on.
 */
public final class UiHandler extends Handler {
    public final CoranActivity activity;
    public final int mode;

    public UiHandler(final CoranActivity activity, final Looper looper, final int mode) {
        // The dialog and window calls below need the looper of the UI thread.
        super(looper);
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void handleMessage(final Message message) {
        switch (this.mode) {
            case 0: {
                // Cancelling the task keeps its late result from being applied.
                if (activity.mPendingDialog != null && activity.mPendingDialog.isShowing()) {
                    activity.mPendingDialog.dismiss();
                }
                if (activity.mLeerConfigtask != null) {
                    activity.mLeerConfigtask.cancel(true);
                }
                // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so the
                // keep-screen-on flag is cleared here.
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                return;
            }
            default: {
                // Any mode other than 0 only closes the dialog. The load goes on, and its
                // onPostExecute still runs.
                if (activity.mProgressDialog != null && activity.mProgressDialog.isShowing()) {
                    activity.mProgressDialog.dismiss();
                }
            }
        }
    }
}
