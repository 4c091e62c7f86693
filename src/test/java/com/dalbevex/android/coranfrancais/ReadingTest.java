/*
 * Robolectric tests that drive the chapter screen VersiculosCapituloActivity through its intent
 * extras, touch flings, the verse long-press dialog, the popup menu and the play, pause, stop,
 * next and previous handlers. start loads the data, opens the screen in touch mode and settles the
 * main looper. The helpers then act as a user would and settle again, so posted work and layout
 * finish before any assertion. For recitation, one-byte files per verse are written to the
 * external files directory and registered with ShadowMediaPlayer as one second long, so idling
 * 1100 ms advances one verse. Download tests wait for verseTask to become null.
 */
package com.dalbevex.android.coranfrancais;

import android.app.ActivityThread;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import app.dialog.VerseLoadTask;
import app.prayer.AppConstants;
import app.prayer.AppUtils;
import data.Verse;
import prefs.PreferenceUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The chapter reading screen: opening, chapter moves, a verse's options, recitation, its popup, Continue. */
public class ReadingTest extends AppTest {

    /** Opens the chapter at the verse with the extras the chapter list, search and Continue give. */
    private static VersiculosCapituloActivity open(int chapter, int verse) throws Exception {
        // get returns the activity once setup and settle have run.
        return start(chapter, verse).get();
    }

    private static ActivityController<VersiculosCapituloActivity> start(int chapter, int verse) throws Exception {
        loadData();
        // "Titre" is later checked as the screen's title; the Arabic name is left empty.
        Intent intent = new Intent(context(), VersiculosCapituloActivity.class)
                .putExtra(AppConstants.KEY_CHAPTER_NUMBER, chapter).putExtra(AppConstants.KEY_VERSE_NUMBER, verse)
                .putExtra(AppConstants.KEY_CHAPTER_NAME, "Titre").putExtra(AppConstants.KEY_CHAPTER_NAME_ARABIC, "");
        // The user comes here by touch (a chapter, a search result, Continue).
        ActivityThread.currentActivityThread().getInstrumentation().setInTouchMode(true);
        // setup takes the activity through create, start and resume to visible.
        ActivityController<VersiculosCapituloActivity> screen = Robolectric.buildActivity(VersiculosCapituloActivity.class, intent).setup();
        settle();
        return screen;
    }

    /** Lets the main looper run, with the frames that lay the screen out. */
    private static void settle() {
        // idleFor advances the looper clock 100 ms and runs every task due in that time, including
        // the frames that lay out the list; a plain idle would not move the clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void press(AlertDialog dialog, int button) {
        // Clicks a button of a dialog, then settles so its effects reach the screen before the
        // next check.
        dialog.getButton(button).performClick();
        settle();
    }

    private static String counter(VersiculosCapituloActivity screen) {
        return ((TextView) screen.findViewById(R.id.textoRep)).getText().toString();
    }

    private static File verseFile(int chapter, int verse) {
        // Chapter and verse are each zero-padded to three digits: chapter 1, verse 5 gives
        // 001005.mp3.
        return new File(context().getExternalFilesDir(null), String.format("%03d%03d.mp3", chapter, verse));
    }

