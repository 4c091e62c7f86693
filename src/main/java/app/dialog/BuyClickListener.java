package app.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import app.prayer.AppConstants;
import com.dalbevex.android.coranfrancais.R;
import com.dalbevex.android.coranfrancais.VersiculosTemaActivity;

/**
 * Purchase buttons of VersiculosTemaActivity: action 0 (the favourites limit dialog) shows the pro
 * dialog, any other action opens the store page for APP_ID_PRO.
 */
public final class BuyClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final VersiculosTemaActivity activity;

    public BuyClickListener(final VersiculosTemaActivity activity, final int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        switch (action) {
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
                        activity.showToast(activity.getString(R.string.errorBusqueda));
                    }
                }
        }
    }
}
