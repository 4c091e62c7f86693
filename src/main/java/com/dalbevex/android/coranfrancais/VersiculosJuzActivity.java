/*
 * Shows the verses of one juz section in a ListView and keeps the reader's place across rebuilds
 * and restarts. onCreate reads the juz number, starting verse, title and subtitle from saved state
 * or the launching intent. It then builds a VerseListAdapter from VerseLoader.getSectionVerses and
 * jumps to that verse. Font-size menu actions, and each onResume after the first, rebuild the
 * adapter between saveScrollPosition and restoreScrollPosition so the visible row and its pixel
 * offset survive. onPause and onSaveInstanceState store the first visible row plus one as a
 * 1-based verse position. The per-verse options dialog shares its selection with
 * JuzVerseClickListener through the one-element arrays and the verse field, which funcionOpciones
 * fills before attaching the listener.
 */
package com.dalbevex.android.coranfrancais;

import util.FooterAdRunnable;

import ui.MessageRunnable;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import app.dialog.ActivityHolder;
import app.dialog.CancelClickListener;
import app.dialog.JuzVerseClickListener;
import app.dialog.VerseLongClickListener;

import data.Verse;
import data.VerseLoader;

import adapter.VerseListAdapter;

import app.prayer.AppConstants;
import app.prayer.AppUtils;

import prefs.PreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;

import util.ColorResolver;

