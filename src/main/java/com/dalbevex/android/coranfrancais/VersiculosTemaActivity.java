/*
 * Shows the verses tied to one topic in an ExpandableListView, with one expanded group per
 * chapter. loadVerses rebuilds the grouped adapter and scrolls to verseIndex, a flat list position
 * that counts group header rows. currentVerseIndex derives that index from the first visible verse
 * row through flatPositionOf. onResume calls loadVerses every time and font-size actions call it
 * again; skipNextLoad, set in onCreate, makes the first load keep the restored index instead of
 * measuring a list with no adapter yet. onPause looks up the topic's id in the temas table and
 * saves the index as the reading position, and onSaveInstanceState saves it for recreation.
 */
package com.dalbevex.android.coranfrancais;

import util.FooterAdRunnable;

import ui.MessageRunnable;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import app.dialog.ActivityHolder;
import dialog.PurchaseClickListener;
import app.dialog.DialogCancelClickListener;
import app.dialog.ThemeVerseClickListener;
import app.dialog.VerseLongClickListener;

import data.ChapterInfo;
import data.Verse;
import data.VerseLoader;

import adapter.ExpandableVerseAdapter;

import app.prayer.AppConstants;
import app.prayer.AppUtils;

import prefs.PreferenceUtils;

import quran.db.QuranQueries;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import util.ColorResolver;

