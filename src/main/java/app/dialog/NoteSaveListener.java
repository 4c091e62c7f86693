/*
 * Saves the text typed into a dialog's EditText as the note of one verse, then rebuilds the verse
 * list so the new note appears. Mode 0 works on VersiculosCapituloActivity, reloading the chapter
 * and keeping the old adapter's playingPosition. Any other mode works on VersiculosJuzActivity and
 * reloads its juz. The refresh steps match NoteDeleteListener's. When AppUtils.saveNote returns
 * false, nothing is refreshed and the dialog is not dismissed here.
 */
package app.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import androidx.annotation.NonNull;

import adapter.VerseListAdapter;
import app.prayer.AppUtils;
import com.dalbevex.android.coranfrancais.R;
import com.dalbevex.android.coranfrancais.VersiculosCapituloActivity;
import com.dalbevex.android.coranfrancais.VersiculosJuzActivity;
import data.Verse;
import data.VerseLoader;

public final class NoteSaveListener implements DialogInterface.OnClickListener {
    public final int mode;
    @NonNull public final Activity activity;
    @NonNull public final ListView listView;
    @NonNull public final Verse note;
    /**
     * Read only at click time, so the saved text is whatever the field holds when the button is
     * pressed. An empty field is passed on as an empty string.
     */
    @NonNull public final EditText editText;

    public NoteSaveListener(@NonNull Activity activity, @NonNull Verse note, @NonNull EditText editText, @NonNull ListView listView, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.note = note;
        this.editText = editText;
        this.listView = listView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:
                VersiculosCapituloActivity chapterActivity = (VersiculosCapituloActivity) activity;

                // The note's chapter and verse form the key, the same pair that NoteDeleteListener
                // uses to remove it.
                if (AppUtils.saveNote(chapterActivity.getApplicationContext(), note.chapter, note.verse, editText.getText().toString())) {
                    chapterActivity.showToast(chapterActivity.getString(R.string.notaguardada));
                    dialog.dismiss();

                    // Update list
                    chapterActivity.setListAdapter(chapterActivity.adapter = new VerseListAdapter(chapterActivity, VerseLoader.getVerses(note.chapter, chapterActivity), chapterActivity.adapter.playingPosition));
                    listView.requestFocus();

                    chapterActivity.refreshListUi();

                    // Go to the verse that has been modified
                    try {
                        // Verse numbers are 1-based and list rows are 0-based, so verse 1 is row
                        // 0. An invalid row is ignored by the catch.
                        listView.setSelection((note.verse)-1);
                    } catch (Exception e) { /* Not valid */ }
                }
                break;
            default:
                VersiculosJuzActivity juzActivity = (VersiculosJuzActivity) activity;

                if (AppUtils.saveNote(juzActivity.getApplicationContext(), note.chapter, note.verse, editText.getText().toString())) {
                    juzActivity.showToast(juzActivity.getString(R.string.notaguardada));
                    dialog.dismiss();

                    // Update list
                    juzActivity.adapter = new VerseListAdapter(true, juzActivity, VerseLoader.getSectionVerses(juzActivity.juz, juzActivity));
                    juzActivity.applyAdapter(juzActivity.adapter);

                    // Go to the verse that has been modified
                    try {
                        // Scrolls to the juz activity's verse field rather than to note.verse.
                        listView.setSelection(juzActivity.verse);
                    } catch (Exception e) { /* Not valid */ }
                }
        }
    }
}