public class VersiculosJuzActivity
        extends Activity
{
    public static final int NONE;
    /**
     * Replaced rather than modified on each font change and on each resume after the first.
     */
    public VerseListAdapter adapter;
    /**
     * Null until assigned outside this class; every lifecycle call checks it for null before use.
     */
    public AdView adView;
    public LinearLayout footer;
    /**
     * Adapter index of the first visible row, captured by saveScrollPosition and reapplied by
     * restoreScrollPosition.
     */
    public int scrollPosition;
    /**
     * Top edge in pixels of the first visible row, zero or negative when that row is partly
     * scrolled off.
     */
    public int scrollOffset;
    public ListView listView;
    /**
     * Section number used to load the verses, to key the saved reading position and to scope
     * searches; -1 until onCreate reads it.
     */
    public int juz = -1;
    /**
     * On entry, the 1-based row to scroll to; after funcionOpciones, the 0-based index of the
     * chosen verse within the section list.
     */
    public int verse = -1;
    public String title = "";
    public String subtitle = "";
    // Set in onCreate so that the first onResume does not rebuild the list again.
    public boolean skipResume = false;
    /**
     * One-element holders for the verse the options dialog acts on, written in funcionOpciones
     * before the dialog is shown.
     */
    public final int[] selectedChapter = new int[1];
    public final int[] selectedVerse = new int[1];
    public final Boolean[] isFavorite = new Boolean[1];

    static {
        NONE = 0;
    }

    /**
     * Static, so the activity is passed in explicitly. favorites picks the message: true for the
     * favorites limitation, false for the contrast limitation. The buy button goes to
     * JuzVerseClickListener mode 2.
     */
    public static AlertDialog createLimitationDialog(VersiculosJuzActivity activity, boolean favorites) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.limitacion));
        if(favorites) {
            builder.setMessage(activity.getString(R.string.limitacionfav));
        }
        else {
            builder.setMessage(activity.getString(R.string.limitacioncontraste));
        }
        builder.setPositiveButton(activity.getString(R.string.comprar), new JuzVerseClickListener(activity, 2));
        builder.setNegativeButton(activity.getString(R.string.cancelar), new CancelClickListener(29));
        return builder.create();
    }

    /**
     * Used by the buy-pro menu item; continuing is handled by JuzVerseClickListener mode 1.
     */
    public final AlertDialog createBuyProDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.googleplay));
        builder.setMessage(new SpannableString(this.getApplicationContext().getString(R.string.vaaserpro)));
        builder.setPositiveButton(getString(R.string.continuar), new JuzVerseClickListener(this, 1));
        builder.setNegativeButton(getString(R.string.cancelar), new CancelClickListener(28));
        return builder.create();
    }

    /**
     * Reads the preferences on every call, so settings changed elsewhere take effect at the next
     * resume. The tajweed bar shows only when both KEY_BAR_ENABLED and KEY_TAJWEED_ENABLED are
     * true, and both default to true.
     */
    public final void applyListStyle() {
        this.listView.setFastScrollEnabled(PreferenceUtils.getPreferences(this).getBoolean(AppConstants.KEY_FAST_SCROLL, true));
        this.saveScrollPosition();
        View background = this.findViewById(R.id.relativeListaVersiculosJuz);
        this.listView.setDivider(new ColorDrawable(ColorResolver.getColor(this, R.color.color_versiculos)));
        background.setBackgroundColor(ColorResolver.getColor(this, R.color.color_izquierda));
        this.listView.setDividerHeight(1);
        this.listView.setSelector(R.drawable.colorfondolistview);
        View tajweedBar = this.findViewById(R.id.layoutBarraTajweedJuzToda);
        if(PreferenceUtils.getPreferences(this).getBoolean(AppConstants.KEY_BAR_ENABLED, true) && PreferenceUtils.getPreferences(this).getBoolean(AppConstants.KEY_TAJWEED_ENABLED, true)) {
            tajweedBar.setVisibility(View.VISIBLE);
        }
        else {
            // The hidden bar takes no layout space.
            tajweedBar.setVisibility(View.GONE);
        }
    }

    /**
     * With no child views, for example before the adapter has laid out rows, the offset falls back
     * to 0. A row with 40 px hidden above the top gives -40.
     */
    public final void saveScrollPosition() {
        this.scrollPosition = this.listView.getFirstVisiblePosition();
        View firstChild = this.listView.getChildAt(0);
        this.scrollOffset = firstChild != null ? firstChild.getTop() : 0;
    }

    /**
     * setSelectionFromTop puts the saved row back at its saved pixel offset, so the list does not
     * snap to the row's top edge. Any exception from a stale position is swallowed.
     */
    public final void restoreScrollPosition() {
        if(this.scrollPosition > Integer.MIN_VALUE && this.scrollOffset > Integer.MIN_VALUE) {
            try {
                this.listView.setSelectionFromTop(this.scrollPosition, this.scrollOffset);
            }
            catch(Exception ignored) {}
        }
    }

    /**
     * setAdapter resets the list to the top, which is why callers wrap it in saveScrollPosition
     * and restoreScrollPosition.
     */
    public final void applyAdapter(VerseListAdapter adapter) {
        this.listView.setAdapter(adapter);
    }

    public void funcionClickBarraTajweedJuz(View view) {
        Intent intent = new Intent(view.getContext(), TajweedActivity.class);
        // An existing instance on the back stack is reused instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.startActivityForResult(intent, 1);
    }

    /**
     * Goes through onSearchRequested so the juz scope is attached to the search.
     */
    public void funcionIniciarBusqueda(View view) {
        this.onSearchRequested();
    }

    /**
     * With FLAG_ACTIVITY_CLEAR_TOP, activities above an existing CoranActivity in the task are
     * finished and the user lands on it.
     */
    public void funcionIrAHome(View view) {
        Context context = view.getContext();
        Intent intent = new Intent(context, CoranActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.startActivity(intent);
    }

    /**
     * The row's tags hold the chapter and verse numbers as strings; a tag that is not numeric
     * makes parseInt throw. The favorite and note labels depend on the verse's current state.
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
        String noteOption = AppUtils.hasNote(chapterNumber, this.getApplicationContext(), verseNumber) ? this.getString(R.string.editarnota) : this.getString(R.string.agregarnota);
        this.selectedChapter[0] = chapterNumber;
        this.selectedVerse[0] = verseNumber;
        // Linear search of the section list for the selected verse; if it is absent, position 0 is
        // used. If the verse is the fourth entry, for example, verse becomes 3.
        Verse selected = AppUtils.getVerse(chapterNumber, this.getApplicationContext(), verseNumber);
        ArrayList sectionVerses = VerseLoader.getSectionVerses(this.juz, this.getBaseContext());
        int position = 0;
        boolean found = false;
        for(Object item : sectionVerses) {
            Verse candidate = (Verse)item;
            if(candidate.chapter == selected.chapter && candidate.verse == selected.verse) {
                found = true;
                break;
            }
            ++position;
        }
        if(!found) {
            position = 0;
        }

        this.verse = position;
        // The option order here is the index order that JuzVerseClickListener mode 3 receives:
        // favorite, copy, share, note, cancel.
        builder.setItems(new CharSequence[]{favoriteOption, this.getString(R.string.copiarPortapapeles), this.getString(R.string.compartir), noteOption, this.getString(R.string.cancelar)}, new JuzVerseClickListener(this, 3));
        builder.create().show();
    }

    /**
     * Posted to the UI thread, so callers on other threads may use it; MessageRunnable runs in
     * mode 13.
     */
    public final void showToast(String message) {
        this.runOnUiThread(new MessageRunnable(13, this, message));
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.lista_versiculos_juz_adaptativo);
        // On recreation the saved state is used instead of the intent extras.
        if(bundle != null) {
            this.juz = bundle.getInt(AppConstants.KEY_CHAPTER_NUMBER);
            this.verse = bundle.getInt(AppConstants.KEY_VERSE_NUMBER);
            this.title = bundle.getString(AppConstants.KEY_CHAPTER_NAME);
            this.subtitle = bundle.getString(AppConstants.KEY_PART_EXPLANATION);
        }
        else {
            // With no extras, getExtras returns null and the resulting exception sends the user
            // home. The rest of onCreate still runs with juz at -1.
            try {
                Bundle extras = this.getIntent().getExtras();
                this.juz = extras.getInt(AppConstants.KEY_CHAPTER_NUMBER);
                this.verse = extras.getInt(AppConstants.KEY_VERSE_NUMBER);
                this.title = extras.getString(AppConstants.KEY_CHAPTER_NAME);
                this.subtitle = extras.getString(AppConstants.KEY_PART_EXPLANATION);
            }
            catch(Exception e) {
                Context applicationContext = this.getApplicationContext();
                Intent intent = new Intent(applicationContext, CoranActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                this.startActivity(intent);
            }
        }

        this.listView = (ListView)this.findViewById(R.id.listViewVersiculosJuz);
        ((TextView)this.findViewById(R.id.textoArribaTodoistaVersiculosJuz)).setText(this.title);
        this.adapter = new VerseListAdapter(true, this, VerseLoader.getSectionVerses(this.juz, this));
        this.applyAdapter(this.adapter);
        this.listView.requestFocus();
        try {
            // KEY_VERSE_NUMBER is 1-based (onPause saves first visible + 1), hence the minus one. A
            // stored 0 gives -1, and any error is swallowed.
            this.listView.setSelection(this.verse - 1);
        }
        catch(Exception ignored) {}
        this.listView.setOnItemLongClickListener(new VerseLongClickListener(this, 3));

        // labels and icons are parallel arrays paired by index, and the loop count of 8 must match
        // their length.
        String[] labels = {this.getString(R.string.busqueda), this.getString(R.string.menuZoomMas), this.getString(R.string.menuZoomMenos),
                this.getString(R.string.menuZoomReiniciar), this.getString(R.string.cambiarcontraste),
                this.getString(R.string.tajweed), this.getString(R.string.menuComprarPro), this.getString(R.string.settings)};
        int[] icons = {R.drawable.buscaremergente, R.drawable.massel, R.drawable.menossel, R.drawable.resetletra,
                R.drawable.contraste, R.drawable.tajweed, R.drawable.emergentepro, R.drawable.ajustesemergente};
        ArrayList menuItems = new ArrayList<>();
        for(int i = 0; i < 8; i++) {
            HashMap menuItem = new HashMap<>();
            menuItem.put("texto1", labels[i]);
            menuItem.put("ign", "");
            menuItem.put("icono1", Integer.toString(icons[i]));
            menuItems.add(menuItem);
        }
        String[] from = {"icono1", "texto1"};
        // Each popup row's icono1 and texto1 map values are bound to the views with the same ids.
        int[] to = {R.id.icono1, R.id.texto1};
        ImageButton menuButton = (ImageButton)this.findViewById(R.id.botonPuntosListaJuz);
        menuButton.setOnClickListener(new ActivityHolder(this, menuItems, from, to, menuButton, 9));

        AppUtils.applyThemeColor(this.getApplicationContext(), this.findViewById(android.R.id.content));
        this.applyListStyle();
        // The onResume that follows onCreate sees this flag and skips a second rebuild.
        this.skipResume = true;

        // The tajweed limitation notice is shown only once.
        if(!PreferenceUtils.getPreferences(this.getApplicationContext()).getBoolean(AppConstants.KEY_PURCHASE_SUGGESTED, false)) {
            // The flag is committed before the dialog is shown, so the notice does not return even
            // if the dialog is dismissed or the app is killed.
            PreferenceUtils.getPreferences(this.getApplicationContext()).edit().putBoolean(AppConstants.KEY_PURCHASE_SUGGESTED, true).commit();
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(this.getString(R.string.limitaciontajweed));
            builder.setMessage(this.getString(R.string.limitaciontajweedtexto));
            builder.setPositiveButton(this.getString(R.string.comprar), new JuzVerseClickListener(this, 0));
            builder.setNegativeButton(this.getString(R.string.cancelar), new CancelClickListener(27));
            builder.create().show();
        }

        this.footer = (LinearLayout)this.findViewById(R.id.layoutFooterListaVersiculosJuz);
        // Ads load only for non-pro users when allowed. Posting to the footer defers the ad setup
        // until after onCreate returns.
        if(!AppUtils.isProVersion(this.getApplicationContext()) && AppUtils.canShowAds(this.getApplicationContext())) {
            this.footer.post(new FooterAdRunnable(this, 15));
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_versiculos_juz, menu);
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
     * Each successful font change rebuilds the adapter so rows render at the new size, with save,
     * replace and restore in that order to keep the place. A reset that setFontSize refuses shows
     * no toast.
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
                this.saveScrollPosition();
                this.adapter = new VerseListAdapter(true, this, VerseLoader.getSectionVerses(this.juz, this));
                this.applyAdapter(this.adapter);
                this.restoreScrollPosition();
            }
            else {
                this.showToast(this.getString(R.string.tamanhomaximo));
            }
        }
        else if(itemId == R.id.menu_disminuir_letra) {
            if(AppUtils.decreaseFontSize(this.getApplicationContext())) {
                this.showToast(this.getString(R.string.fuentedisminuida));
                this.saveScrollPosition();
                this.adapter = new VerseListAdapter(true, this, VerseLoader.getSectionVerses(this.juz, this));
                this.applyAdapter(this.adapter);
                this.restoreScrollPosition();
            }
            else {
                this.showToast(this.getString(R.string.tamanhominimo));
            }
        }
        else if(itemId == R.id.menu_reiniciar_letra) {
            if(AppUtils.setFontSize(AppConstants.DEFAULT_FONT_SIZE, this.getApplicationContext())) {
                this.showToast(this.getString(R.string.fuentereiniciada));
                this.saveScrollPosition();
                this.adapter = new VerseListAdapter(true, this, VerseLoader.getSectionVerses(this.juz, this));
                this.applyAdapter(this.adapter);
                this.restoreScrollPosition();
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
        // Stores the first visible row plus one under READING_JUZ for this juz. Row 9 at the top
        // stores 10, which onCreate turns back into row 9.
        AppUtils.saveReadingPosition(this, AppConstants.READING_JUZ, this.juz, this.listView.getFirstVisiblePosition() + 1);
        // The screen can sleep again once the activity is no longer in front.
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public final void onResume() {
        super.onResume();
        if(this.adView != null) {
            this.adView.resume();
        }

        // skipResume is consumed once. Every later resume restyles and rebuilds so preference
        // changes made on other screens appear.
        if(!this.skipResume) {
            this.applyListStyle();
            this.saveScrollPosition();
            this.adapter = new VerseListAdapter(true, this, VerseLoader.getSectionVerses(this.juz, this));
            this.applyAdapter(this.adapter);
            this.restoreScrollPosition();
        }
        else {
            this.skipResume = false;
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        // Uses the same keys as the intent extras, so onCreate reads either source the same way.
        bundle.putString(AppConstants.KEY_CHAPTER_NAME, this.title);
        bundle.putString(AppConstants.KEY_PART_EXPLANATION, this.subtitle);
        bundle.putInt(AppConstants.KEY_CHAPTER_NUMBER, this.juz);
        bundle.putInt(AppConstants.KEY_VERSE_NUMBER, this.listView.getFirstVisiblePosition() + 1);
        super.onSaveInstanceState(bundle);
    }

    @Override
    public final boolean onSearchRequested() {
        SearchManager searchManager = (SearchManager)this.getSystemService(Context.SEARCH_SERVICE);
        if(searchManager != null) {
            Bundle searchData = new Bundle();
            // The juz is sent with 1000 added. This marks a section scope for the search,
            // unlike a plain chapter.
            searchData.putInt(AppConstants.KEY_CHAPTER_NUMBER, this.juz + 1000);
            // This activity is named as the search component. The method returns false only when
            // no SearchManager is available.
            searchManager.startSearch(null, false, new ComponentName(this, VersiculosJuzActivity.class), searchData, false);
            return true;
        }

        return false;
    }
}
