/*
 * Handles button and list-item presses for the dialogs of FavoritosActivity, with mode telling
 * which dialog the listener serves. Mode 0 opens the store page of the app that
 * AppConstants.APP_ID_PRO names, mode 1 clears the favourite flag on every stored verse, and mode
 * 2 opens the activity's pro dialog. Every other mode acts on the single verse held at index 0 of
 * the activity's verseIds and chapterIds arrays. Outcomes are reported through the activity's
 * toasts and its loadFavorites reload.
 */
package app.dialog;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.dalbevex.android.coranfrancais.FavoritosActivity;
import com.dalbevex.android.coranfrancais.R;

import app.prayer.AppConstants;
import app.prayer.AppUtils;

public final class FavoritesDialogListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final FavoritosActivity activity;
    public FavoritesDialogListener(final FavoritosActivity activity, final int mode) { this.mode = mode; this.activity = activity; }
    /**
     * Modes 0 to 2 ignore position, so any button of their dialog runs the action. In the verse
     * mode it selects the row, and negative button constants match no branch.
     */
    @Override
    public void onClick(final DialogInterface dialog, final int position) {
        switch(mode) {
            case 0: {
                try {
                    activity.startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + AppConstants.APP_ID_PRO)));
                } catch (final Exception e) {
                    // Fall back to the web store when no market app handles the link.
                    try {
                        // This link is bound to the com.android.vending package; if starting it
                        // also fails, the toast below ends the handler without throwing.
                        final Intent intent = new Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(
                                        "https://play.google.com/store/apps/details?id=" + AppConstants.APP_ID_PRO));
                        intent.setPackage("com.android.vending");
                        activity.startActivity(intent);
                    } catch (final Exception inner) {
                        activity.showToast(activity.getString(R.string.errorBusqueda));
                    }
                }
                break;
            }
            case 1:{
                AppUtils.openDatabase(activity.getApplicationContext());
                // Sets favorito to 0 on every versiculos row where it is not already 0, after the
                // database has been opened.
                final ContentValues values = new ContentValues();
                values.put("favorito", 0);
                ((SQLiteDatabase) AppUtils.queries.database).update("versiculos", values, "favorito!=0", null);
                activity.showToast(activity.getString(R.string.favoritoseliminados));
                activity.loadFavorites();
                break;
            }
            case 2: {
                activity.createProDialog().show();
                break;
            }
            default: {
                final int[] versesIds = activity.verseIds;
                final int[] chaptersIds = activity.chapterIds;
                if (position == 0) {
                    // isFavorite[0] picks the direction, so true removes and false adds; a false
                    // result from either call shows the limit dialog instead of a toast.
                    if (activity.isFavorite[0]) {
                        if (!AppUtils.removeFavorite(chaptersIds[0], activity.getBaseContext(), versesIds[0])) {
                            FavoritosActivity.createLimitDialog(activity).show();
                        } else {
                            activity.showToast(activity.getString(R.string.favoritoeliminado));
                        }
                    } else {
                         if (!AppUtils.addFavorite(chaptersIds[0], activity.getBaseContext(), versesIds[0])) {
                            FavoritosActivity.createLimitDialog(activity).show();
                        } else {
                            activity.showToast(activity.getString(R.string.favoritoagregado));
                        }
                    }
                    // These run on every toggle, including when the limit dialog was shown.
                    activity.loadFavorites();
                    dialog.dismiss();
                }
                // Row 1 copies the verse text and leaves the dialog open.
                if (position == 1) {
                    AppUtils.copyToClipboard(activity, AppUtils.getVerseText(
                            chaptersIds[0],
                            versesIds[0],
                            false,
                            activity));
                }
                if (position == 2) {
                    final int chapterId = chaptersIds[0];
                    final int verseId = versesIds[0];
                    // Shares the verse as plain text through a chooser titled with the enviara
                    // string.
                    final Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT, AppUtils
                            .getVerseText(chapterId, verseId, false, activity));
                    intent.setType("text/plain");
                    activity.startActivity(Intent.createChooser(intent, activity
                            .getString(R.string.enviara)));
                    dialog.dismiss();
                }
                if (position == 3) {
                    dialog.dismiss();
                }
            }
        }
    }
}
