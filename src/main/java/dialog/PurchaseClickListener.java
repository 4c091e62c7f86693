package dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import app.prayer.AppConstants;
import com.dalbevex.android.coranfrancais.AjizaActivity;
import com.dalbevex.android.coranfrancais.CapitulosCoranActivity;
import com.dalbevex.android.coranfrancais.R;
import com.dalbevex.android.coranfrancais.TemasActivity;

/**
 * "Continuar" of the pro dialog on a list screen: opens the store page for APP_ID_PRO. mode picks
 * the screen that shows the error toast: 0 AjizaActivity, 1 CapitulosCoranActivity, any other
 * value TemasActivity.
 */
public final class PurchaseClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final Activity activity;

    public PurchaseClickListener(final Activity activity, final int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + AppConstants.APP_ID_PRO)));
        } catch (Exception e) {
            // Same fallback as the other store dialogs: the https page, then a toast.
            try {
                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + AppConstants.APP_ID_PRO));
                intent.setPackage("com.android.vending");
                activity.startActivity(intent);
            } catch (Exception e2) {
                final String message = activity.getString(R.string.errorBusqueda);
                switch (mode) {
                    case 0:
                        ((AjizaActivity) activity).showToast(message);
                        break;
                    case 1:
                        ((CapitulosCoranActivity) activity).showMessage(message);
                        break;
                    default:
                        ((TemasActivity) activity).showToast(message);
                }
            }
        }
    }
}
