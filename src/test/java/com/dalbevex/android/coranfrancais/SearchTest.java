/*
 * Robolectric tests for the verse search screen. Each test opens a screen that offers search and
 * taps its search label, then submits a query the way Android does. It waits for the background
 * search to finish before it reads the results. submit builds the ACTION_SEARCH intent with the
 * bundle held in SearchRecorder.appData, finished polls the screen's searchTask until it reaches
 * FINISHED, and groups flattens the expandable result adapter into one string for the assertions.
 * Clicks and dialog callbacks are posted to the main looper, so the helpers for popups, dialogs
 * and the opened chapter screen advance that looper by hand.
 */
package com.dalbevex.android.coranfrancais;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import app.prayer.AppConstants;
import app.prayer.AppUtils;
import data.ChapterInfo;
import data.Verse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search from each screen, with the scope that screen sends, and the search screen's jobs. */
public class SearchTest extends AppTest {

    /** What Android does on submit: ACTION_SEARCH to the searchable screen, with the sender's bundle. */
    static ActivityController<BusquedaVersiculosActivity> submit(String query) throws Exception {
        // The query goes under SearchManager.QUERY and the scope bundle under APP_DATA; setClass
        // aims the intent straight at the search screen instead of resolving it.
        Intent intent = new Intent(Intent.ACTION_SEARCH).setClass(context(), BusquedaVersiculosActivity.class)
                .putExtra(SearchManager.QUERY, query).putExtra(SearchManager.APP_DATA, SearchRecorder.appData);
        // setup runs create, start and resume, and finished then blocks until the search those
        // steps started is done, so callers read final results.
        return finished(Robolectric.buildActivity(BusquedaVersiculosActivity.class, intent).setup());
    }

    /**
     * Waits only when the screen started a task; a null searchTask means the query was declined,
     * as for a too-short one, and there is nothing to wait for.
     */
    static ActivityController<BusquedaVersiculosActivity> finished(ActivityController<BusquedaVersiculosActivity> c) throws Exception {
        BusquedaVersiculosActivity screen = c.get();
        if (screen.searchTask != null)
            waitFor(() -> screen.searchTask.getStatus() == AsyncTask.Status.FINISHED);
        return c;
    }

    static BusquedaVersiculosActivity search(String query) throws Exception {
        return submit(query).get();
    }

    /**
     * Finds every view in the window that shows the resource's text and clicks the first;
     * found.get(0) throws when no view shows it, so a missing label fails the test at once.
     */
    static void clickText(Activity a, int text) {
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, a.getString(text), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    /** Opens the screen's "⋮" popup and taps its row. */
    static void popupRow(Activity a, int button, int row) {
        a.findViewById(button).performClick();
        // The popup is not part of the activity window, so its list is reached through the
        // application's latest popup window.
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listView1);
        // The row index serves as both position and id, and a null view is passed.
        list.performItemClick(null, row, row);
    }

    /** The groups of an expandable list as "chapter:verse,verse, ...". */
    static String groups(ExpandableListAdapter a) {
        // For example, chapter 1 with verses 1 and 3 and chapter 2 with 37 and 54 give "1:1,3,
        // 2:37,54, "; every verse keeps a trailing comma and every group a trailing space, and the
        // expected strings include them.
        StringBuilder s = new StringBuilder();
        for (int g = 0; g < a.getGroupCount(); g++) {
            // The casts require groups to be ChapterInfo and children to be Verse; any other
            // adapter throws ClassCastException.
            s.append(((ChapterInfo) a.getGroup(g)).number).append(':');
            for (int c = 0; c < a.getChildrenCount(g); c++)
                s.append(((Verse) a.getChild(g, c)).verse).append(',');
            s.append(' ');
        }
        return s.toString();
    }

