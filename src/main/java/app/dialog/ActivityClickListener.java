/*
 * One listener class serves four dialogs of CoranActivity, and the mode given at construction
 * decides what the positive button does. The consent branch passes this object to a
 * ConsentListener with mode 2, which later reads its activity back to start ads. Any mode other
 * than 0 and 3 takes the store branch.
 */
package app.dialog;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.dalbevex.android.coranfrancais.CoranActivity;
import com.dalbevex.android.coranfrancais.R;
import com.google.android.ump.UserMessagingPlatform;

import app.permission.PermissionRequester;
import app.prayer.AppConstants;

/**
 * Positive buttons of the main screen's dialogs. mode 0: consent petition (privacy options form),
 * 1: rate (this app's store page), 2: Pro (the Pro app's store page), 3: notification permission.
 */
public final class ActivityClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final CoranActivity activity;

    public ActivityClickListener(CoranActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:
                // Mode 2 makes ConsentListener cast its owner back to ActivityClickListener to
                // reach the activity.
                UserMessagingPlatform.showPrivacyOptionsForm(activity, new ConsentListener(this, 2));
                break;
            case 3:
                PermissionRequester.requestPermissions(activity, new String[]{Manifest.permission.POST_NOTIFICATIONS});
                break;
            default:
                // Store scheme first, then the Play Store web address, then a message.
                String appId = (mode == 1) ? AppConstants.APP_ID : AppConstants.APP_ID_PRO;
                try {
                    // appId is this app's for mode 1 and the Pro app's otherwise; the market
                    // scheme fails when no app handles it.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId)));
                } catch (Exception e) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appId));
                        // Restricting the intent to the Play Store package makes startActivity
                        // throw if that app is absent, which drops to the message below.
                        intent.setPackage("com.android.vending");
                        activity.startActivity(intent);
                    } catch (Exception e2) {
                        activity.showMessage(activity.getString(R.string.errorBusqueda));
                    }
                }
        }
    }
}
