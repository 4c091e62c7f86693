/*
 * Handles clicks in two NotasActivity dialogs, chosen by mode. Mode 0 is a verse menu that works
 * on the first entries of the activity's chapterIds and verseIds arrays: item 0 copies the verse
 * text, item 1 shares it through a chooser, and item 2 closes the menu. Any other mode ignores the
 * item and opens the store page for the app whose id is APP_ID_PRO.
 */
package app.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;

import app.prayer.AppUtils;
import com.dalbevex.android.coranfrancais.NotasActivity;
import com.dalbevex.android.coranfrancais.R;

public final class NotasDialogListener implements DialogInterface.OnClickListener {
    public final int mode;
    @NonNull public final NotasActivity activity;


    public NotasDialogListener(@NonNull NotasActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int item) {
        switch (mode) {
            case 0:
                if (item == 0) {
                    // Unlike items 1 and 2, copying does not call dismiss here.
                    String copyVerse = AppUtils.getVerseText(activity.chapterIds[0], activity.verseIds[0], true, activity);
                    AppUtils.copyToClipboard(activity, copyVerse);
                }
                // Send
                if (item == 1) {
                    int chapter = activity.chapterIds[0];
                    int verse = activity.verseIds[0];
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT, AppUtils.getVerseText(chapter, verse, true, activity));
                    intent.setType("text/plain");
                    // The chooser offers every app that accepts plain text, under the title from
                    // the enviara string.
                    activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.enviara)));
                    dialog.dismiss();
                }

                // Cancel
                if (item == 2) {
                    dialog.dismiss();
                }
                break;
            default:
                try {
                    // The market scheme needs an app that handles it. If starting the activity
                    // throws, the web URL is tried instead, bound to the store package.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.prayer.AppConstants.APP_ID_PRO)));
                }
                catch (Exception e) {
                    try {
                        Intent pro = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + app.prayer.AppConstants.APP_ID_PRO));
                        pro.setPackage("com.android.vending");
                        activity.startActivity(pro);
                    }
                    catch (Exception ex) {
                        // Reached only when both intents throw, for example when no app handles
                        // the web URL for that package.
                        activity.showToast(activity.getString(R.string.errorBusqueda));
                    }
                }
        }
    }
}
