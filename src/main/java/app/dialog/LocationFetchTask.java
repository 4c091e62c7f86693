/*
 * AsyncTask that looks up the device position from a web service and then shows nearby cities in
 * the settings activity. onPreExecute opens a non-cancelable progress dialog and, when the
 * activity has a timeout handler, schedules its message 0; doInBackground downloads and parses the
 * JSON reply into result, leaving null on any failure; onPostExecute closes the dialog, removes
 * the pending timeout and copies lat and lon into the activity. State is shared through the
 * activity's locationTask, progressDialog, locationTimeoutHandler, latitude and longitude fields,
 * and the result is ignored unless locationTask is set and not cancelled.
 */
package app.dialog;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.WindowManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dalbevex.android.coranfrancais.AjustesActivity;
import com.dalbevex.android.coranfrancais.R;

import app.prayer.AppConstants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

public final class LocationFetchTask extends AsyncTask<Void, Void, Void> {
    public final AjustesActivity activity;
    public JsonObject result;

    public LocationFetchTask(final AjustesActivity activity) {
        this.activity = activity;
    }

    /**
     * Reads the whole response body into a string in 1024-char chunks, using the platform default
     * charset; the reader is closed in finally even when reading fails, and IO errors propagate to
     * the caller.
     */
    public static String readUrl(final String address) throws IOException {
        BufferedReader bufferedReader = null;
        try {
            final URL url = new URL(address);
            bufferedReader = new BufferedReader(new InputStreamReader(url.openStream()));
            final StringBuffer sb = new StringBuffer();
            final char[] buffer = new char[1024];
            int read;
            do {
                read = bufferedReader.read(buffer);
                if (read != -1) {
                    sb.append(buffer, 0, read);
                }
            } while (read != -1);
            return sb.toString();
        }
        finally {
            if (bufferedReader != null) {
                bufferedReader.close();
            }
        }
    }

    @Override
    public final Void doInBackground(final Void... params) {
        try {
            // A reply that is not a JSON object makes the cast throw, which is caught below like a
            // network failure.
            this.result = (JsonObject)new JsonParser().parse(readUrl(AppConstants.LOCATION_URL));
            return null;
        }
        catch (final Exception ex) {
            this.result = null;
            ex.printStackTrace();
            return null;
        }
    }

    @Override
    public final void onPostExecute(final Void unused) {
        // Skips all updates when the activity has no task or it was cancelled, so no dialog is
        // closed and no coordinate changes.
        if (activity.locationTask == null || activity.locationTask.isCancelled()) {
            return;
        }
        if (activity.progressDialog != null) {
            activity.progressDialog.cancel();
        }
        // Removing message 0 stops the timeout handler from dismissing a dialog later.
        if (activity.locationTimeoutHandler != null) {
            activity.locationTimeoutHandler.removeMessages(0);
        }
        try {
            if (this.result != null) {
                activity.latitude = this.result.get("lat").getAsDouble();
                activity.longitude = this.result.get("lon").getAsDouble();
            }
            // -1 marks an unknown coordinate; after a failed lookup the previous values stay, and
            // nearby cities are shown only when both are known.
            if (activity.latitude != -1L && activity.longitude != -1L) {
                AjustesActivity.showNearbyCities(activity, activity.latitude, activity.longitude);
            }
        }
        catch (final Exception ex) {
            // A missing lat or lon field, or a failure while showing cities, resets both
            // coordinates to -1.
            activity.latitude = -1L;
            activity.longitude = -1L;
            ex.printStackTrace();
        }
        super.onPostExecute(unused);
    }

    @Override
    public final void onPreExecute() {
        // Keeps the screen on during the lookup.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        try {
            (activity.progressDialog = new ProgressDialog(activity)).setTitle(activity.getString(R.string.gettinglocation));
            activity.progressDialog.setMessage(activity.getString(R.string.pleasewait));
            activity.progressDialog.setCanceledOnTouchOutside(false);
            activity.progressDialog.setIndeterminate(true);
            activity.progressDialog.setCancelable(false);
            activity.progressDialog.setOnCancelListener(new ProgressCancelListener(this, 1));
            // The handler dismisses the dialog if the lookup takes too long
            if (activity.progressDialog != null && activity.locationTimeoutHandler != null) {
                activity.locationTimeoutHandler.sendEmptyMessageDelayed(0, AppConstants.LOCATION_TIMEOUT_MS);
                // The timeout is scheduled even when the activity is finishing; only showing the
                // dialog is skipped.
                if (!activity.isFinishing()) {
                    activity.progressDialog.show();
                }
            }
        }
        catch (final Exception ex) {
        }
        // Dialog setup errors are ignored above, so the lookup still runs without a dialog.
        super.onPreExecute();
    }
}
