/*
 * Drives the favourites and notes screens under Robolectric. Each test loads the app data, stores
 * favourites or notes through AppUtils, then builds the screen with open and checks what it shows
 * and does. longPress and tapOpensVerse act on the expandable list as a user would. clipboard
 * reads back what a long-press option copied, so copy, share and remove can be compared with the
 * verse text AppUtils returns. Grouping is read through SearchTest.groups, and the popup font and
 * Pro checks are shared with SearchTest.
 */
package com.dalbevex.android.coranfrancais;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import app.prayer.AppUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The favourites and notes screens: verses grouped by chapter, open, long-press options, popups. */
public class FavoritesNotesTest extends AppTest {
    static <T extends Activity> T open(Class<T> type) {
        // setup() drives the activity through create, start and resume, so the screen has read the
        // stored favourites or notes before a test inspects it.
        return Robolectric.buildActivity(type).setup().get();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Expands every group and long-presses the row at the flat position, as a finger does. */
    static void longPress(ExpandableListView list, int flat) {
        // Every group is expanded first, so flat positions count each chapter header followed by
        // its verses; with a single chapter stored, flat position 1 is that chapter's first verse.
        for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++)
            list.expandGroup(g);
        // Idling the main looper lets the list lay out the rows the expansion added; without it
        // getChildAt can find no row at that position.
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(flat).performLongClick();
    }

