/*
 * Deletes a verse's note once the user confirms, then rebuilds the verse list so the removal
 * shows. Mode 0 targets VersiculosCapituloActivity: it reloads the whole chapter and carries over
 * the old adapter's playingPosition. Any other mode targets VersiculosJuzActivity and reloads the
 * verses of its current juz. When AppUtils.deleteNote returns false, nothing is refreshed and the
 * dialog is not dismissed here.
 */
package app.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.ListView;

import androidx.annotation.NonNull;

import adapter.VerseListAdapter;
import app.prayer.AppUtils;
import com.dalbevex.android.coranfrancais.R;
import com.dalbevex.android.coranfrancais.VersiculosCapituloActivity;
import com.dalbevex.android.coranfrancais.VersiculosJuzActivity;
import data.Verse;
import data.VerseLoader;

public final class NoteDeleteListener implements DialogInterface.OnClickListener {
    public final int mode;
    @NonNull public final Activity activity;
    @NonNull public final ListView listView;
    /**
     * Only its chapter and verse are read, as the key of the note to delete.
     */
    @NonNull public final Verse note;

    public NoteDeleteListener(@NonNull Activity activity, @NonNull Verse note, @NonNull ListView listView, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.note = note;
        this.listView = listView;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        switch (mode) {
            case 0:
                VersiculosCapituloActivity chapterActivity = (VersiculosCapituloActivity) activity;

                if (AppUtils.deleteNote(note.chapter, chapterActivity.getApplicationContext(), note.verse)) {
                    chapterActivity.showToast(chapterActivity.getString(R.string.notaborrada));
                    dialog.dismiss();

                    // Update list
                    chapterActivity.setListAdapter(chapterActivity.adapter = new VerseListAdapter(chapterActivity, VerseLoader.getVerses(note.chapter, chapterActivity), chapterActivity.adapter.playingPosition));
                    listView.requestFocus();

                    chapterActivity.refreshListUi();

                    // Go to the verse that has been modified
                    try {
                        // List rows start at 0 and verse numbers at 1, so verse 5 is row 4. The
                        // catch ignores any failure for a row that doesn't exist.
                        listView.setSelection((note.verse)-1);
                    } catch (Exception e) { /* Not valid */ }
                }
                break;
            default:
                VersiculosJuzActivity juzActivity = (VersiculosJuzActivity) activity;

                if (AppUtils.deleteNote(note.chapter, juzActivity.getApplicationContext(), note.verse)) {
                    juzActivity.showToast(juzActivity.getString(R.string.notaborrada));
                    dialog.dismiss();

                    // Update list
                    juzActivity.adapter = new VerseListAdapter(true, juzActivity, VerseLoader.getSectionVerses(juzActivity.juz, juzActivity));
                    juzActivity.applyAdapter(juzActivity.adapter);

                    // Go to the verse that has been modified
                    try {
                        // In juz mode the row comes from the activity's own verse field, not from
                        // note.verse, and no one is subtracted.
                        listView.setSelection(juzActivity.verse);
                    } catch (Exception e) { /* Not valid */ }
                }
        }
    }
}