    /** Presses a dialog button; the dialog hands the click on through the main looper. */
    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling runs the posted click handler, so a dialog or activity it opens exists before the
        // next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The chapter screen the tap opened, laid out; asserts the chapter and the verse it shows first. */
    static void openedAt(Activity from, int chapter, int verse) {
        // The user taps, so the window is in touch mode.
        ActivityThread.currentActivityThread().getInstrumentation().setInTouchMode(true);
        VersiculosCapituloActivity opened = started(from, VersiculosCapituloActivity.class);
        // The looper is advanced 100 ms so posted layout and scroll work runs before the first
        // visible position is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(chapter, opened.chapter);
        // Positions count from 0 and verses from 1, so verse 54 must be at position 53.
        assertEquals(verse - 1, opened.verseListView.getFirstVisiblePosition());
    }

    /**
     * Opens the chapter screen on the given chapter number, which is the only extra these tests
     * set.
     */
    static Intent chapter(int number) {
        return new Intent(context(), VersiculosCapituloActivity.class).putExtra(AppConstants.KEY_CHAPTER_NUMBER, number);
    }

    @Test
    public void searchFromTheMainScreenLooksInAllChaptersGroupedByChapter() throws Exception {
        // Tapping search on the main screen sets the scope for the next submit; the results start
        // in chapter 1, so no chapter limits them.
        clickText(startMain(), R.string.lbl_rechercher);
        BusquedaVersiculosActivity s = search("miséricordieux");
        // The found string doubles as the failure message, so a mismatch shows what came back.
        assertTrue(groups(s.adapterHolder[0]), groups(s.adapterHolder[0]).startsWith("1:1,3, 2:37,54,"));
        // The header is the results label followed by the count in parentheses, for example the
        // label plus " (12)" for twelve results.
        assertEquals(s.getString(R.string.resultadosBusqueda) + " (" + s.results.size() + ")",
                ((TextView) s.findViewById(R.id.textoArribaListaVersiculosBusqueda)).getText().toString());
        assertEquals(View.GONE, s.findViewById(R.id.textoNoResultadosFavoritosBusqueda).getVisibility());
    }

    @Test
    public void searchFromAChapterLooksOnlyInThatChapter() throws Exception {
        loadData();
        // Built on chapter 2, this screen's search label sends that chapter as the scope, and only
        // chapter 2 verses come back.
        clickText(Robolectric.buildActivity(VersiculosCapituloActivity.class, chapter(2)).setup().get(), R.string.lbl_rechercher);
        assertEquals("2:37,54,128,143,160,163,173,182,192,199,218,226, ", groups(search("miséricordieux").adapterHolder[0]));
    }

    @Test
    public void aRotatedSearchRunsAgainInTheSameChapter() throws Exception {
        loadData();
        clickText(Robolectric.buildActivity(VersiculosCapituloActivity.class, chapter(2)).setup().get(), R.string.lbl_rechercher);
        // recreate destroys and rebuilds the search screen as a rotation does; finished waits for
        // the search the new instance starts, and that search must still be limited to chapter 2.
        BusquedaVersiculosActivity s = finished(submit("miséricordieux").recreate()).get();
        assertEquals("2:37,54,128,143,160,163,173,182,192,199,218,226, ", groups(s.adapterHolder[0]));
    }

    @Test
    public void searchFromAJuzLooksOnlyInThatJuz() throws Exception {
        loadData();
        // The juz screen takes the same key as a chapter, here with value 2; its results are only
        // the later part of chapter 2's, from verse 143 on.
        Intent juz = new Intent(context(), VersiculosJuzActivity.class).putExtra(AppConstants.KEY_CHAPTER_NUMBER, 2);
        clickText(Robolectric.buildActivity(VersiculosJuzActivity.class, juz).setup().get(), R.string.lbl_rechercher);
        assertEquals("2:143,160,163,173,182,192,199,218,226, ", groups(search("miséricordieux").adapterHolder[0]));
    }

