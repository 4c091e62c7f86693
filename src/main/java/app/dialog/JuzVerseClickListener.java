/*
 * Handles presses in the dialogs of the juz verse list, choosing behaviour from the action code
 * given at construction. Codes 0 and 2 open the buy-pro dialog, and code 1 opens the store page of
 * the pro app. Any other code treats the press as a choice in the verse options list, where the
 * item index selects favorite toggle, copy, share, note editing or close. The verse acted on is
 * the one held in the activity's selectedChapter[0] and selectedVerse[0].
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import adapter.VerseListAdapter;
import app.prayer.AppConstants;
import app.prayer.AppUtils;
import com.dalbevex.android.coranfrancais.R;
import com.dalbevex.android.coranfrancais.VersiculosJuzActivity;
import data.Verse;
import data.VerseLoader;

public final class JuzVerseClickListener implements DialogInterface.OnClickListener
{
    public final int action;
    public final VersiculosJuzActivity activity;

    public JuzVerseClickListener(VersiculosJuzActivity activity, int action)
    {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        switch (action)
        {
            // Codes 0 and 2 behave the same.
            case 0:
                activity.createBuyProDialog().show();
                break;
            case 1:
                try
                {
                    // The market: scheme is tried first, then the web page bound to the store
                    // package; if both throw, a toast reports the failure.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + AppConstants.APP_ID_PRO)));
                }
                catch (Exception e)
                {
                    try
                    {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + AppConstants.APP_ID_PRO));
                        intent.setPackage("com.android.vending");
                        activity.startActivity(intent);
                    }
                    catch (Exception e2)
                    {
                        activity.showToast(activity.getString(R.string.errorBusqueda));
                    }
                }
                break;
            case 2:
                activity.createBuyProDialog().show();
                break;
            default:
                // Item 0 toggles the favorite state given by isFavorite[0] for the verse in
                // selectedChapter[0] and selectedVerse[0].
                if (which == 0)
                {
                    // isFavorite[0] holds the verse's current state, so this branch removes the
                    // favorite or adds one. A refused add shows the limitation dialog instead of a
                    // toast, and a failed removal shows nothing.
                    if (activity.isFavorite[0])
                    {
                        if (AppUtils.removeFavorite(activity.selectedChapter[0], activity.getApplicationContext(), activity.selectedVerse[0]))
                        {
                            activity.showToast(activity.getString(R.string.favoritoeliminado));
                        }
                    }
                    else
                    {
                        if (!AppUtils.addFavorite(activity.selectedChapter[0], activity.getApplicationContext(), activity.selectedVerse[0]))
                        {
                            VersiculosJuzActivity.createLimitationDialog(activity, true).show();
                        }
                        else
                        {
                            activity.showToast(activity.getString(R.string.favoritoagregado));
                        }
                    }

                    // The adapter is rebuilt from the juz's verses so the list shows the new
                    // favorite state, then the list returns to activity.verse. Any exception from
                    // setSelection is ignored.
                    activity.applyAdapter(new VerseListAdapter(true, activity, VerseLoader.getSectionVerses(activity.juz, activity)));
                    try
                    {
                        activity.listView.setSelection(activity.verse);
                    }
                    catch (Exception e)
                    {
                        // Do nothing
                    }

                    dialog.dismiss();
                }

                // Copying leaves the options dialog open, while every other item dismisses it.
                if (which == 1)
                {
                    AppUtils.copyToClipboard(activity, AppUtils.getVerseText(activity.selectedChapter[0], activity.selectedVerse[0], false, activity));
                }

                if (which == 2)
                {
                    // Sends the verse as plain text through the system chooser.
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT, AppUtils.getVerseText(activity.selectedChapter[0], activity.selectedVerse[0], false, activity));
                    intent.setType("text/plain");
                    activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.enviara)));
                    dialog.dismiss();
                }

                if (which == 3)
                {
                    // Opens a note editor, prefilled with the verse's existing note when that note
                    // is not empty.
                    Verse verse = AppUtils.getVerse(activity.selectedChapter[0], activity, activity.selectedVerse[0]);
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    LayoutInflater inflater = activity.getLayoutInflater();
                    View alertDialogView = inflater.inflate(R.layout.dialogonota, null);
                    builder.setView(alertDialogView);
                    builder.setTitle(activity.getString(R.string.editarnota));
                    ListView listView = activity.listView;
                    EditText note = (EditText) alertDialogView.findViewById(R.id.uname_id);
                    if (verse.note.length() > 0)
                    {
                        if (verse.note != "")
                        {
                            note.setText(verse.note);
                        }
                    }

                    // Save and delete each receive the verse, the list view and mode 1.
                    builder.setPositiveButton(activity.getString(R.string.guardar), new NoteSaveListener(activity, verse, note, listView, 1));
                    builder.setNegativeButton(activity.getString(R.string.eliminar), new NoteDeleteListener(activity, verse, listView, 1));
                    builder.setNeutralButton(activity.getString(R.string.cancelar), new CancelClickListener(26));
                    AlertDialog alert = builder.create();
                    // Outside touches do not close the editor, so a typed note is lost only
                    // through a button or Back.
                    alert.setCanceledOnTouchOutside(false);
                    alert.show();

                    dialog.dismiss();
                }

                // The last item only closes the options list.
                if (which == 4)
                {
                    dialog.dismiss();
                }
                break;
        }
    }
}
