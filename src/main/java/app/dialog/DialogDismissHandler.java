/*
 * Handler on a given Looper that closes a progress dialog when any message arrives, ignoring the
 * message contents. The action code picks the activity type it casts to: 0 means the settings
 * activity, where LocationFetchTask schedules message 0 as a lookup timeout and removes it once
 * the lookup ends; any other value means the verse search activity, which also reveals its
 * no-results text. Each branch does nothing when the dialog field is null.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.dalbevex.android.coranfrancais.AjustesActivity;
import com.dalbevex.android.coranfrancais.BusquedaVersiculosActivity;
import com.dalbevex.android.coranfrancais.R;

public final class DialogDismissHandler extends Handler {
    public final int action;
    public final Activity activity;

    public DialogDismissHandler(final Activity activity, final Looper looper, final int action) {
        super(looper);
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void handleMessage(final Message message) {
        switch (this.action) {
            default: {
                // The cast throws ClassCastException if the activity given is not the search
                // activity.
                final BusquedaVersiculosActivity busquedaVersiculosActivity = (BusquedaVersiculosActivity)this.activity;
                if (busquedaVersiculosActivity.progressDialog != null) {
                    busquedaVersiculosActivity.findViewById(R.id.textoNoResultadosFavoritosBusqueda).setVisibility(View.VISIBLE);
                    busquedaVersiculosActivity.progressDialog.dismiss();
                }
                return;
            }
            case 0: {
                final Dialog progressDialog = ((AjustesActivity)this.activity).progressDialog;
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                return;
            }
        }
    }
}