    @Test
    public void searchFromTheThemesListLooksInAllChapters() throws Exception {
        loadData();
        // Row 0 of the themes popup starts search here; the results still begin in chapter 1, so
        // no scope is sent.
        popupRow(Robolectric.buildActivity(TemasActivity.class).setup().get(), R.id.botonPuntosListaTemas, 0);
        assertTrue(groups(search("miséricordieux").adapterHolder[0]).startsWith("1:1,3, 2:37,"));
    }

    @Test
    public void tapOnAResultOpensTheChapterAtThatVerse() throws Exception {
        loadData();
        clickText(Robolectric.buildActivity(VersiculosCapituloActivity.class, chapter(2)).setup().get(), R.string.lbl_rechercher);
        BusquedaVersiculosActivity s = search("miséricordieux");
        // Position 0 is the chapter 2 group header, and clicking it opens the group; after that,
        // position 1 is verse 37 and position 2 is verse 54, the verse the opened screen must
        // show.
        s.resultsList.performItemClick(null, 0, 0);
        s.resultsList.performItemClick(null, 2, 2);
        openedAt(s, 2, 54);
    }

    @Test
    public void aSearchWithoutResultsShowsTheNoResultsText() throws Exception {
        loadData();
        // A word found nowhere leaves the adapter with no groups and makes the no-results text
        // visible.
        BusquedaVersiculosActivity s = search("xyzzyq");
        assertEquals(0, s.adapterHolder[0].getGroupCount());
        assertEquals(View.VISIBLE, s.findViewById(R.id.textoNoResultadosFavoritosBusqueda).getVisibility());
    }

    @Test
    public void aTooShortQueryIsNotSearched() throws Exception {
        loadData();
        // A two-letter query is refused: no task is created, a toast gives the reason and the
        // no-results text shows.
        BusquedaVersiculosActivity s = search("ab");
        assertNull(s.searchTask);
        assertEquals(View.VISIBLE, s.findViewById(R.id.textoNoResultadosFavoritosBusqueda).getVisibility());
        assertEquals(s.getString(R.string.queryCorta), ShadowToast.getTextOfLatestToast());
    }

    /** Popup rows 0 (A+) and 3 (Pro): the font grows, and the Pro dialog's "continue" opens the store page. */
    static void fontAndPro(Activity a, int button) {
        // Row 0 raises the stored size one step above the default, as both the toast and the
        // stored value show.
        popupRow(a, button, 0);
        assertEquals(a.getString(R.string.fuenteaumentada), ShadowToast.getTextOfLatestToast());
        assertEquals(AppConstants.DEFAULT_FONT_SIZE + AppConstants.FONT_SIZE_STEP, AppUtils.getFontSize(a));
        // Row 3 opens the dialog titled with the store string; its positive button starts a view
        // of the market URI built from the pro app id.
        popupRow(a, button, 3);
        AlertDialog pro = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.googleplay), shadowOf(pro).getTitle().toString());
        press(pro, DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=" + AppConstants.APP_ID_PRO, shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void popupChangesTheFontAndOffersPro() throws Exception {
        loadData();
        // An empty result is enough here, because fontAndPro needs only the screen's popup button.
        fontAndPro(search("xyzzyq"), R.id.botonPuntosBusqueda);
    }

    @Test
    public void aFreeSearchThatFillsItsLimitOffersPro() throws Exception {
        loadData();
        BusquedaVersiculosActivity s = search("miséricordieux");
        // Searched with no scope, this word reaches the free limit, so the count equals the limit
        // exactly and a limit dialog follows.
        assertEquals(AppConstants.FREE_SEARCH_LIMIT, s.results.size());
        AlertDialog limit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(s.getString(R.string.limitacionbusqueda), shadowOf(limit).getMessage().toString());
        // The limit dialog's positive button leads to the same store dialog that the popup's Pro
        // row opens.
        press(limit, DialogInterface.BUTTON_POSITIVE);
        assertEquals(s.getString(R.string.googleplay), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
