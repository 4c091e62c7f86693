package dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import app.prayer.AppConstants;
import com.dalbevex.android.coranfrancais.BusquedaVersiculosActivity;
import com.dalbevex.android.coranfrancais.R;

/**
 * Click handler for the BusquedaVersiculosActivity purchase dialogs: mode 0 (limit dialog) shows
 * the pro dialog, any other mode opens the store page for APP_ID_PRO.
 */
public final class PurchaseDialogListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final BusquedaVersiculosActivity activity;

    public PurchaseDialogListener(final BusquedaVersiculosActivity activity, final int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        switch (mode) {
            case 0:
                activity.createBuyProDialog().show();
                break;
            default:
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + AppConstants.APP_ID_PRO)));
                } catch (Exception e) {
                    // Same fallback as the other store dialogs: the https page, then a toast.
                    try {
                        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + AppConstants.APP_ID_PRO));
                        intent.setPackage("com.android.vending");
                        activity.startActivity(intent);
                    } catch (Exception e2) {
                        activity.showMessage(activity.getString(R.string.errorBusqueda));
                    }
                }
        }
    }
}
