/*
 * Click listener for the dialogs of the chapter verse screen, where the action code fixed at
 * construction picks the job and which is read only in the default branch. That branch acts on the
 * verse held in the activity's one-element selectedVerse and selectedChapter arrays: favourite
 * toggle with a list rebuild, play, copy, share, note editing or close. Codes 4 and 5 show the pro
 * dialog, 1 opens the pro app's store page, 3 returns to CoranActivity, 2 starts a VerseLoadTask
 * over the chapter's audio addresses, and 0 deletes the chapter's mp3 files.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dalbevex.android.coranfrancais.CoranActivity;
import com.dalbevex.android.coranfrancais.R;
import com.dalbevex.android.coranfrancais.VersiculosCapituloActivity;

import adapter.VerseListAdapter;
import data.Verse;
import data.VerseLoader;
import app.prayer.AppConstants;
import app.prayer.AppUtils;

import java.io.File;
import java.util.ArrayList;

public final class VersesDialogListener implements DialogInterface.OnClickListener {
    public final int action;
    public final VersiculosCapituloActivity activity;

    public VersesDialogListener(final VersiculosCapituloActivity versiculosCapituloActivity, final int action) {
        this.action = action;
        this.activity = versiculosCapituloActivity;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        switch (this.action) {
            default: {
                // Item picked in the options list of the selected verse
                final int[] selectedVerseHolder = activity.selectedVerse;
                final int[] selectedChapterHolder = activity.selectedChapter;
                // Option 0 toggles the favourite: selectedIsFavorite[0] says whether the selected
                // verse is already a favourite, and a false result from addFavorite opens the
                // limit dialog instead of a toast.
                if (which == 0) {
                    if (activity.selectedIsFavorite[0]) {
                        // A failed removal shows no message, but the list is still rebuilt below.
                        if (AppUtils.removeFavorite(selectedChapterHolder[0], activity, selectedVerseHolder[0])) {
                            activity.showToast(activity.getString(R.string.favoritoeliminado));
                        }
                    }
                    else if (!AppUtils.addFavorite(selectedChapterHolder[0], activity, selectedVerseHolder[0])) {
                        VersiculosCapituloActivity.buildLimitDialog(activity, true).show();
                    }
                    else {
                        activity.showToast(activity.getString(R.string.favoritoagregado));
                    }
                    // The new adapter gets freshly loaded verses and the old adapter's playing
                    // position, so the highlight carries over.
                    final ArrayList<Verse> verses = VerseLoader.getVerses(activity.chapter, activity);
                    final int highlightPosition = activity.adapter.playingPosition;
                    activity.setListAdapter(activity.adapter = new VerseListAdapter(activity, verses, highlightPosition));
                    final ListView verseListView = activity.verseListView;
                    verseListView.requestFocus();
                    activity.refreshListUi();
                    try {
                        // activity.verse is 1-based and list rows start at 0, so verse 7 selects
                        // row 6; any exception here is ignored.
                        verseListView.setSelection(activity.verse - 1);
                    }
                    catch (Exception ex) {}
                    dialogInterface.dismiss();
                }
                if (which == 1) {
                    activity.funcionStop(null);
                    // Playback is stopped first and playingVerse[0] is set from activity.verse,
                    // not from selectedVerse, before funcionPlay starts with the selected row's
                    // view.
                    activity.playingVerse[0] = activity.verse;
                    activity.funcionPlay(activity.selectedView);
                }
                if (which == 2) {
                    AppUtils.copyToClipboard(activity, AppUtils.getVerseText(selectedChapterHolder[0], selectedVerseHolder[0], false, activity));
                }
                if (which == 3) {
                    final int chapterNumber = selectedChapterHolder[0];
                    final int verseNumber = selectedVerseHolder[0];
                    final Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT, AppUtils.getVerseText(chapterNumber, verseNumber, false, activity));
                    intent.setType("text/plain");
                    activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.enviara)));
                    dialogInterface.dismiss();
                }
                if (which == 4) {
                    // The verse is fetched again so the dialog shows its current note; only a
                    // non-empty note is put into the field.
                    final Verse noteVerse = AppUtils.getVerse(selectedChapterHolder[0], activity, selectedVerseHolder[0]);
                    final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    final View noteView = activity.getLayoutInflater().inflate(R.layout.dialogonota, null);
                    builder.setView(noteView);
                    builder.setTitle(activity.getString(R.string.editarnota));
                    final EditText editText = (EditText) noteView.findViewById(R.id.uname_id);
                    final ListView verseListView = activity.verseListView;
                    if (noteVerse.note.length() > 0 && noteVerse.note != "") {
                        editText.setText(noteVerse.note);
                    }
                    builder.setPositiveButton(activity.getString(R.string.guardar), new NoteSaveListener(activity, noteVerse, editText, verseListView, 0));
                    builder.setNegativeButton(activity.getString(R.string.eliminar), new NoteDeleteListener(activity, noteVerse, verseListView, 0));
                    builder.setNeutralButton(activity.getString(R.string.cancelar), new CancelClickListener(19));
                    final Dialog dialog = builder.create();
                    // The note dialog cannot be closed by touching outside it.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                    // The options dialog closes after the note dialog is shown.
                    dialogInterface.dismiss();
                }
                // Item 5 only closes the dialog; any other which value reaches break with no
                // effect.
                if (which == 5) {
                    dialogInterface.dismiss();
                    return;
                }
                break;
            }
            case 5: {
                this.activity.buildProDialog().show();
                return;
            }
            case 4: {
                this.activity.buildProDialog().show();
                return;
            }
            case 3: {
                final Bundle extras = new Bundle();
                // The extra is passed under KEY_OPEN_SENSITIVITY for CoranActivity to read.
                extras.putInt(AppConstants.KEY_OPEN_SENSITIVITY, AppConstants.OPEN_SETTINGS_VALUE);
                final Intent intent = new Intent(this.activity, CoranActivity.class);
                intent.putExtras(extras);
                // Clears the activities above an existing CoranActivity instead of stacking a new
                // one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                this.activity.startActivity(intent);
                return;
            }
            case 2: {
                // Starts the background task for the chapter files unless one is already running
                final AsyncTask runningTask = this.activity.verseTask;
                // Only a RUNNING task blocks a new one; a pending or finished task is replaced.
                if (runningTask != null && runningTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
                    return;
                }
                // Storage is checked before the network, and each failed check shows its own toast
                // and stops.
                if (!AppUtils.isSdCardAvailable()) {
                    this.activity.showToast(this.activity.getString(R.string.nosd));
                    return;
                }
                if (!AppUtils.isNetworkAvailable(this.activity.getApplicationContext())) {
                    this.activity.showToast(this.activity.getString(R.string.nointernet));
                    return;
                }
                String serverUrl = AppConstants.AUDIO_URL_BASE;
                // Devices below API level P use the legacy base address instead.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                    serverUrl = AppConstants.AUDIO_URL_BASE_LEGACY;
                }
                final int chapter = this.activity.chapter;
                final String[] urls = AppUtils.getAudioUrls(this.activity.getApplicationContext(), chapter, serverUrl);
                // The task is kept on the activity so the RUNNING check above sees it on the next
                // click.
                this.activity.verseTask = new VerseLoadTask(this.activity, urls, 1);
                this.activity.verseTask.execute(new String[0]);
                return;
            }
            case 1: {
                // Same fallback as the settings store link: market scheme, then the web address
                // with the store package, then an error toast.
                try {
                    final Uri uri = Uri.parse("market://details?id=" + AppConstants.APP_ID_PRO);
                    this.activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }
                catch (final Exception ex) {
                    try {
                        final Uri webUri = Uri.parse("https://play.google.com/store/apps/details?id=" + AppConstants.APP_ID_PRO);
                        final Intent intent = new Intent(Intent.ACTION_VIEW, webUri);
                        intent.setPackage("com.android.vending");
                        this.activity.startActivity(intent);
                    }
                    catch (final Exception ex2) {
                        this.activity.showToast(this.activity.getString(R.string.errorBusqueda));
                    }
                }
                return;
            }
            case 0: {
                // Deletes the chapter's downloaded mp3 files and reports how many were removed
                this.activity.funcionStop(null);
                int deletedCount = 0;
                // Without storage nothing is deleted and the toast reports 0.
                if (AppUtils.isSdCardAvailable()) {
                    for (int size = VerseLoader.getVerses(this.activity.chapter, this.activity).size(), i = 1; i <= size; ++i) {
                        // Names join the three-digit chapter and verse numbers, so chapter 2 verse
                        // 15 is 002015.mp3 in the app's external files folder.
                        final String path = this.activity.getExternalFilesDir(null).getPath() + "/" + String.format(AppUtils.getLocale(), "%03d", this.activity.chapter) + String.format(AppUtils.getLocale(), "%03d", i) + ".mp3";
                        final File file = new File(path);
                        // Absent files and failed deletions are not counted.
                        if (file.isFile() && file.delete()) {
                            ++deletedCount;
                        }
                    }
                }
                // The repeat counter is updated whether or not anything was deleted.
                this.activity.updateRepeatCounter();
                this.activity.showToast(String.format(AppUtils.getLocale(), "%d", deletedCount) + " " + this.activity.getString(R.string.ficherosborrados));
                return;
            }
        }
    }
}
