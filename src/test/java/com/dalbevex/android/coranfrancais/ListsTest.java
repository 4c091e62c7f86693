/*
 * Exercises the chapter, juz and theme lists and the juz and theme reading screens. Each test
 * starts from the main screen, taps its buttons, then acts on rows, popups and dialogs. open finds
 * a main-screen button by its label and returns the screen it started. popupRow, longPress and
 * dialogItem each idle the main looper after acting, so dialogs, toasts and list changes are in
 * place before the asserts. Many tests check both what the screen shows and what AppUtils or the
 * preferences stored, so a change that only redraws, or only stores, fails.
 */
package com.dalbevex.android.coranfrancais;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import app.dialog.AdLoadCallback;
import app.prayer.AppConstants;
import app.prayer.AppUtils;
import data.ChapterInfo;
import data.Verse;
import data.VerseLoader;
import prefs.PreferenceUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The chapter, juz and theme lists, and the juz and theme reading screens. */
public class ListsTest extends AppTest {

    /** Opens the screen behind the main screen's button with this label. */
    private static <T extends Activity> T open(int label, Class<T> type) throws Exception {
        CoranActivity main = startMain();
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches any view whose text contains the label, ignoring case, so
        // several views can match and the first in the tree is used.
        main.getWindow().getDecorView().findViewsWithText(found, main.getString(label), View.FIND_VIEWS_WITH_TEXT);
        // get(0) throws IndexOutOfBoundsException when no view carries the label.
        found.get(0).performClick();
        return started(main, type);
    }

    /** Taps a row of the popup the ⋮ button opens. */
    private static void popupRow(Activity a, int button, int row) {
        a.findViewById(button).performClick();
        ListView rows = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listView1);
        // The row view is passed as null, so only listeners that work from the position can be
        // driven this way.
        rows.performItemClick(null, row, row);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void longPress(AbsListView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        // The long-click listener is called directly rather than through a real long click. The
        // child index is the adapter position minus the first visible position: with the list at
        // the top, position 2 is child 2. The id argument is given the position too.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
    }

    private static void dialogItem(int item) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void positiveButton(AlertDialog dialog) {
        // getButton only returns a button once the dialog has been shown; before that it is null.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** "Continuar" of the Pro dialog shown last opens the Pro app's store page. */
    private static void assertProDialogOpensStore(Activity a) {
        positiveButton(ShadowAlertDialog.getLatestAlertDialog());
        // The store page is addressed as a market URI built from the Pro app id.
        assertEquals("market://details?id=" + AppConstants.APP_ID_PRO, shadowOf(a).getNextStartedActivity().getDataString());
    }

    private static String toast(int id) {
        return context().getString(id);
    }

    /** The text size of the first shown row's view, in the font size setting. */
    private static void assertRowsInFontSize(AbsListView list, int view) {
        shadowOf(Looper.getMainLooper()).idle();
        // The expected pixel size converts the stored font size from sp through the display
        // metrics. At density 1 and font scale 1, a stored size of 18 expects 18 px; the 0.01
        // delta absorbs float rounding.
        float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, AppUtils.getFontSize(context()),
                context().getResources().getDisplayMetrics());
        // The first visible row must already be laid out, which the idle above ensures.
        assertEquals(size, ((TextView) list.getChildAt(0).findViewById(view)).getTextSize(), 0.01);
    }

    @Test
    public void chapterListShowsThe114Chapters() throws Exception {
        CapitulosCoranActivity list = open(R.string.lbl_chapitres, CapitulosCoranActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AppConstants.CHAPTER_COUNT, list.chapterList.getCount());
        // Child 1 is the second row, chapter 2, since the list starts at the top.
        View row = list.chapterList.getChildAt(1);
        assertEquals("2", ((TextView) row.findViewById(R.id.row_number)).getText().toString());
        assertEquals("Al-Baqarah (La vache)", ((TextView) row.findViewById(R.id.row_title)).getText().toString());
        assertEquals("البقرة", ((TextView) row.findViewById(R.id.row_subtitle)).getText().toString());
    }