    /** Taps the first group open and its first verse: the chapter screen opens at that verse. */
    static void tapOpensVerse(Activity a, ExpandableListView list, int chapter, int verse) {
        // Flat position 0 is the first chapter header, so this click expands it; only then is
        // position 1 its first verse row, which the next click opens.
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 1);
        SearchTest.openedAt(a, chapter, verse);
    }

    static String clipboard() {
        // getPrimaryClip() is null while nothing has been copied, so this only works after a copy
        // option has run.
        return ((ClipboardManager) context().getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void favouritesAreGroupedByChapter() throws Exception {
        loadData();
        // Favourites are added out of order, 2:255 before 1:1 and 2:1. The expected string shows
        // chapters in ascending order and, inside chapter 2, verse 1 before verse 255.
        AppUtils.addFavorite(2, context(), 255);
        AppUtils.addFavorite(1, context(), 1);
        AppUtils.addFavorite(2, context(), 1);
        FavoritosActivity f = open(FavoritosActivity.class);
        assertEquals("1:1, 2:1,255, ", SearchTest.groups(f.adapters[0]));
        // The header counts verses, not chapters: three favourites give " (3)" although only two
        // groups show.
        assertEquals(f.getString(R.string.favoritos) + " (3)", text(f, R.id.textoArribaListaVersiculos));
        assertEquals(View.GONE, f.findViewById(R.id.textoNoResultadosFavoritos).getVisibility());
    }

    @Test
    public void tapOnAFavouriteOpensTheChapterAtThatVerse() throws Exception {
        loadData();
        AppUtils.addFavorite(2, context(), 255);
        FavoritosActivity f = open(FavoritosActivity.class);
        tapOpensVerse(f, f.expandableList, 2, 255);
    }

    @Test
    public void longPressOnAFavouriteCopiesSharesAndRemovesIt() throws Exception {
        loadData();
        AppUtils.addFavorite(2, context(), 255);
        FavoritosActivity f = open(FavoritosActivity.class);
        String verse = AppUtils.getVerseText(2, 255, false, f);
        // With one favourite, flat position 1 is verse 2:255 under its chapter header.
        longPress(f.expandableList, 1);
        ShadowAlertDialog options = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // This order fixes the indices clicked below: 0 removes, 1 copies, 2 shares and 3 cancels.
        assertEquals(Arrays.asList(f.getString(R.string.eliminarFavorito), f.getString(R.string.copiarPortapapeles),
                f.getString(R.string.compartir), f.getString(R.string.cancelar)), Arrays.asList(options.getItems()));
        // Copy and share run before remove, so both still act on a favourite that exists.
        options.clickOnItem(1);
        assertEquals(verse, clipboard());
        options.clickOnItem(2);
        // Sharing starts a chooser whose EXTRA_INTENT holds the send intent carrying the verse
        // text.
        Intent share = shadowOf(f).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(verse, share.getStringExtra(Intent.EXTRA_TEXT));
        options.clickOnItem(0);
        assertEquals(f.getString(R.string.favoritoeliminado), ShadowToast.getTextOfLatestToast());
        assertFalse(AppUtils.isFavorite(2, f, 255));
        // Removing the only favourite brings the empty-results text back on the open screen,
        // without reopening it.
        assertEquals(View.VISIBLE, f.findViewById(R.id.textoNoResultadosFavoritos).getVisibility());
    }

    @Test
    public void deleteAllEmptiesTheFavourites() throws Exception {
        loadData();
        AppUtils.addFavorite(1, context(), 1);
        AppUtils.addFavorite(2, context(), 255);
        FavoritosActivity f = open(FavoritosActivity.class);
        // Row 4 of the ⋮ popup is delete-all; it only asks for confirmation, and nothing is
        // removed until the positive button is pressed.
        SearchTest.popupRow(f, R.id.botonPuntosListaFavoritos, 4);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(f.getString(R.string.deseaeliminartodos), shadowOf(confirm).getMessage().toString());
        SearchTest.press(confirm, DialogInterface.BUTTON_POSITIVE);
        assertEquals(f.getString(R.string.favoritoseliminados), ShadowToast.getTextOfLatestToast());
        // After confirming, the header count drops to zero and the empty-results text shows.
        assertEquals(f.getString(R.string.favoritos) + " (0)", text(f, R.id.textoArribaListaVersiculos));
        assertEquals(View.VISIBLE, f.findViewById(R.id.textoNoResultadosFavoritos).getVisibility());
    }

    @Test
    public void favouritesPopupChangesTheFontAndOffersPro() throws Exception {
        loadData();
        SearchTest.fontAndPro(open(FavoritosActivity.class), R.id.botonPuntosListaFavoritos);
    }

    @Test
    public void notesListShowsEachNoteUnderItsChapter() throws Exception {
        loadData();
        // Notes are saved for 3:7 and then 2:255, yet the groups come out sorted by chapter as
        // "2:255, 3:7, ".
        AppUtils.saveNote(context(), 3, 7, "Versets clairs");
        AppUtils.saveNote(context(), 2, 255, "Le verset du Trône");
        NotasActivity n = open(NotasActivity.class);
        assertEquals("2:255, 3:7, ", SearchTest.groups(n.adapters[0]));
        assertEquals(n.getString(R.string.notas) + " (2)", text(n, R.id.textoArribaListaNotas));
        // Only group 0 is expanded here, so flat position 1 is the row of 2:255 and its note.
        n.expandableList.expandGroup(0);
        shadowOf(Looper.getMainLooper()).idle();
        TextView note = n.expandableList.getChildAt(1).findViewById(R.id.row_note);
        assertEquals("Le verset du Trône", note.getText().toString());
        // On this screen the note view of a row is shown, not hidden.
        assertEquals(View.VISIBLE, note.getVisibility());
    }

    @Test
    public void tapOnANoteOpensTheChapterAtThatVerse() throws Exception {
        loadData();
        AppUtils.saveNote(context(), 3, 7, "Versets clairs");
        NotasActivity n = open(NotasActivity.class);
        tapOpensVerse(n, n.expandableList, 3, 7);
    }

    @Test
    public void longPressOnANoteCopiesOrSharesTheVerseWithItsNote() throws Exception {
        loadData();
        AppUtils.saveNote(context(), 2, 255, "Le verset du Trône");
        NotasActivity n = open(NotasActivity.class);
        longPress(n.expandableList, 1);
        ShadowAlertDialog options = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // Notes offer no remove option, so the list holds three entries and the indices shift: 0
        // copies and 1 shares.
        assertEquals(Arrays.asList(n.getString(R.string.copiarPortapapeles), n.getString(R.string.compartir),
                n.getString(R.string.cancelar)), Arrays.asList(options.getItems()));
        options.clickOnItem(0);
        // The copied text is the verse text, a blank line, then the note.
        assertEquals(AppUtils.getVerseText(2, 255, false, n) + "\n\nLe verset du Trône", clipboard());
        options.clickOnItem(1);
        Intent share = shadowOf(n).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is compared with the clipboard, so it too must be the verse followed by
        // its note.
        assertEquals(clipboard(), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void emptyListsShowTheirText() throws Exception {
        loadData();
        // With nothing stored, each screen shows its own empty-results view.
        assertEquals(View.VISIBLE, open(FavoritosActivity.class).findViewById(R.id.textoNoResultadosFavoritos).getVisibility());
        assertEquals(View.VISIBLE, open(NotasActivity.class).findViewById(R.id.textoNoResultadosNotas).getVisibility());
    }

    @Test
    public void notesPopupChangesTheFontAndOffersPro() throws Exception {
        loadData();
        SearchTest.fontAndPro(open(NotasActivity.class), R.id.botonPuntosListaNotas);
    }
}
