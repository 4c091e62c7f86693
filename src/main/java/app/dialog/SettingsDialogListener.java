/*
 * Dialog button listener for the settings activity, with the action code choosing the job and the
 * which argument never read. Code 0 starts a location lookup, code 1 opens a confirmation dialog
 * whose positive button builds this class again with code 2, and any other code, 2 included, opens
 * the store page of the pro app.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.SpannableString;

import com.dalbevex.android.coranfrancais.AjustesActivity;
import com.dalbevex.android.coranfrancais.R;

import ui.MessageRunnable;
import app.prayer.AppConstants;

public final class SettingsDialogListener implements DialogInterface.OnClickListener {
    public final int action;
    public final AjustesActivity activity;

    public SettingsDialogListener(final AjustesActivity ajustesActivity, final int action) {
        this.action = action;
        this.activity = ajustesActivity;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        switch (this.action) {
            default: {
                // The market scheme is tried first; if no app handles it, startActivity throws and
                // the web address is tried with the store package set, and if that fails too an
                // error message is posted to the UI thread.
                try {
                    final Uri uri = Uri.parse("market://details?id=" + AppConstants.APP_ID_PRO);
                    this.activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }
                catch (final Exception ex) {
                    try {
                        final Uri webUri = Uri.parse("https://play.google.com/store/apps/details?id=" + AppConstants.APP_ID_PRO);
                        final Intent intent = new Intent(Intent.ACTION_VIEW, webUri);
                        intent.setPackage("com.android.vending");
                        this.activity.startActivity(intent);
                    }
                    catch (final Exception ex2) {
                        final String message = this.activity.getString(R.string.errorBusqueda);
                        this.activity.runOnUiThread(new MessageRunnable(4, this.activity, message));
                    }
                }
                return;
            }
            case 1: {
                final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this.activity);
                alertDialogBuilder.setTitle(this.activity.getString(R.string.googleplay));
                final SpannableString message = new SpannableString(this.activity.getApplicationContext().getString(R.string.vaaserpro));
                alertDialogBuilder.setMessage(message);
                // Continuing re-enters this listener with code 2, which falls to the default store
                // branch.
                alertDialogBuilder.setPositiveButton(this.activity.getString(R.string.continuar), new SettingsDialogListener(this.activity, 2));
                alertDialogBuilder.setNegativeButton(this.activity.getString(R.string.cancelar), new CancelClickListener(3));
                alertDialogBuilder.create().show();
                return;
            }
            case 0: {
                // The task is stored on the activity before it runs, because its onPostExecute
                // ignores the result when locationTask is null.
                this.activity.locationTask = new LocationFetchTask(this.activity);
                try {
                    // The handler must exist before execute, because onPreExecute only schedules
                    // the timeout and shows the progress dialog when locationTimeoutHandler is set.
                    this.activity.locationTimeoutHandler = new DialogDismissHandler(this.activity, Looper.getMainLooper(), 0);
                    this.activity.locationTask.execute(new Void[0]);
                }
                catch (final Exception ex3) {
                }
                return;
            }
        }
    }
}
