/*
 * Handles the options list for a verse on the theme verse screen: the item index toggles the
 * favorite, copies, shares or closes. The chapter and verse acted on come from the activity's
 * selectedChapter[0] and selectedVerse[0]. The Verse passed in is used only to find its flat list
 * position through flatPositionOf. The favorite and share actions store that position in
 * verseIndex and set skipNextLoad on the activity.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import app.prayer.AppUtils;
import dialog.PurchaseClickListener;
import com.dalbevex.android.coranfrancais.R;
import com.dalbevex.android.coranfrancais.VersiculosTemaActivity;
import data.Verse;

public final class ThemeVerseClickListener implements DialogInterface.OnClickListener
{
    /**
     * Used only to locate the verse's flat position in the activity's list.
     */
    public final Verse note;
    public final VersiculosTemaActivity activity;

    public ThemeVerseClickListener(VersiculosTemaActivity activity, Verse note)
    {
        this.activity = activity;
        this.note = note;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        if (which == 0)
        {
            // Toggles the favorite for selectedChapter[0] and selectedVerse[0]. verseIndex and
            // skipNextLoad are set before loadVerses() runs.
            activity.verseIndex = activity.flatPositionOf(note);
            activity.skipNextLoad = true;

            // A toast appears only when removeFavorite reports success; a failed removal shows
            // nothing.
            if (activity.isFavorite[0])
            {
                if (AppUtils.removeFavorite(activity.selectedChapter[0], activity.getApplicationContext(), activity.selectedVerse[0]))
                {
                    activity.showToast(activity.getString(R.string.favoritoeliminado));
                }
            }
            else
            {
                // When addFavorite refuses, a limit dialog offers the purchase through
                // PurchaseClickListener mode 3.
                if (!AppUtils.addFavorite(activity.selectedChapter[0], activity.getApplicationContext(), activity.selectedVerse[0]))
                {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
                    alertDialog.setTitle(activity.getString(R.string.limitacion));
                    alertDialog.setMessage(activity.getString(R.string.limitacionfav));
                    alertDialog.setPositiveButton(activity.getString(R.string.comprar), new PurchaseClickListener(activity, 3));
                    alertDialog.setNegativeButton(activity.getString(R.string.cancelar), new DialogCancelClickListener(0));
                    alertDialog.create().show();
                }
                else
                {
                    activity.showToast(activity.getString(R.string.favoritoagregado));
                }
            }

            // The list is reloaded whether or not the favorite changed, after verseIndex and
            // skipNextLoad are set.
            activity.loadVerses();
            dialog.dismiss();
        }

        if (which == 1)
        {
            // Copying leaves the options list open, while every other item dismisses it.
            AppUtils.copyToClipboard(activity, AppUtils.getVerseText(activity.selectedChapter[0], activity.selectedVerse[0], false, activity));
        }

        if (which == 2)
        {
            // The position is recorded before the chooser starts another activity.
            activity.verseIndex = activity.flatPositionOf(note);
            activity.skipNextLoad = true;

            int chapter = activity.selectedChapter[0];
            int verse = activity.selectedVerse[0];
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            String verseText = AppUtils.getVerseText(chapter, verse, false, activity);
            intent.putExtra(Intent.EXTRA_TEXT, verseText);
            intent.setType("text/plain");
            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.enviara)));

            dialog.dismiss();
        }

        if (which == 3)
        {
            dialog.dismiss();
        }
    }
}