    @Test
    public void tappingChapter2OpensItAtVerse1AlsoAfterTheInterstitial() throws Exception {
        CapitulosCoranActivity list = open(R.string.lbl_chapitres, CapitulosCoranActivity.class);
        list.chapterList.performItemClick(null, 1, 1);
        VersiculosCapituloActivity reading = started(list, VersiculosCapituloActivity.class);
        assertEquals(2, reading.chapter);
        // The chapter opens scrolled to its first item, and that item is verse 1.
        assertEquals(0, reading.verseListView.getFirstVisiblePosition());
        assertEquals(1, ((Verse) reading.verseListView.getItemAtPosition(0)).verse);

        // A loaded, due interstitial shows first, over the blank overlay; its dismissal opens the chapter.
        FullScreenContentCallback[] callback = new FullScreenContentCallback[1];
        // The ad is handed to AdLoadCallback directly. Its show does nothing, and its setter keeps
        // the callback, so the test can dismiss the ad itself.
        new AdLoadCallback(list, 1).onAdLoaded(new InterstitialAd() {
            public void show(Activity activity) { }

            public void setFullScreenContentCallback(FullScreenContentCallback c) { callback[0] = c; }
        });
        list.chapterList.performItemClick(null, 1, 1);
        // While the ad is up, the blank overlay covers the list and no chapter has been started
        // yet.
        assertEquals(View.VISIBLE, list.findViewById(R.id.pantallablancocapitulos).getVisibility());
        assertNull(shadowOf(list).getNextStartedActivity());
        callback[0].onAdDismissedFullScreenContent();
        assertEquals(2, started(list, VersiculosCapituloActivity.class).chapter);
        // After dismissal the ad held by the list is dropped.
        assertNull(list.interstitialAd);

        // A due interstitial that fails to show opens the chapter all the same.
        PreferenceUtils.getPreferences(context()).edit().remove(AppConstants.PREF_LAST_INTERSTITIAL).commit();
        new AdLoadCallback(list, 1).onAdLoaded(new InterstitialAd() {
            // This relies on setFullScreenContentCallback running before show; otherwise
            // callback[0] would still hold the first ad's callback.
            public void show(Activity activity) { callback[0].onAdFailedToShowFullScreenContent(new AdError()); }

            public void setFullScreenContentCallback(FullScreenContentCallback c) { callback[0] = c; }
        });
        list.chapterList.performItemClick(null, 1, 1);
        assertEquals(2, started(list, VersiculosCapituloActivity.class).chapter);
    }

    @Test
    public void chapterListPopupSearchesFontsAndPro() throws Exception {
        CapitulosCoranActivity list = open(R.string.lbl_chapitres, CapitulosCoranActivity.class);
        int button = R.id.botonPuntosListaCapitulos;
        popupRow(list, button, 0);
        // Row 0 searches. It passes -1 as the chapter number, the same value MainScreenTest checks
        // for a search of all chapters.
        assertEquals(-1, SearchRecorder.appData.getInt(AppConstants.KEY_CHAPTER_NUMBER));

        // The adapter is kept so the assertion below can prove a font change installs a new
        // adapter rather than only redrawing.
        Object before = list.chapterList.getAdapter();
        popupRow(list, button, 1);
        // Popup rows: 1 enlarges the font, 2 shrinks it, 3 resets it and 4 offers Pro.
        assertEquals(toast(R.string.fuenteaumentada), ShadowToast.getTextOfLatestToast());
        assertEquals(AppConstants.DEFAULT_FONT_SIZE + AppConstants.FONT_SIZE_STEP, AppUtils.getFontSize(context()));
        assertFalse(before == list.chapterList.getAdapter());
        assertRowsInFontSize(list.chapterList, R.id.row_title);
        popupRow(list, button, 3);
        // The reset is checked only through its toast and row size. The decrease that follows then
        // lands on default minus one step, which shows the reset had returned to the default.
        assertEquals(toast(R.string.fuentereiniciada), ShadowToast.getTextOfLatestToast());
        assertRowsInFontSize(list.chapterList, R.id.row_title);
        popupRow(list, button, 2);
        assertEquals(toast(R.string.fuentedisminuida), ShadowToast.getTextOfLatestToast());
        assertEquals(AppConstants.DEFAULT_FONT_SIZE - AppConstants.FONT_SIZE_STEP, AppUtils.getFontSize(context()));

        // At the smallest size nothing changes; a reset at the default size says nothing.
        AppUtils.setFontSize(AppConstants.MIN_FONT_SIZE, context());
        // At MIN_FONT_SIZE a decrease keeps the size and only shows the minimum-size toast.
        popupRow(list, button, 2);
        assertEquals(toast(R.string.tamanhominimo), ShadowToast.getTextOfLatestToast());
        AppUtils.setFontSize(AppConstants.DEFAULT_FONT_SIZE, context());
        // Toast counts are compared because the latest toast text would still be the earlier one
        // if the reset showed nothing.
        int toasts = ShadowToast.shownToastCount();
        popupRow(list, button, 3);
        assertEquals(toasts, ShadowToast.shownToastCount());

        popupRow(list, button, 4);
        assertProDialogOpensStore(list);
    }

