/*
 * Drives AudioManagerActivity through its own dialogs, list and popup menu. Each test opens the
 * screen from a freshly started main screen, taps a chapter row or the menu's delete-all entry,
 * and confirms. It then waits for the screen's downloadTask and deleteTask fields to return to
 * null before checking the verse files in the app's external files directory. Tests seed or
 * inspect those files directly by name.
 */
package com.dalbevex.android.coranfrancais;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import app.dialog.VerseLoadTask;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The recitation manager: download a chapter's recitation, delete it, delete them all. */
public class AudioManagerTest extends AppTest {

    private static AudioManagerActivity open() throws Exception {
        CoranActivity main = startMain();
        main.funcionAudioManager(null);
        return started(main, AudioManagerActivity.class);
    }

    private static File verseFile(int chapter, int verse) {
        // %03d pads both numbers to three digits: chapter 2, verse 15 gives 002015.mp3.
        return new File(context().getExternalFilesDir(null), String.format("%03d%03d.mp3", chapter, verse));
    }

    private static void write(int chapter, int verse, String content) throws Exception {
        Files.write(verseFile(chapter, verse).toPath(), content.getBytes());
    }

    /** Presses the latest dialog's positive button and waits for the task it starts. */
    private static void confirm(AudioManagerActivity screen) throws Exception {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the looper first lets the click start its task. Otherwise both fields could
        // still be null and waitFor would return before any file work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        waitFor(() -> screen.downloadTask == null && screen.deleteTask == null);
    }

    private static void tapChapter(AudioManagerActivity screen, int chapter) {
        // List positions are zero based, so chapter 1 is row 0.
        screen.listView.performItemClick(null, chapter - 1, chapter - 1);
    }

    /** Picks "delete all" in the screen's popup menu. */
    private static void deleteAll(AudioManagerActivity screen) {
        screen.findViewById(R.id.botonPuntosAudio).performClick();
        ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.listView1);
        // Position 2 is the menu's third row.
        menu.performItemClick(null, 2, 2);
    }

    @Test
    public void aDownloadPutsTheChaptersFilesInPlace() throws Exception {
        AudioManagerActivity screen = open();
        tapChapter(screen, 1);
        confirm(screen);
        // Chapter 1 has seven verses, and the progress dialog's maximum matches that file count.
        assertEquals(7, screen.downloadDialog.getMax());
        for (int v = 1; v <= 7; v++) {
            assertTrue(verseFile(1, v).length() > 0);
        }
        assertTrue(screen.listView.isItemChecked(0));
    }

    @Test
    public void aSecondDownloadFetchesOnlyTheMissingFiles() throws Exception {
        AudioManagerActivity screen = open();
        for (int v = 1; v <= 6; v++) {
            write(1, v, "ici");
        }
        tapChapter(screen, 1);
        confirm(screen);
        // The seeded file is unchanged byte for byte, so existing files are skipped, while verse 7
        // got fresh, longer content.
        assertArrayEquals("ici".getBytes(), Files.readAllBytes(verseFile(1, 3).toPath()));
        assertTrue(verseFile(1, 7).length() > "ici".length());
        assertTrue(screen.listView.isItemChecked(0));
    }

    @Test
    public void aDownloadBrokenOffLeavesNoPartOfTheFile() throws Exception {
        AudioManagerActivity screen = open();
        // The task is built directly with the single dropping URL, bypassing the confirmation
        // dialog.
        screen.downloadTask = new VerseLoadTask(screen, new String[]{droppedDownload("001001.mp3")}, 0);
        screen.downloadTask.execute(new String[0]);
        waitFor(() -> screen.downloadTask == null);
        assertFalse(verseFile(1, 1).exists());
    }

    @Test
    public void backOnTheProgressDialogStopsTheDownloadOrTheDeleteAndLetsTheScreenSleep() throws Exception {
        AudioManagerActivity screen = open();
        tapChapter(screen, 2);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Only one queued task runs, so the download is still under way when its dialog is
        // cancelled.
        shadowOf(Looper.getMainLooper()).runOneTask();
        screen.downloadDialog.cancel();
        waitFor(() -> screen.downloadTask == null);
        // The masked value is zero only when the keep-screen-on flag has been cleared.
        assertEquals(0, screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        deleteAll(screen);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).runOneTask();
        screen.deleteDialog.cancel();
        waitFor(() -> screen.deleteTask == null);
        assertEquals(0, screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Test
    public void aDeleteRemovesOnlyThatChaptersFiles() throws Exception {
        AudioManagerActivity screen = open();
        for (int v = 1; v <= 7; v++) {
            write(1, v, "ici");
        }
        write(2, 1, "ici");
        tapChapter(screen, 1);
        confirm(screen);
        // All seven chapter 1 files count toward the toast, while the chapter 2 file must survive.
        assertEquals("7 " + screen.getString(R.string.ficherosborrados), ShadowToast.getTextOfLatestToast());
        assertFalse(verseFile(1, 7).exists());
        assertTrue(verseFile(2, 1).exists());
        assertFalse(screen.listView.isItemChecked(0));
    }

    @Test
    public void deleteAllFromThePopupRemovesEveryChaptersFiles() throws Exception {
        AudioManagerActivity screen = open();
        write(1, 1, "ici");
        write(114, 6, "ici");
        deleteAll(screen);
        confirm(screen);
        // The count is 2: one file in chapter 1 and one in chapter 114.
        assertEquals("2 " + screen.getString(R.string.ficherosborrados), ShadowToast.getTextOfLatestToast());
        assertFalse(verseFile(1, 1).exists());
        assertFalse(verseFile(114, 6).exists());
    }
}