    /** Chapter 1's recitation in place, each verse a second long for the player. */
    private static void recitationOfTheFirstChapter() throws Exception {
        for (int v = 1; v <= 7; v++) {
            // One byte is enough for the file to exist with a nonzero length.
            Files.write(verseFile(1, v).toPath(), new byte[]{1});
            // MediaInfo(1000, 0) makes the shadow player report a 1000 ms duration with no
            // preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(verseFile(1, v).getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
    }

    /** Long-presses the verse's row and picks the option at the given place of its dialog. */
    private static void option(VersiculosCapituloActivity screen, int verse, int item) {
        ListView list = screen.verseListView;
        // Scrolling to the verse first lays out its row; the settle lets that happen before the
        // row is read.
        list.setSelection(verse - 1);
        settle();
        // Calls the listener directly with position and id both verse - 1, as a long press would.
        // In the tests below, items are 0 favourite, 1 play from here, 2 copy, 3 share and 4 note.
        list.getOnItemLongClickListener().onItemLongClick(list, row(screen, verse), verse - 1, verse - 1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        settle();
    }

    /** The shown row of the verse. */
    private static View row(VersiculosCapituloActivity screen, int verse) {
        // The child index is the adapter position minus the first visible position: verse 3 with
        // the first row visible is child 2. Only rows on screen have a child.
        return screen.verseListView.getChildAt(verse - 1 - screen.verseListView.getFirstVisiblePosition());
    }

    private static void fling(View view, float fromX, float toX) {
        // Down, move halfway, up, over 20 ms at a fixed height of 100 px; 300 to 20 moves right to
        // left, and 20 to 300 moves left to right.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 100, 0));
    }

    @Test
    public void opensTheChapterAtTheVerse() throws Exception {
        VersiculosCapituloActivity screen = open(2, 50);
        assertEquals("Titre", ((TextView) screen.findViewById(R.id.textoArribaTodoistaVersiculos)).getText().toString());
        // Chapter 2 has 286 verses; verse 50 sits at position 49.
        assertEquals(286, screen.verseListView.getCount());
        assertEquals(49, screen.verseListView.getFirstVisiblePosition());
        // The counter reads 000 until a verse is played or a recitation is in place.
        assertEquals("000/286", counter(screen));
    }

    @Test
    public void aSwipeMovesToTheNextOrPreviousChapterAfterTheOneTimeHint() throws Exception {
        // Fixes the swipe sensitivity so that a 280 px fling counts.
        PreferenceUtils.getPreferences(context()).edit().putFloat(AppConstants.KEY_SENSITIVITY, AppConstants.SENSITIVITY_DEFAULT).commit();
        VersiculosCapituloActivity screen = open(2, 1);
        // The first fling only shows the one-time hint and stays on chapter 2.
        fling(screen.verseListView, 300, 20);
        assertEquals(2, screen.chapter);
        assertEquals(screen.getString(R.string.firstswipe),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        fling(screen.verseListView, 300, 20);
        assertEquals(3, screen.chapter);
        // Two left-to-right flings go 3 to 2 to 1; chapter 1 has 7 verses.
        fling(screen.verseListView, 20, 300);
        fling(screen.verseListView, 20, 300);
        assertEquals(1, screen.chapter);
        assertEquals(7, screen.verseListView.getCount());
        // Going back from chapter 1 leaves the screen on chapter 1.
        screen.funcionCapAnterior(null);
        assertEquals(1, screen.chapter);
    }

    @Test
    public void theVerseDialogAddsAndRemovesAFavourite() throws Exception {
        VersiculosCapituloActivity screen = open(1, 1);
        // The first item toggles: the first pick adds a favourite, the second removes it.
        option(screen, 3, 0);
        assertEquals(screen.getString(R.string.favoritoagregado), ShadowToast.getTextOfLatestToast());
        assertTrue(AppUtils.isFavorite(1, context(), 3));
        assertEquals(View.VISIBLE, row(screen, 3).findViewById(R.id.row_favorite).getVisibility());
        option(screen, 3, 0);
        assertEquals(screen.getString(R.string.favoritoeliminado), ShadowToast.getTextOfLatestToast());
        assertFalse(AppUtils.isFavorite(1, context(), 3));
    }

    @Test
    public void theVerseDialogAddsEditsAndDeletesANote() throws Exception {
        VersiculosCapituloActivity screen = open(1, 1);
        // Item 4 opens the note dialog, whose edit field is uname_id.
        option(screen, 2, 4);
        AlertDialog note = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) note.findViewById(R.id.uname_id)).setText("ma note");
        press(note, DialogInterface.BUTTON_POSITIVE);
        assertEquals(screen.getString(R.string.notaguardada), ShadowToast.getTextOfLatestToast());
        assertEquals("ma note", ((TextView) row(screen, 2).findViewById(R.id.row_note)).getText().toString());
        option(screen, 2, 4);
        note = ShadowAlertDialog.getLatestAlertDialog();
        // Reopening the dialog fills the field with the saved note.
        assertEquals("ma note", ((EditText) note.findViewById(R.id.uname_id)).getText().toString());
        ((EditText) note.findViewById(R.id.uname_id)).setText("autre note");
        press(note, DialogInterface.BUTTON_POSITIVE);
        assertEquals("autre note", AppUtils.getVerse(1, context(), 2).note);
        option(screen, 2, 4);
        // The negative button deletes the note, which is then stored as an empty string.
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(screen.getString(R.string.notaborrada), ShadowToast.getTextOfLatestToast());
        assertEquals("", AppUtils.getVerse(1, context(), 2).note);
    }

    @Test
    public void theVerseDialogCopiesAndSharesTheVerse() throws Exception {
        VersiculosCapituloActivity screen = open(1, 1);
        // Position 4 holds verse 5.
        String text = ((Verse) screen.verseListView.getItemAtPosition(4)).text;
        option(screen, 5, 2);
        ClipboardManager clipboard = (ClipboardManager) context().getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text ends with the reference "1:5", a newline and the verse text; endsWith
        // lets it start with any prefix.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().endsWith("1:5\n" + text));
        option(screen, 5, 3);
        // Share starts a chooser that wraps the send intent in EXTRA_INTENT.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("1:5\n" + text));
    }

    @Test
    public void playDownloadsTheMissingRecitationWithItsProgressDialog() throws Exception {
        VersiculosCapituloActivity screen = open(1, 1);
        // With no files in place, play asks to download the recitation, and the positive button
        // confirms.
        screen.funcionPlay(null);
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        // One progress step per verse: chapter 1 has 7.
        assertEquals(7, screen.progressDialog.getMax());
        // The screen clears verseTask when the download ends.
        waitFor(() -> screen.verseTask == null);
        assertFalse(screen.progressDialog.isShowing());
        for (int v = 1; v <= 7; v++) {
            assertTrue(verseFile(1, v).length() > 0);
        }
        assertEquals("001/007", counter(screen));
    }

    @Test
    public void theRecitationPlaysVerseByVerseMarkingThePlayingVerse() throws Exception {
        VersiculosCapituloActivity screen = open(1, 1);
        recitationOfTheFirstChapter();
        // Playing from verse 6 sets the counter to 006 and highlights that row.
        option(screen, 6, 1);
        assertEquals("006/007", counter(screen));
        assertEquals(screen.getColor(R.color.color_resaltado), ((ColorDrawable) row(screen, 6).getBackground()).getColor());
        // 1100 ms passes the 1000 ms verse, so verse 7, at zero-based position 6, is now playing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals("007/007", counter(screen));
        assertEquals(6, screen.adapter.playingPosition);
        // After the last verse, playback ends: the counter returns to 001 and no row is marked
        // playing (-1).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals("001/007", counter(screen));
        assertEquals(-1, screen.adapter.playingPosition);
    }

    @Test
    public void nextWrapsAfterTheLastVersePreviousStopsAtTheFirstStopGoesBackToTheFirst() throws Exception {
        VersiculosCapituloActivity screen = open(1, 1);
        recitationOfTheFirstChapter();
        // Previous at the first verse stays there.
        screen.funcionAnterior(null);
        assertEquals("001/007", counter(screen));
        // Starting at verse 7, next wraps to verse 1.
        option(screen, 7, 1);
        screen.funcionSiguiente(null);
        assertEquals("001/007", counter(screen));
        // Next moves to verse 2; pause then clears the playing mark.
        screen.funcionSiguiente(null);
        screen.funcionPausa(null);
        assertEquals(-1, screen.adapter.playingPosition);
        // Play resumes from verse 2.
        screen.funcionPlay(null);
        assertEquals("002/007", counter(screen));
        // Stop returns the counter to verse 1.
        screen.funcionStop(null);
        assertEquals("001/007", counter(screen));
    }

    @Test
    public void withoutStorageOrNetworkTheDownloadSaysSoAndStartsNothing() throws Exception {
        VersiculosCapituloActivity screen = open(1, 1);
        // With storage unmounted, confirming the download shows the nosd toast.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        screen.funcionPlay(null);
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(screen.getString(R.string.nosd), ShadowToast.getTextOfLatestToast());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // With storage back but no active network, the nointernet toast shows and no task is
        // started.
        shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        screen.funcionPlay(null);
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(screen.getString(R.string.nointernet), ShadowToast.getTextOfLatestToast());
        assertNull(screen.verseTask);
    }

    @Test
    public void backOnTheProgressDialogStopsTheDownloadAndLetsTheScreenSleep() throws Exception {
        // Chapter 2's 286 verses keep the download going long enough to be cancelled.
        VersiculosCapituloActivity screen = open(2, 1);
        screen.funcionPlay(null);
        settle();
        // Back at once, before the progress the download reports reaches the screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs only the next queued task, so the progress dialog is up before any progress update
        // the download posts is handled.
        shadowOf(Looper.getMainLooper()).runOneTask();
        // Cancelling the dialog acts as Back.
        screen.progressDialog.cancel();
        waitFor(() -> screen.verseTask == null);
        assertFalse(AppUtils.isRecitationDownloaded(2, context()));
        // The keep-screen-on window flag must be cleared.
        assertEquals(0, screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Nothing was saved, so the counter is unchanged.
        assertEquals("000/286", counter(screen));
    }

    @Test
    public void aDownloadBrokenOffLeavesNoPartOfTheFile() throws Exception {
        VersiculosCapituloActivity screen = open(1, 1);
        // The task is built directly with the one address droppedDownload gives for 001001.mp3 and
        // a count of 1.
        screen.verseTask = new VerseLoadTask(screen, new String[]{droppedDownload("001001.mp3")}, 1);
        screen.verseTask.execute(new String[0]);
        waitFor(() -> screen.verseTask == null);
        // Once the task has ended, no file for verse 1:1 remains.
        assertFalse(verseFile(1, 1).exists());
    }

    /** Picks the row at the given place of the screen's popup menu. */
    private static void popup(VersiculosCapituloActivity screen, int item) {
        // The dots button opens the popup; its rows live in listView1 of the latest popup window.
        screen.findViewById(R.id.botonPuntosListaVersiculos).performClick();
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.listView1);
        // Clicks with a freshly built row view for that position.
        list.performItemClick(list.getAdapter().getView(item, null, list), item, item);
        settle();
    }

    @Test
    public void thePopupChangesTheFontAndDeletesTheChaptersRecitation() throws Exception {
        VersiculosCapituloActivity screen = open(1, 1);
        // Item 1 raises the font by FONT_SIZE_STEP from DEFAULT_FONT_SIZE; the shown row's text
        // size must follow within 0.01.
        popup(screen, 1);
        assertEquals(screen.getString(R.string.fuenteaumentada), ShadowToast.getTextOfLatestToast());
        int bigger = AppConstants.DEFAULT_FONT_SIZE + AppConstants.FONT_SIZE_STEP;
        assertEquals(bigger, AppUtils.getFontSize(context()));
        assertEquals(bigger, ((TextView) row(screen, 1).findViewById(R.id.row_text)).getTextSize(), 0.01);
        // Item 3 resets the font to the default.
        popup(screen, 3);
        assertEquals(AppConstants.DEFAULT_FONT_SIZE, AppUtils.getFontSize(context()));
        recitationOfTheFirstChapter();
        // Item 4, once confirmed, deletes the chapter's files: the toast counts 7, the files are
        // gone and the counter returns to 000/007.
        popup(screen, 4);
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("7 " + screen.getString(R.string.ficherosborrados), ShadowToast.getTextOfLatestToast());
        assertFalse(verseFile(1, 4).exists());
        assertEquals("000/007", counter(screen));
    }


    @Test
    public void thePopupOpensSearchTajweedProAndSettings() throws Exception {
        VersiculosCapituloActivity screen = open(3, 1);
        // Item 0 starts a search whose app data carries the current chapter, 3.
        popup(screen, 0);
        assertEquals(3, SearchRecorder.appData.getInt(AppConstants.KEY_CHAPTER_NUMBER));
        // Item 6 starts TajweedActivity for a result with request code 1.
        popup(screen, 6);
        ShadowActivity.IntentForResult tajweed = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(TajweedActivity.class.getName(), tajweed.intent.getComponent().getClassName());
        assertEquals(1, tajweed.requestCode);
        // Item 7, once confirmed, opens the store page for APP_ID_PRO.
        popup(screen, 7);
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=" + AppConstants.APP_ID_PRO, shadowOf(screen).getNextStartedActivity().getDataString());
        // Item 8 opens the main screen with KEY_OPEN_SENSITIVITY set to OPEN_SETTINGS_VALUE.
        popup(screen, 8);
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(CoranActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(AppConstants.OPEN_SETTINGS_VALUE, home.getIntExtra(AppConstants.KEY_OPEN_SENSITIVITY, 0));
    }

    @Test
    public void leavingTheChapterSavesThePlaceThatContinueReopens() throws Exception {
        // Pausing the screen saves the place as a ';'-separated string that ends with chapter 2
        // and verse 40.
        start(2, 40).pause();
        assertEquals("1;2;40", PreferenceUtils.getPreferences(context()).getString(AppConstants.KEY_LAST_VERSE, ""));
        CoranActivity main = startMain();
        // Continue on the main screen reopens that chapter at that verse.
        main.funcionContinuar(null);
        VersiculosCapituloActivity screen = started(main, VersiculosCapituloActivity.class);
        assertEquals(2, screen.chapter);
        assertEquals(40, screen.verse);
    }
}