    @Test
    public void juzListShowsThe30JuzAndOpensJuz30() throws Exception {
        AjizaActivity list = open(R.string.lbl_juz, AjizaActivity.class);
        assertEquals(AppConstants.PART_COUNT, list.juzList.getCount());
        // Rebuilt in a new process, where no screen has opened the database yet.
        AppUtils.queries = null;
        VerseLoader.queries = null;
        assertEquals(AppConstants.PART_COUNT,
                Robolectric.buildActivity(AjizaActivity.class, list.getIntent()).setup().get().juzList.getCount());
        // Position 29 is juz 30.
        list.juzList.performItemClick(null, 29, 29);
        Intent intent = shadowOf(list).peekNextStartedActivity();
        // The juz number travels in the chapter-number extra, with verse 1.
        assertEquals(30, intent.getIntExtra(AppConstants.KEY_CHAPTER_NUMBER, 0));
        assertEquals(1, intent.getIntExtra(AppConstants.KEY_VERSE_NUMBER, 0));
        VersiculosJuzActivity juz = started(list, VersiculosJuzActivity.class);
        // The header shows the juz number, then its first and last verses as chapter:verse.
        assertEquals("Juz' 30: 78:1 - 114:6",
                ((TextView) juz.findViewById(R.id.textoArribaTodoistaVersiculosJuz)).getText().toString());
    }

    /** Juz 30 opened from the juz list. */
    private static VersiculosJuzActivity juz30() throws Exception {
        AjizaActivity list = open(R.string.lbl_juz, AjizaActivity.class);
        list.juzList.performItemClick(null, 29, 29);
        return started(list, VersiculosJuzActivity.class);
    }

    @Test
    public void juz30ListsChapters78To114AndItsVerseDialogWorks() throws Exception {
        VersiculosJuzActivity juz = juz30();
        ListView verses = juz.listView;
        // Juz 30 holds 564 verses, from 78:1 at position 0 to 114:6 at position 563.
        assertEquals(564, verses.getCount());
        Verse first = (Verse) verses.getItemAtPosition(0);
        Verse last = (Verse) verses.getItemAtPosition(563);
        assertEquals("78:1 114:6", first.chapter + ":" + first.verse + " " + last.chapter + ":" + last.verse);

        // Position 1 is 78:2. The dialog options are 0 favourite, 1 copy, 2 share and 3 note.
        longPress(verses, 1);
        dialogItem(0);
        assertEquals(toast(R.string.favoritoagregado), ShadowToast.getTextOfLatestToast());
        // isFavorite takes the chapter, then the context, then the verse.
        assertTrue(AppUtils.isFavorite(78, context(), 2));

        String text = AppUtils.getVerseText(78, 2, false, context());
        // Each option needs a fresh long press, because choosing an option ends the dialog shown
        // before.
        longPress(verses, 1);
        dialogItem(1);
        ClipboardManager clipboard = (ClipboardManager) context().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        longPress(verses, 1);
        dialogItem(2);
        Intent chooser = shadowOf(juz).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(text, chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));

