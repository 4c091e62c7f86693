package dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import app.prayer.AppConstants;
import com.dalbevex.android.coranfrancais.BusquedaVersiculosActivity;
import com.dalbevex.android.coranfrancais.R;
import com.dalbevex.android.coranfrancais.VersiculosTemaActivity;

/**
 * Purchase buttons of the pro and limit dialogs. The limit dialogs' "comprar" shows the pro
 * dialog: mode 3 VersiculosTemaActivity, 5 BusquedaVersiculosActivity. Every other mode (0 Ajiza,
 * 1 Capitulos, 2 Temas, 4 VersiculosTema, 6 Busqueda) opens the store page for APP_ID_PRO.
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
        // Modes 3 and 5 come from the limit dialogs and show the pro dialog instead. The return
        // keeps the store page from opening as well.
        switch (mode) {
            case 3:
                ((VersiculosTemaActivity) activity).createBuyProDialog().show();
                return;
            case 5:
                ((BusquedaVersiculosActivity) activity).createBuyProDialog().show();
                return;
        }
        try {
            // When nothing handles the market: scheme, startActivity throws
            // ActivityNotFoundException and the https page is tried next.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + AppConstants.APP_ID_PRO)));
        } catch (Exception e) {
            // Same fallback as the other store dialogs: the https page, then a toast.
            try {
                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + AppConstants.APP_ID_PRO));
                // The https intent goes only to the package set here. If that package cannot take
                // it either, the toast below is shown.
                intent.setPackage("com.android.vending");
                activity.startActivity(intent);
            } catch (Exception e2) {
                Toast.makeText(activity, activity.getString(R.string.errorBusqueda), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
