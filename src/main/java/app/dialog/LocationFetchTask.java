package app.dialog;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dalbevex.android.coranfrancais.AjustesActivity;
import com.dalbevex.android.coranfrancais.R;

import app.prayer.AppConstants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

/**
 * Fetches the location as JSON on a background thread and shows the nearby cities.
 */
public final class LocationFetchTask extends AsyncTask<Void, Void, Void> {
    public final AjustesActivity activity;
    public JsonObject result;

    public LocationFetchTask(final AjustesActivity activity) {
        this.activity = activity;
    }

    public static String readUrl(final String address) throws IOException {
        BufferedReader bufferedReader = null;
        try {
            final URL url = new URL(address);
            bufferedReader = new BufferedReader(new InputStreamReader(url.openStream()));
            final StringBuffer sb = new StringBuffer();
            final char[] array = new char[1024];
            int read;
            // Reads in 1024-char blocks until the stream ends.
            do {
                read = bufferedReader.read(array);
                if (read != -1) {
                    sb.append(array, 0, read);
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
    public final Void doInBackground(final Void... array) {
        try {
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
    public final void onPostExecute(final Void void1) {
        final AjustesActivity a = this.activity;
        // Results are dropped when the task was cancelled or cleared.
        if (a.locationTask == null || a.locationTask.isCancelled()) {
            return;
        }
        if (a.progressDialog != null) {
            a.progressDialog.cancel();
        }
        if (a.locationTimeoutHandler != null) {
            // The pending timeout message is removed so it does not fire after the result arrives.
            a.locationTimeoutHandler.removeMessages(0);
        }
        try {
            if (this.result != null) {
                a.latitude = this.result.get("lat").getAsDouble();
                a.longitude = this.result.get("lon").getAsDouble();
            }
            // -1 marks unknown coordinates; nearby cities are shown only when both are known.
            if (a.latitude != -1L && a.longitude != -1L) {
                AjustesActivity.showNearbyCities(a, a.latitude, a.longitude);
            }
        }
        catch (final Exception ex) {
            // A parsing error resets both values to unknown.
            a.latitude = -1L;
            a.longitude = -1L;
            ex.printStackTrace();
        }
        super.onPostExecute(void1);
    }

    @Override
    public final void onPreExecute() {
        final AjustesActivity a = this.activity;
        // 128 is FLAG_KEEP_SCREEN_ON, keeping the screen on during the lookup.
        a.getWindow().addFlags(128);
        try {
            (a.progressDialog = new ProgressDialog(a)).setTitle(a.getString(R.string.gettinglocation));
            a.progressDialog.setMessage(a.getString(R.string.pleasewait));
            a.progressDialog.setCanceledOnTouchOutside(false);
            a.progressDialog.setIndeterminate(true);
            a.progressDialog.setCancelable(false);
            a.progressDialog.setOnCancelListener(new ProgressCancelListener(this, 1));
            // The handler dismisses the dialog if the lookup takes too long
            if (a.progressDialog != null && a.locationTimeoutHandler != null) {
                a.locationTimeoutHandler.sendEmptyMessageDelayed(0, AppConstants.LOCATION_TIMEOUT_MS);
                // The dialog is not shown over a finishing activity.
                if (!a.isFinishing()) {
                    a.progressDialog.show();
                }
            }
        }
        catch (final Exception ex) {
        }
        super.onPreExecute();
    }
}