        longPress(verses, 1);
        dialogItem(3);
        AlertDialog note = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) note.findViewById(R.id.uname_id)).setText("Une note");
        positiveButton(note);
        assertEquals(toast(R.string.notaguardada), ShadowToast.getTextOfLatestToast());
        assertEquals("Une note", AppUtils.getVerse(78, context(), 2).note);
    }

    @Test
    public void juzPopupSearchesThisJuzChangesFontOpensTajweedAndMainScreen() throws Exception {
        VersiculosJuzActivity juz = juz30();
        int button = R.id.botonPuntosListaJuz;
        popupRow(juz, button, 0);
        // A search from this screen records 1030 as the chapter number, unlike the -1 of the
        // chapter list.
        assertEquals(1030, SearchRecorder.appData.getInt(AppConstants.KEY_CHAPTER_NUMBER));

        popupRow(juz, button, 1);
        assertEquals(toast(R.string.fuenteaumentada), ShadowToast.getTextOfLatestToast());
        assertRowsInFontSize(juz.listView, R.id.row_text);

        // Row 5 opens the Tajweed screen. Row 7 returns to the main screen, which then starts the
        // settings screen itself.
        popupRow(juz, button, 5);
        assertEquals(TajweedActivity.class.getName(), shadowOf(juz).getNextStartedActivity().getComponent().getClassName());

        popupRow(juz, button, 7);
        CoranActivity main = started(juz, CoranActivity.class);
        assertEquals(AjustesActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void themesListShowsTheShippedThemes() throws Exception {
        TemasActivity list = open(R.string.lbl_themes, TemasActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        // The themes list shows NUM_THEMES rows, and row 0 is the prayer theme with its subtitle.
        assertEquals(AppConstants.NUM_THEMES, list.listView.getCount());
        View row = list.listView.getChildAt(0);
        assertEquals("La prière", ((TextView) row.findViewById(R.id.row_title)).getText().toString());
        assertEquals("Accomplir la Salât au temps prescrit", ((TextView) row.findViewById(R.id.row_subtitle)).getText().toString());
    }

    /** The screen of the first theme, "La prière", opened from the themes list. */
    private static VersiculosTemaActivity prayerTheme() throws Exception {
        TemasActivity list = open(R.string.lbl_themes, TemasActivity.class);
        list.listView.performItemClick(null, 0, 0);
        return started(list, VersiculosTemaActivity.class);
    }

    @Test
    public void aThemeShowsExactlyTheVersesOfItsChainByChapter() throws Exception {
        VersiculosTemaActivity theme = prayerTheme();
        assertEquals("La prière", ((TextView) theme.findViewById(R.id.textoArribaTodoListaVersiculosTema)).getText().toString());
        // The loop writes each group as " chapter:" followed by its verses with commas, and checks
        // that every verse belongs to its group's chapter.
        ExpandableListAdapter adapter = theme.expandableList.getExpandableListAdapter();
        StringBuilder shown = new StringBuilder();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            shown.append(" ").append(((ChapterInfo) adapter.getGroup(g)).number).append(":");
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                Verse verse = (Verse) adapter.getChild(g, c);
                assertEquals(((ChapterInfo) adapter.getGroup(g)).number, verse.chapter);
                shown.append(verse.verse).append(",");
            }
        }
        // The chain: 2,3;2,43;2,238;4,103;11,114;17,78;20,14;29,45
        assertEquals(" 2:3,43,238, 4:103, 11:114, 17:78, 20:14, 29:45,", shown.toString());
    }

    @Test
    public void themeVerseDialogMarksCopiesAndShares() throws Exception {
        VersiculosTemaActivity theme = prayerTheme();
        // With chapter 2's group open, flat position 0 is its header, 1 is 2:3 and 2 is 2:43.
        longPress(theme.expandableList, 2);
        dialogItem(0);
        assertEquals(toast(R.string.favoritoagregado), ShadowToast.getTextOfLatestToast());
        assertTrue(AppUtils.isFavorite(2, context(), 43));
        // The screen keeps the long-pressed flat position in verseIndex.
        assertEquals(2, theme.verseIndex);

        String text = AppUtils.getVerseText(2, 43, false, context());
        longPress(theme.expandableList, 2);
        dialogItem(1);
        ClipboardManager clipboard = (ClipboardManager) context().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        longPress(theme.expandableList, 2);
        dialogItem(2);
        Intent chooser = shadowOf(theme).getNextStartedActivity();
        assertEquals(text, chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void proDialogsOfTheThemeAndJuzScreensOpenTheStore() throws Exception {
        VersiculosTemaActivity theme = prayerTheme();
        // The theme screen's popup offers Pro at row 3, the themes list at row 4.
        popupRow(theme, R.id.botonPuntosListaTema, 3);
        assertProDialogOpensStore(theme);

        TemasActivity themes = open(R.string.lbl_themes, TemasActivity.class);
        popupRow(themes, R.id.botonPuntosListaTemas, 4);
        assertProDialogOpensStore(themes);

        // Past the free favourites, the limit dialog's "Comprar" leads to the Pro dialog.
        VersiculosJuzActivity juz = juz30();
        // Chapter 100 is filled with FREE_FAVORITES_LIMIT favourites, verses 1 to the limit, so
        // the next add is refused.
        for (int v = 1; v <= AppConstants.FREE_FAVORITES_LIMIT; v++) AppUtils.addFavorite(100, context(), v);
        longPress(juz.listView, 0);
        dialogItem(0);
        // 78:1, at position 0, is not stored; a limit dialog shows instead.
        assertFalse(AppUtils.isFavorite(78, context(), 1));
        positiveButton(ShadowAlertDialog.getLatestAlertDialog());
        assertProDialogOpensStore(juz);
    }

    @Test
    public void chapterListKeepsItsPlaceWhenRecreated() throws Exception {
        loadData();
        ActivityController<CapitulosCoranActivity> controller = Robolectric.buildActivity(CapitulosCoranActivity.class).setup();
        // The selection must survive recreate through the saved list state, leaving row 50 first.
        controller.get().chapterList.setSelection(50);
        shadowOf(Looper.getMainLooper()).idle();
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(50, controller.get().chapterList.getFirstVisiblePosition());
    }
}