public class VersiculosTemaActivity
        extends Activity
{
    public static final int NONE;
    /**
     * Flat list of every topic verse loadVerses handled, in load order, including any whose
     * chapter lookup failed.
     */
    public ArrayList verses;
    public ExpandableListView expandableList;
    public AdView adView;
    public LinearLayout footer;
    // Set in onCreate so that the first load keeps the restored position.
    public boolean skipNextLoad;
    /**
     * Flat list position, counting header rows, to scroll to; -1 until onCreate reads it.
     */
    public int verseIndex = -1;
    public String topicName = "";
    /**
     * One-element holder for the current adapter, which currentVerseIndex reads to map a visible
     * row back to its Verse.
     */
    public final ExpandableVerseAdapter[] adapterHolder = new ExpandableVerseAdapter[1];
    public final int[] selectedChapter = new int[1];
    public final int[] selectedVerse = new int[1];
    public final Boolean[] isFavorite = new Boolean[1];

    static {
        NONE = 0;
    }

    // Groups the topic's verses by chapter.
    public final void loadVerses() {
        // Groups are created in order of first appearance. A verse whose chapter already has a
        // group is appended there; otherwise a new group is made. An exception while handling one
        // verse skips only that verse's grouping.
        ArrayList chapters = new ArrayList();
        this.verses = new ArrayList();
        Iterator verseIterator = VerseLoader.getTopicVerses(this, this.topicName).iterator();
        nextVerse:
        while (verseIterator.hasNext()) {
            Verse verse = (Verse) verseIterator.next();
            try {
                this.verses.add(verse);
                ChapterInfo info = VerseLoader.getChapter(getBaseContext(), Integer.valueOf(verse.chapter).toString());
                // A fresh ChapterInfo is built from the looked-up one for each verse. It becomes a
                // group only if no existing group has the same number.
                ChapterInfo group = new ChapterInfo(info.number, info.name, info.arabicName);
                Iterator groupIterator = chapters.iterator();
                while (groupIterator.hasNext()) {
                    ChapterInfo existing = (ChapterInfo) groupIterator.next();
                    if (existing.number != group.number) {
                        continue;
                    }
                    existing.verses.add(verse);
                    // Jumps to the next topic verse, skipping the new-group step below.
                    continue nextVerse;
                }
                group.verses.add(verse);
                chapters.add(group);
            } catch (Exception ignored) {
            }
        }
        // On the first load the list has no adapter yet, so the index restored in onCreate is
        // kept. Later loads measure the current view before the adapter is replaced.
        if (this.skipNextLoad) {
            this.skipNextLoad = false;
        } else {
            this.verseIndex = currentVerseIndex(this.expandableList);
        }
        ExpandableVerseAdapter adapter = new ExpandableVerseAdapter(2);
        adapter.chapters = chapters;
        adapter.inflater = LayoutInflater.from(this);
        this.adapterHolder[0] = adapter;
        this.expandableList.setAdapter(adapter);
        // Every group is expanded so flat positions match what flatPositionOf counts: one header
        // plus one row per verse.
        for (int i = 0; i < this.adapterHolder[0].chapters.size(); i++) {
            this.expandableList.expandGroup(i);
        }
        ((TextView) findViewById(R.id.textoArribaTodoListaVersiculosTema)).setText(this.topicName);
        for (int i = 0; i < this.adapterHolder[0].chapters.size(); i++) {
            this.expandableList.expandGroup(i);
        }
        // verseIndex is a flat position, and any error from an out-of-range value is swallowed.
        if (this.verseIndex > Integer.MIN_VALUE) {
            try {
                this.expandableList.setSelection(this.verseIndex);
            } catch (Exception ignored) {
            }
        }
        // Colors, dividers and fast scroll are reapplied on every load, so preference changes show
        // after a reload.
        findViewById(R.id.relativeListaVersiculosTema).setBackgroundColor(ColorResolver.getColor(this, R.color.color_izquierda));
        this.expandableList.setDivider(new ColorDrawable(ColorResolver.getColor(this, R.color.color_versiculos)));
        this.expandableList.setChildDivider(new ColorDrawable(ColorResolver.getColor(this, R.color.color_versiculos)));
        this.expandableList.setDividerHeight(1);
        this.expandableList.setFastScrollEnabled(PreferenceUtils.getPreferences(this).getBoolean(AppConstants.KEY_FAST_SCROLL, true));
    }

    public final AlertDialog createBuyProDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.googleplay));
        builder.setMessage(new SpannableString(this.getApplicationContext().getString(R.string.vaaserpro)));
        // Continuing is handled by PurchaseClickListener mode 4.
        builder.setPositiveButton(getString(R.string.continuar), new PurchaseClickListener(this, 4));
        builder.setNegativeButton(getString(R.string.cancelar), new DialogCancelClickListener(1));
        return builder.create();
    }

    /**
     * Walks the topic list in load order, adding one header row whenever the chapter differs from
     * the previous verse's and one row per verse. For 2:5, 2:7 and then 3:1, header 2 is 0, 2:5 is
     * 1, 2:7 is 2, header 3 is 3 and 3:1 is 4. The result is -1 for a null target, a verse not
     * found, or an error.
     */
    public final int flatPositionOf(Verse target) {
        if(target != null) {
            try {
                Iterator iterator = VerseLoader.getTopicVerses(this.getBaseContext(), this.topicName).iterator();
                int position = -1;
                int currentChapter = -1;
                while(true) {
                    if(!iterator.hasNext()) {
                        break;
                    }

                    Verse candidate = (Verse)iterator.next();
                    // Each new chapter adds a group header row.
                    if(currentChapter != candidate.chapter) {
                        currentChapter = candidate.chapter;
                        ++position;
                    }

                    ++position;
                    if(candidate.chapter == target.chapter && candidate.verse == target.verse) {
                        return position;
                    }
                }
            }
            catch(Exception ignored) {}
        }

        return -1;
    }

    /**
     * Scans the visible rows from first to last, stops at the first child row, and converts that
     * verse to a flat position. The result is 0 when no verse row is visible or on error, and -1
     * if flatPositionOf cannot find the verse.
     */
    public final int currentVerseIndex(ExpandableListView listView) {
        int position = listView.getFirstVisiblePosition();
        int lastPosition = listView.getLastVisiblePosition();
        Verse firstVerse = null;
        boolean found = false;
        try {
            for(; position <= lastPosition; ++position) {
                // Converts the flat row position into a packed group and child pair.
                long packedPosition = listView.getExpandableListPosition(position);
                // A child is a verse row rather than a group header.
                if(ExpandableListView.getPackedPositionType(packedPosition) == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
                    int group = ExpandableListView.getPackedPositionGroup(packedPosition);
                    int child = ExpandableListView.getPackedPositionChild(packedPosition);
                    firstVerse = (Verse)this.adapterHolder[0].getChild(group, child);
                    found = true;
                }

                if(found) {
                    break;
                }
            }

            if(firstVerse != null) {
                return this.flatPositionOf(firstVerse);
            }
        }
        catch(Exception ignored) {}

        return 0;
    }

    /**
     * Posted to the UI thread, so callers on other threads may use it; MessageRunnable runs in
     * mode 14.
     */
    public final void showToast(String message) {
        this.runOnUiThread(new MessageRunnable(14, this, message));
    }

    /**
     * With FLAG_ACTIVITY_CLEAR_TOP, activities above an existing CoranActivity in the task are
     * finished.
     */
    public void funcionIrAHome(View view) {
        Context context = view.getContext();
        Intent intent = new Intent(context, CoranActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.startActivity(intent);
    }

    /**
     * Row tags hold the chapter and verse as strings. The options are favorite, copy, share and
     * cancel, in that index order. The looked-up Verse is passed straight to
     * ThemeVerseClickListener, and isFavorite records the current state.
     */
    public void funcionOpciones(View view) {
        int chapterNumber = Integer.parseInt(((String)view.getTag(R.id.TAG_ONLINE_ID_CAPITULO)));
        int verseNumber = Integer.parseInt(((String)view.getTag(R.id.TAG_ONLINE_ID_VERSICULO)));
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        builder.setTitle(this.getString(R.string.elijaopcion));
        String favoriteOption;
        if(AppUtils.isFavorite(chapterNumber, view.getContext(), verseNumber)) {
            favoriteOption = this.getString(R.string.eliminarFavorito);
            this.isFavorite[0] = Boolean.TRUE;
        }
        else {
            favoriteOption = this.getString(R.string.agregar);
            this.isFavorite[0] = Boolean.FALSE;
        }

        this.selectedChapter[0] = chapterNumber;
        this.selectedVerse[0] = verseNumber;
        this.selectedChapter[0] = chapterNumber;
        this.selectedVerse[0] = verseNumber;
        Verse selected = AppUtils.getVerse(chapterNumber, this.getApplicationContext(), verseNumber);
        String copyOption = this.getString(R.string.copiarPortapapeles);
        String shareOption = this.getString(R.string.compartir);
        String cancelOption = this.getString(R.string.cancelar);
        builder.setItems(new CharSequence[]{favoriteOption, copyOption, shareOption, cancelOption}, new ThemeVerseClickListener(this, selected));
        builder.create().show();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.lista_versiculos_tema_adaptativo);
        // On recreation the saved state is used instead of the intent extras.
        if(bundle != null) {
            this.topicName = bundle.getString(AppConstants.KEY_THEME_NAME);
            this.verseIndex = bundle.getInt(AppConstants.KEY_VERSE_NUMBER);
        }
        else {
            // With no extras the exception sends the user home; the rest of onCreate still runs
            // with topicName left empty.
            try {
                Bundle extras = this.getIntent().getExtras();
                this.topicName = extras.getString(AppConstants.KEY_THEME_NAME);
                this.verseIndex = extras.getInt(AppConstants.KEY_VERSE_NUMBER);
            }
            catch(Exception e) {
                Context applicationContext = this.getApplicationContext();
                Intent intent = new Intent(applicationContext, CoranActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                this.startActivity(intent);
            }
        }

        this.expandableList = (ExpandableListView)this.findViewById(R.id.expandable_list);
        // Prepares the database before onResume's first loadVerses queries it.
        VerseLoader.initDatabase(this.getApplicationContext());
        this.skipNextLoad = true;

        // labels and icons are parallel arrays paired by index, and the loop count of 4 must match
        // their length.
        String[] labels = {this.getString(R.string.menuZoomMas), this.getString(R.string.menuZoomMenos),
                this.getString(R.string.menuZoomReiniciar), this.getString(R.string.menuComprarPro)};
        int[] icons = {R.drawable.massel, R.drawable.menossel, R.drawable.resetletra, R.drawable.emergentepro};
        ArrayList menuItems = new ArrayList<>();
        for(int i = 0; i < 4; i++) {
            HashMap menuItem = new HashMap<>();
            menuItem.put("texto1", labels[i]);
            menuItem.put("ign", "");
            menuItem.put("icono1", Integer.toString(icons[i]));
            menuItems.add(menuItem);
        }
        String[] from = {"icono1", "texto1"};
        int[] to = {R.id.icono1, R.id.texto1};
        ImageButton menuButton = (ImageButton)this.findViewById(R.id.botonPuntosListaTema);
        menuButton.setOnClickListener(new ActivityHolder(this, menuItems, from, to, menuButton, 10));

        AppUtils.applyThemeColor(this.getApplicationContext(), this.findViewById(android.R.id.content));
        this.expandableList.setOnItemLongClickListener(new VerseLongClickListener(this, 4));
        this.footer = (LinearLayout)this.findViewById(R.id.layoutFooterListaVersiculosTema);
        // Ads load only for non-pro users when allowed. Posting to the footer defers the ad setup
        // until after onCreate returns.
        if(!AppUtils.isProVersion(this.getApplicationContext()) && AppUtils.canShowAds(this.getApplicationContext())) {
            this.footer.post(new FooterAdRunnable(this, 16));
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_versiculos_tema, menu);
        return true;
    }

    @Override
    public final void onDestroy() {
        if(this.adView != null) {
            this.adView.destroy();
        }

        super.onDestroy();
    }

    /**
     * Each successful font change calls loadVerses, which measures the current position first so
     * the view stays near the same verse. A reset that setFontSize refuses shows no toast.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        boolean handled = true;
        if(itemId == R.id.menu_comprar_pro) {
            this.createBuyProDialog().show();
        }
        else if(itemId == R.id.menu_aumentar_letra) {
            if(AppUtils.increaseFontSize(this.getApplicationContext())) {
                this.showToast(this.getString(R.string.fuenteaumentada));
                this.loadVerses();
            }
            else {
                this.showToast(this.getString(R.string.tamanhomaximo));
            }
        }
        else if(itemId == R.id.menu_disminuir_letra) {
            if(AppUtils.decreaseFontSize(this.getApplicationContext())) {
                this.showToast(this.getString(R.string.fuentedisminuida));
                this.loadVerses();
            }
            else {
                this.showToast(this.getString(R.string.tamanhominimo));
            }
        }
        else if(itemId == R.id.menu_reiniciar_letra) {
            if(AppUtils.setFontSize(AppConstants.DEFAULT_FONT_SIZE, this.getApplicationContext())) {
                this.showToast(this.getString(R.string.fuentereiniciada));
                this.loadVerses();
            }
        }
        else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    public final void onPause() {
        if(this.adView != null) {
            this.adView.pause();
        }

        super.onPause();
        // Measured before the query so it reflects the list as the user left it.
        int index = this.currentVerseIndex(this.expandableList);
        // Opens the database when VerseLoader has no query helper yet, then shares the one
        // AppUtils holds.
        if(VerseLoader.queries == null) {
            AppUtils.openDatabase(this);
            VerseLoader.queries = AppUtils.queries;
        }
        QuranQueries queries = VerseLoader.queries;
        // Looks up the topic by name as a bound parameter; column 0 of the first row is taken as
        // its id. String.valueOf turns a null name into the text "null".
        Cursor cursor = ((SQLiteDatabase)queries.database).query("temas", (String[])queries.themeColumns, "(nombre = ?)", new String[]{String.valueOf(this.topicName)}, null, null, null);
        cursor.moveToFirst();
        int topicId;
        if(!cursor.isAfterLast()) {
            topicId = cursor.getInt(0);
        }
        else {
            topicId = -1;
        }
        cursor.close();
        // The position is saved only when the topic was found, and the cursor is closed first
        // either way.
        if(topicId >= 0) {
            AppUtils.saveReadingPosition(this, AppConstants.READING_THEME, topicId, index);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if(this.adView != null) {
            this.adView.resume();
        }

        // Runs on every resume, including the first one after onCreate, which is where the list is
        // first filled.
        this.loadVerses();
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        bundle.putString(AppConstants.KEY_THEME_NAME, this.topicName);
        // Saves the flat index from currentVerseIndex, which onCreate reads back into verseIndex.
        bundle.putInt(AppConstants.KEY_VERSE_NUMBER, this.currentVerseIndex(this.expandableList));
        super.onSaveInstanceState(bundle);
    }
}
