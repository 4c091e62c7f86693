/*
 * Shows one chapter's verses in a list and plays a separate mp3 recitation for each verse, one
 * after another, from the app's external files directory. onCreate takes the chapter and verse
 * from the saved state or the launching intent, loads the verses through VerseLoader into a
 * VerseListAdapter, and sets up the swipe detector, the popup menu and the first-run dialog.
 * Playback depends on four things kept in step: playingVerse[0] (1-based verse),
 * adapter.playingPosition (0-based highlighted row, -1 for none), the mediaPlayer field and the
 * keep-screen-on window flag. playVerse and onCompletion call each other in a chain so that every
 * finished verse starts the next one. The chapter buttons swap the chapter fields and rebuild the
 * adapter, onPause stops playback and saves the reading position, and onResume rebuilds the list
 * unless onCreate has just run.
 */
package com.dalbevex.android.coranfrancais;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import app.dialog.AdBannerLoader;
import app.dialog.ActivityHolder;
import app.dialog.CancelClickListener;
import app.dialog.NoOpItemClickListener;
import app.dialog.PreparedListener;
import app.dialog.ScrollTouchListener;
import app.dialog.SwipeGestureListener;
import app.dialog.VerseLoadTask;
import app.dialog.VerseLongClickListener;
import app.dialog.VersesDialogListener;

import adapter.VerseListAdapter;

import data.ChapterInfo;
import data.VerseLoader;

import app.prayer.AppConstants;
import app.prayer.AppUtils;

import prefs.PreferenceUtils;

import ui.MessageRunnable;

import java.util.ArrayList;
import java.util.HashMap;

import util.ColorResolver;

/**
 * Also acts as the completion listener of every MediaPlayer that playVerse creates, which lets a
 * finished verse lead straight into the next.
 */
public class VersiculosCapituloActivity extends Activity implements MediaPlayer.OnCompletionListener {

    public GestureDetector gestureDetector;
    public ListView verseListView;
    public ListView listView;
    public VerseListAdapter adapter;
    /**
     * Single-element array holding the 1-based verse that playback is on. onCreate, funcionStop
     * and the end of the chapter reset it to 1, and onCompletion and funcionSiguiente advance it.
     */
    public final int[] playingVerse = new int[1];
    /**
     * Single-element holders filled by funcionOpciones just before the verse options dialog opens,
     * so they describe the row that was last tapped.
     */
    public final Boolean[] selectedIsFavorite = new Boolean[1];
    public final int[] selectedVerse = new int[1];
    public final int[] selectedChapter = new int[1];
    public VerseLoadTask verseTask;
    public static final int DEFAULT_FLAG = 0;
    public String chapterTitle = "";
    public String chapterSubtitle = "";
    /**
     * 1-based chapter number, -1 until onCreate reads it. buildDownloadDialog indexes the size
     * table with chapter - 1.
     */
    public int chapter = -1;
    /**
     * Verse count of the current chapter, refreshed by onCreate, playVerse and the chapter
     * buttons. funcionStop uses it for the counter text.
     */
    public int verseCount;
    public MediaPlayer mediaPlayer;
    public ProgressDialog progressDialog;
    /**
     * Set at the end of onCreate so that the onResume which follows creation does not rebuild the
     * list a second time. onResume clears it again.
     */
    public boolean skipResume = false;
    public TextView repeatCounter;
    public LinearLayout footerLayout;
    public View selectedView;
    /**
     * 1-based verse to scroll to when the chapter opens. It is saved with the instance state and
     * updated when a verse's options are opened.
     */
    public int verse = -1;
    /**
     * Scroll position captured by saveListPosition: the index of the first visible row and its
     * pixel offset from the top.
     */
    public int savedFirstVisible;
    public int savedTop;

    /**
     * The favorites flag selects only the message. The buy button and cancel button are the same
     * in both cases and use listener codes 5 and 25.
     */
    public static AlertDialog buildLimitDialog(final VersiculosCapituloActivity owner, final boolean favorites) {
        AlertDialog.Builder builder = new AlertDialog.Builder(owner);
        builder.setTitle(owner.getString(R.string.limitacion));
        if (favorites) {
            builder.setMessage(owner.getString(R.string.limitacionfav));
        } else {
            builder.setMessage(owner.getString(R.string.limitacioncontraste));
        }
        builder.setPositiveButton(owner.getString(R.string.comprar), new VersesDialogListener(owner, 5));
        builder.setNegativeButton(owner.getString(R.string.cancelar), new CancelClickListener(25));
        return builder.create();
    }

    /**
     * Shows the dialog at once. Deletion happens only through the positive button's
     * VersesDialogListener, created with code 0.
     */
    public final void confirmDeleteRecitation() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.menuBorrarRecitacion));
        builder.setMessage(getString(R.string.deseaeliminarrecitacion));
        builder.setPositiveButton(getString(R.string.eliminar), new VersesDialogListener(this, 0));
        builder.setNegativeButton(getString(R.string.cancelar), new CancelClickListener(20));
        builder.create().show();
    }

    /**
     * Built but not shown. A back press cancels it, but a touch outside does not.
     */
    public static AlertDialog buildSwipeHintDialog(final VersiculosCapituloActivity owner) {
        AlertDialog.Builder builder = new AlertDialog.Builder(owner);
        builder.setTitle(owner.getString(R.string.sensibilidadswipe));
        builder.setMessage(owner.getString(R.string.firstswipe));
        builder.setPositiveButton(owner.getString(R.string.gotosettings), new VersesDialogListener(owner, 3));
        builder.setNegativeButton(owner.getString(R.string.cancelar), new CancelClickListener(23));
        AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * The message appends the chapter's download size in MB, taken from a 0-based table. For
     * chapter 1 it reads DOWNLOAD_SIZES_MB[0], so chapter must already hold a valid 1-based
     * number.
     */
    public final AlertDialog buildDownloadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.confirmacion));
        builder.setMessage(new SpannableString(getApplicationContext().getString(R.string.senecesitan) + " (" + AppUtils.DOWNLOAD_SIZES_MB[chapter - 1] + " MB)"));
        builder.setPositiveButton(getString(R.string.continuar), new VersesDialogListener(this, 2));
        builder.setNegativeButton(getString(R.string.cancelar), new CancelClickListener(22));
        return builder.create();
    }

    /**
     * Built but not shown. Continue goes to VersesDialogListener code 1 and cancel to
     * CancelClickListener code 21.
     */
    public final AlertDialog buildProDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.googleplay));
        builder.setMessage(new SpannableString(getApplicationContext().getString(R.string.vaaserpro)));
        builder.setPositiveButton(getString(R.string.continuar), new VersesDialogListener(this, 1));
        builder.setNegativeButton(getString(R.string.cancelar), new CancelClickListener(21));
        return builder.create();
    }

    /**
     * Reapplies preferences and colours to the list. Fast scroll and the tajweed bar default to on
     * when the preference is missing.
     */
    public final void applyListStyle() {
        listView = verseListView;
        listView.setFastScrollEnabled(PreferenceUtils.getPreferences(this).getBoolean(AppConstants.KEY_FAST_SCROLL, true));
        // Captures the scroll position before the style changes. The position is not restored
        // here, so it is up to the caller to restore it.
        saveListPosition();
        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.relativeListaVersiculos);
        listView.setDivider(new ColorDrawable(ColorResolver.getColor(this, R.color.color_versiculos)));
        viewGroup.setBackgroundColor(ColorResolver.getColor(this, R.color.color_izquierda));
        listView.setDividerHeight(1);
        listView.setSelector(R.drawable.colorfondolistview);
        View tajweedBar = findViewById(R.id.layoutBarraTajweedToda);
        if (PreferenceUtils.getPreferences(this).getBoolean(AppConstants.KEY_TAJWEED_ENABLED, true) && PreferenceUtils.getPreferences(this).getBoolean(AppConstants.KEY_BAR_ENABLED, true)) {
            // The bar shows only when both tajweed preferences are on, and each defaults to true.
            tajweedBar.setVisibility(View.VISIBLE);
        } else {
            // The bar takes no layout space when hidden.
            tajweedBar.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The layout must be set first, because every findViewById below depends on it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lista_versiculos_adaptativo);
        // A fresh screen starts playback from verse 1, whichever verse the list opens at.
        playingVerse[0] = 1;
        // A player exists from the start, so the stop and release calls in the handlers have an
        // object to act on before any verse has played.
        mediaPlayer = new MediaPlayer();
        // State saved during rotation or process recreation takes priority over the intent extras
        // that started the activity.
        if (savedInstanceState != null) {
            chapter = savedInstanceState.getInt(AppConstants.KEY_CHAPTER_NUMBER);
            verse = savedInstanceState.getInt(AppConstants.KEY_VERSE_NUMBER);
            chapterTitle = savedInstanceState.getString(AppConstants.KEY_CHAPTER_NAME);
            chapterSubtitle = savedInstanceState.getString(AppConstants.KEY_CHAPTER_NAME_ARABIC);
        } else {
            try {
                // When the intent carries no extras, getExtras returns null, the reads throw, and
                // the catch sends the user to the home screen.
                Bundle extras = getIntent().getExtras();
                chapter = extras.getInt(AppConstants.KEY_CHAPTER_NUMBER);
                verse = extras.getInt(AppConstants.KEY_VERSE_NUMBER);
                chapterTitle = extras.getString(AppConstants.KEY_CHAPTER_NAME);
                chapterSubtitle = extras.getString(AppConstants.KEY_CHAPTER_NAME_ARABIC);
            } catch (Exception e) {
                goToHome(this);
            }
        }
        verseListView = (ListView) findViewById(R.id.listViewListaVersiculosCapi);
        ((TextView) findViewById(R.id.textoArribaTodoistaVersiculos)).setText(this.chapterTitle);
        repeatCounter = (TextView) findViewById(R.id.textoRep);
        // The verse count and the list come from two separate VerseLoader calls for the same
        // chapter.
        verseCount = VerseLoader.getVerses(chapter, this).size();
        final ArrayList verses = VerseLoader.getVerses(chapter, this);
        setListAdapter(adapter = new VerseListAdapter(false, this, verses));
        updateRepeatCounter();
        listView = verseListView;
        listView.requestFocus();
        // -1 means that no row is highlighted as playing.
        adapter.playingPosition = -1;
        try {
            // Converts the 1-based verse to a list position, so verse 5 selects row 4. A failure
            // here is ignored and the list keeps its top position.
            listView.setSelection(verse - 1);
        } catch (Exception e3) {
        }
        ViewConfiguration viewConfiguration = ViewConfiguration.get(this);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // The swipe thresholds are the platform defaults multiplied by the stored sensitivity. For
        // example, a paging slop of 16 px, a density of 2 and a sensitivity of 1.5 give 16 * 2 *
        // 1.5 = 48 px of slop and 96 px for the last argument. The fling velocity is scaled by
        // sensitivity only.
        float sensitivity = PreferenceUtils.getPreferences(this).getFloat(AppConstants.KEY_SENSITIVITY, AppConstants.SENSITIVITY_OFF);
        float scaledPagingTouchSlop = viewConfiguration.getScaledPagingTouchSlop() * displayMetrics.density * sensitivity;
        SwipeGestureListener swipeGestureListener = new SwipeGestureListener(this, scaledPagingTouchSlop, viewConfiguration.getScaledMinimumFlingVelocity() * sensitivity, scaledPagingTouchSlop * 2.0f);
        gestureDetector = new GestureDetector(this, swipeGestureListener);
        // The long-click listener is set on listView, which points to the same ListView as
        // verseListView at this point.
        listView.setOnItemLongClickListener(new VerseLongClickListener(this, 2));
        verseListView.setOnItemClickListener(new NoOpItemClickListener());
        verseListView.setOnTouchListener(new ScrollTouchListener(this, 0));
        refreshListUi();
        // The menu rows are built as maps keyed "icono1"/"texto1", so that from/to below can bind
        // them to the row's icon and text views. The icon is stored as the resource id written out
        // as a string.
        String[] labels = {getString(R.string.busqueda), getString(R.string.menuZoomMas), getString(R.string.menuZoomMenos), getString(R.string.menuZoomReiniciar), getString(R.string.menuBorrarRecitacion), getString(R.string.cambiarcontraste), getString(R.string.tajweed), getString(R.string.menuComprarPro), getString(R.string.settings)};
        int[] icons = {R.drawable.buscaremergente, R.drawable.massel, R.drawable.menossel, R.drawable.resetletra, R.drawable.borraremergente, R.drawable.contraste, R.drawable.tajweed, R.drawable.emergentepro, R.drawable.ajustesemergente};
        ArrayList menuItems = new ArrayList();
        // labels and icons are parallel and must both hold 9 entries in the same order. Adding a
        // menu entry means extending both arrays and this bound together.
        for (int i = 0; i < 9; i++) {
            HashMap menuItem = new HashMap();
            menuItem.put("texto1", labels[i]);
            menuItem.put("ign", "");
            menuItem.put("icono1", Integer.toString(icons[i]));
            menuItems.add(menuItem);
        }
        String[] from = {"icono1", "texto1"};
        int[] to = {R.id.icono1, R.id.texto1};
        ImageButton menuButton = (ImageButton) findViewById(R.id.botonPuntosListaVersiculos);
        // The three-dots button opens the popup with these rows, and ActivityHolder is created
        // with code 8.
        menuButton.setOnClickListener(new ActivityHolder(this, menuItems, from, to, menuButton, 8));
        // The theme colour is applied to the whole content view before the list gets its own
        // colours.
        AppUtils.applyThemeColor(this, findViewById(android.R.id.content));
        applyListStyle();
        // Setting this last makes the first onResume skip the rebuild that onCreate has just done.
        skipResume = true;
        // One-time tajweed purchase prompt. The flag is committed before the dialog is shown, so
        // the dialog appears on the first creation only, even if the user dismisses it without
        // choosing.
        if (!PreferenceUtils.getPreferences(getApplicationContext()).getBoolean(AppConstants.KEY_PURCHASE_SUGGESTED, false)) {
            PreferenceUtils.getPreferences(getApplicationContext()).edit().putBoolean(AppConstants.KEY_PURCHASE_SUGGESTED, true).commit();
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.limitaciontajweed));
            builder.setMessage(getString(R.string.limitaciontajweedtexto));
            builder.setPositiveButton(getString(R.string.comprar), new VersesDialogListener(this, 4));
            builder.setNegativeButton(getString(R.string.cancelar), new CancelClickListener(24));
            builder.create().show();
        }
        footerLayout = (LinearLayout) findViewById(R.id.layoutFooterListaVersiculos);
        // The footer banner is requested only for non-pro users when ads are allowed. Posting it
        // to the footer queues the work on the UI thread instead of running it inside onCreate.
        if (!AppUtils.isProVersion(getApplicationContext()) && AppUtils.canShowAds(getApplicationContext())) {
            footerLayout.post(new AdBannerLoader(this, 1));
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_versiculos, menu);
        return true;
    }

    /**
     * Every list refresh posts an AdBannerLoader built with code 0 to the UI thread, so this can
     * be called from any thread.
     */
    public final void refreshListUi() {
        runOnUiThread(new AdBannerLoader(this, 0));
    }

    /**
     * Records the first visible row and its top offset, with 0 used when no child is laid out yet.
     * restoreListPosition applies the pair later.
     */
    public final void saveListPosition() {
        savedFirstVisible = verseListView.getFirstVisiblePosition();
        View firstChild = verseListView.getChildAt(0);
        savedTop = firstChild != null ? firstChild.getTop() : 0;
    }

    public final void restoreListPosition() {
        // Restores only when neither value is Integer.MIN_VALUE. Any exception from the list is
        // ignored.
        if (savedFirstVisible > Integer.MIN_VALUE && savedTop > Integer.MIN_VALUE) {
            try {
                verseListView.setSelectionFromTop(savedFirstVisible, savedTop);
            } catch (Exception ignored) {
            }
        }
    }

    public final void setListAdapter(VerseListAdapter adapter) {
        verseListView.setAdapter(adapter);
    }

    /**
     * Counter text in the form "current/total", zero-padded to three digits in the app locale. For
     * a 7-verse chapter it shows "001/007" when the recitation is downloaded and "000/007" when it
     * is not.
     */
    public final void updateRepeatCounter() {
        TextView textView = (TextView) findViewById(R.id.textoRep);
        if (AppUtils.isRecitationDownloaded(chapter, getApplicationContext())) {
            textView.setText(String.format(AppUtils.getLocale(), "%03d", 1)
                    + "/"
                    + String.format(AppUtils.getLocale(), "%03d", VerseLoader.getVerses(chapter, getApplicationContext()).size()));
            return;
        }
        textView.setText(String.format(AppUtils.getLocale(), "%03d", 0)
                + "/"
                + String.format(AppUtils.getLocale(), "%03d", VerseLoader.getVerses(chapter, getApplicationContext()).size()));
    }

    /**
     * Plays one 1-based verse. The previous player is stopped and released, and a new one is made,
     * because a released MediaPlayer cannot be reused. Each step is wrapped in a try so that a
     * player already released by onCompletion does not abort the call.
     */
    public final void playVerse(int verseNumber) {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
            }
        } catch (Exception e) {
        }
        try {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
        } catch (Exception e2) {
        }
        // keep the screen on while reciting
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mediaPlayer = new MediaPlayer();
        verseCount = VerseLoader.getVerses(chapter, getApplicationContext()).size();
        // Going past the last verse ends the chain. For a 7-verse chapter, a call with 8 resets
        // playback to verse 1, drops the new player, lets the screen sleep and shows "001/007".
        if (verseNumber > verseCount) {
            playingVerse[0] = 1;
            mediaPlayer.release();
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            repeatCounter.setText(String.format(AppUtils.getLocale(), "%03d", 1) + "/" + String.format(AppUtils.getLocale(), "%03d", verseCount));
            return;
        }
        repeatCounter.setText(String.format(AppUtils.getLocale(), "%03d", verseNumber) + "/" + String.format(AppUtils.getLocale(), "%03d", verseCount));
        listView.requestFocus();
        // The adapter highlights by 0-based row, so verse 3 marks row 2.
        adapter.playingPosition = verseNumber - 1;
        refreshListUi();
        try {
            listView.setSelection(verseNumber - 1);
        } catch (Exception e3) {
        }
        try {
            // The file name is the chapter and the verse, each padded to three digits. Chapter 2,
            // verse 15 resolves to "<external files dir>/002015.mp3".
            mediaPlayer.setDataSource(getExternalFilesDir(null).getPath() + "/" + String.format(AppUtils.getLocale(), "%03d", chapter) +
                    String.format(AppUtils.getLocale(), "%03d", verseNumber) + ".mp3");
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnPreparedListener(new PreparedListener(1));
            // prepareAsync returns at once. The PreparedListener receives the player when it is
            // ready, and this activity is called again through onCompletion at the end of the
            // verse.
            mediaPlayer.prepareAsync();
        } catch (Exception e5) {
            // If the data source or preparation fails, the position still advances, but no
            // playback is started from here: the screen may sleep and the row is unmarked.
            playingVerse[0]++;
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            adapter.playingPosition = -1;
            refreshListUi();
            showToast(getString(R.string.noestantodas));
        }
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        // Releases the finished player, clears the highlight and the screen flag, then increments
        // playingVerse[0] before calling playVerse. This way verse N's end starts N+1, and the
        // last verse's end takes the reset branch in playVerse.
        mp.release();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        adapter.playingPosition = -1;
        refreshListUi();
        playVerse(++playingVerse[0]);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // These four keys are exactly the ones onCreate reads back when savedInstanceState is not
        // null.
        outState.putString(AppConstants.KEY_CHAPTER_NAME, chapterTitle);
        outState.putString(AppConstants.KEY_CHAPTER_NAME_ARABIC, chapterSubtitle);
        outState.putInt(AppConstants.KEY_CHAPTER_NUMBER, chapter);
        outState.putInt(AppConstants.KEY_VERSE_NUMBER, verse);
        super.onSaveInstanceState(outState);
    }

    /**
     * Stops audio, cancels the background verse task and closes the progress dialog before opening
     * the home activity.
     */
    public final void goToHome(Context context) {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
            }
        } catch (Exception e) {
        }
        try {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
        } catch (Exception e2) {
        }
        try {
            if (verseTask != null) {
                verseTask.cancel(true);
            }
        } catch (Exception e3) {
        }
        try {
            // progressDialog is not null-checked. The surrounding try absorbs the exception if no
            // dialog was ever created.
            progressDialog.cancel();
        } catch (Exception e4) {
        }
        Intent intent = new Intent(context, CoranActivity.class);
        // Returning home removes the activities stacked above CoranActivity.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public final void showToast(String message) {
        // Posted to the UI thread so that callers on other threads can show a message.
        runOnUiThread(new MessageRunnable(12, this, message));
    }

    /**
     * Next-verse handler. It stops the current audio first, then asks to download if the chapter's
     * recitation is missing. Otherwise it wraps around: with 7 verses, 7 goes to 1 and 3 goes to
     * 4.
     */
    public void funcionSiguiente(View view) {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
            }
        } catch (Exception e) {
        }
        try {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
        } catch (Exception e2) {
        }
        if (!AppUtils.isRecitationDownloaded(chapter, getApplicationContext())) {
            buildDownloadDialog().show();
            return;
        }
        if (playingVerse[0] >= VerseLoader.getVerses(chapter, getApplicationContext()).size()) {
            playingVerse[0] = 1;
        } else {
            playingVerse[0]++;
        }
        playVerse(playingVerse[0]);
    }

    /**
     * Previous-verse handler. It behaves like funcionSiguiente but clamps at verse 1 instead of
     * wrapping, so pressing it on verse 1 replays verse 1.
     */
    public void funcionAnterior(View view) {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
            }
        } catch (Exception e) {
        }
        try {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
        } catch (Exception e2) {
        }
        if (!AppUtils.isRecitationDownloaded(chapter, getApplicationContext())) {
            buildDownloadDialog().show();
            return;
        }
        if (--playingVerse[0] < 1) {
            playingVerse[0] = 1;
        }
        playVerse(playingVerse[0]);
    }

    /**
     * Pause keeps playingVerse[0] unchanged. funcionPlay therefore restarts the same verse from
     * its beginning, because the released player cannot resume.
     */
    public void funcionPausa(View view) {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
            }
        } catch (Exception e) {
        }
        try {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
        } catch (Exception e2) {
        }
        adapter.playingPosition = -1;
        refreshListUi();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Full stop. Besides silencing audio, it resets the position to verse 1 and the counter to
     * "001/total".
     */
    public void funcionStop(View view) {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
            }
        } catch (Exception e) {
        }
        try {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
        } catch (Exception e2) {
        }
        adapter.playingPosition = -1;
        refreshListUi();
        playingVerse[0] = 1;
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        repeatCounter.setText(String.format(AppUtils.getLocale(), "%03d", 1) + "/"
                + String.format(AppUtils.getLocale(), "%03d", verseCount));
    }

    public void funcionIniciarBusqueda(View view) {
        onSearchRequested();
    }

    public void funcionIrAHome(View view) {
        goToHome(view.getContext());
    }

    /**
     * No effect in chapter 1. Otherwise it shuts down audio, the progress dialog and the verse
     * task before the chapter fields change underneath them.
     */
    public void funcionCapAnterior(View view) {
        if (chapter == 1) {
            return;
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
            }
        } catch (Exception e) {
        }
        try {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
        } catch (Exception e2) {
        }
        try {
            if (progressDialog != null) {
                progressDialog.cancel();
            }
        } catch (Exception e3) {
        }
        try {
            if (verseTask != null) {
                verseTask.cancel(true);
            }
        } catch (Exception e4) {
        }
        // The chapter is looked up by its number as a string, and the returned ChapterInfo
        // supplies the number, the name and the Arabic name.
        ChapterInfo info = VerseLoader.getChapter(getApplicationContext(), Integer.valueOf(chapter - 1).toString());
        chapter = info.number;
        verse = 1;
        chapterTitle = info.name;
        chapterSubtitle = info.arabicName;
        playingVerse[0] = 1;
        verseCount = VerseLoader.getVerses(info.number, getApplicationContext()).size();
        ((TextView) findViewById(R.id.textoArribaTodoistaVersiculos)).setText(chapterTitle);
        // A new adapter replaces the list contents, so its highlight starts from the adapter's own
        // default. The counter is then refreshed for the new chapter.
        setListAdapter(adapter = new VerseListAdapter(false, this, VerseLoader.getVerses(chapter, getApplicationContext())));
        updateRepeatCounter();
    }

    /**
     * Mirror of funcionCapAnterior, bounded by CHAPTER_COUNT instead of 1.
     */
    public void funcionCapSiguiente(View view) {
        if (chapter == AppConstants.CHAPTER_COUNT) {
            return;
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
            }
        } catch (Exception e) {
        }
        try {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
        } catch (Exception e2) {
        }
        try {
            if (progressDialog != null) {
                progressDialog.cancel();
            }
        } catch (Exception e3) {
        }
        try {
            if (verseTask != null) {
                verseTask.cancel(true);
            }
        } catch (Exception e4) {
        }
        ChapterInfo info = VerseLoader.getChapter(getApplicationContext(), Integer.valueOf(chapter + 1).toString());
        chapter = info.number;
        verse = 1;
        chapterTitle = info.name;
        chapterSubtitle = info.arabicName;
        playingVerse[0] = 1;
        verseCount = VerseLoader.getVerses(info.number, getApplicationContext()).size();
        ((TextView) findViewById(R.id.textoArribaTodoistaVersiculos)).setText(chapterTitle);
        setListAdapter(adapter = new VerseListAdapter(false, this, VerseLoader.getVerses(chapter, getApplicationContext())));
        updateRepeatCounter();
    }

    /**
     * Starts the chain at the current playingVerse[0], which is verse 1 on a fresh screen or after
     * stop, or the paused verse after a pause.
     */
    public void funcionPlay(View view) {
        if (!AppUtils.isRecitationDownloaded(chapter, getApplicationContext())) {
            buildDownloadDialog().show();
            return;
        }
        playVerse(playingVerse[0]);
    }

    /**
     * Per-verse options. The chapter and verse come from string tags on the tapped view, so a
     * missing or non-numeric tag makes parseInt throw. The selection is stored in the shared
     * single-element fields before the six-item dialog opens.
     */
    public void funcionOpciones(View view) {
        selectedView = view;
        int chapterNumber = Integer.parseInt((String) view.getTag(R.id.TAG_ONLINE_ID_CAPITULO));
        int verseNumber = Integer.parseInt((String) view.getTag(R.id.TAG_ONLINE_ID_VERSICULO));
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        builder.setTitle(getString(R.string.elijaopcion));
        String favoriteLabel;
        // The first item switches between removing and adding a favorite, and selectedIsFavorite
        // records which of the two labels was shown.
        if (AppUtils.isFavorite(chapterNumber, view.getContext(), verseNumber)) {
            favoriteLabel = getString(R.string.eliminarFavorito);
            selectedIsFavorite[0] = Boolean.TRUE;
        } else {
            favoriteLabel = getString(R.string.agregar);
            selectedIsFavorite[0] = Boolean.FALSE;
        }
        selectedChapter[0] = chapterNumber;
        selectedVerse[0] = verseNumber;
        String noteLabel = AppUtils.hasNote(chapterNumber, this, verseNumber) ? getString(R.string.editarnota) : getString(R.string.agregarnota);
        selectedChapter[0] = chapterNumber;
        selectedVerse[0] = verseNumber;
        // Opening a verse's options also makes it the verse saved with the instance state.
        verse = verseNumber;
        builder.setItems(new CharSequence[]{favoriteLabel, getString(R.string.reproducirEste),
                getString(R.string.copiarPortapapeles), getString(R.string.compartir), noteLabel, getString(R.string.cancelar)},
                new VersesDialogListener(this, 6));
        builder.create().show();
    }

    /**
     * Opens the tajweed screen, clearing anything stacked above an existing instance of it.
     */
    public void funcionClickBarraTajweed(View view) {
        Intent intent = new Intent(view.getContext(), TajweedActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The result comes back with request code 1.
        startActivityForResult(intent, 1);
    }

    @Override
    public final void onPause() {
        // Leaving the screen always stops recitation and lets the display sleep.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
            }
        } catch (Exception e) {
        }
        try {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
        } catch (Exception e2) {
        }
        try {
            progressDialog.cancel();
        } catch (Exception e3) {
        }
        try {
            if (verseTask != null) {
                verseTask.cancel(true);
            }
        } catch (Exception e4) {
        }
        adapter.playingPosition = -1;
        refreshListUi();
        // The reading position is saved as a 1-based verse: first visible row 0 is stored as verse
        // 1.
        AppUtils.saveReadingPosition(this, AppConstants.READING_CHAPTER, chapter, verseListView.getFirstVisiblePosition() + 1);
        // The banner is paused only when one has been created.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
        // Skipped once, right after onCreate. On later resumes it reapplies the style and rebuilds
        // the adapter, because preferences may have changed, keeping the scroll position across
        // the rebuild.
        if (!skipResume) {
            adapter.playingPosition = -1;
            refreshListUi();
            applyListStyle();
            saveListPosition();
            ArrayList verses = VerseLoader.getVerses(chapter, getApplicationContext());
            // playingPosition was set to -1 just above, so the new adapter starts with no
            // highlighted row.
            setListAdapter(adapter = new VerseListAdapter(this, verses, adapter.playingPosition));
            restoreListPosition();
            return;
        }
        skipResume = false;
    }

    /**
     * Null until a banner is assigned. The lifecycle methods check it before pausing, resuming or
     * destroying.
     */
    public AdView adView;

    @Override
    public final void onDestroy() {
        // The banner is destroyed before the activity itself is torn down.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public final boolean onSearchRequested() {
        // Passes the current chapter in the app-data bundle and names this activity as the search
        // target. It returns false only when the search service is unavailable.
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        if (searchManager != null) {
            Bundle bundle = new Bundle();
            bundle.putInt(AppConstants.KEY_CHAPTER_NUMBER, chapter);
            searchManager.startSearch(null, false, new ComponentName(this, VersiculosCapituloActivity.class), bundle, false);
            return true;
        }
        return false;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Each font change saves the scroll position, rebuilds the adapter with the current
        // highlight and then restores the position. When the size is already at its limit, only a
        // toast is shown.
        if (id == R.id.menu_eliminar_recitacion) {
            confirmDeleteRecitation();
            return true;
        } else if (id == R.id.menu_comprar_pro) {
            buildProDialog().show();
            return true;
        } else if (id == R.id.menu_aumentar_letra) {
            if (AppUtils.increaseFontSize(getApplicationContext())) {
                showToast(getString(R.string.fuenteaumentada));
                saveListPosition();
                ArrayList versiculos = VerseLoader.getVerses(chapter, getApplicationContext());
                setListAdapter(adapter = new VerseListAdapter(this, versiculos, adapter.playingPosition));
                restoreListPosition();
                return true;
            }
            showToast(getString(R.string.tamanhomaximo));
            return true;
        } else if (id == R.id.menu_disminuir_letra) {
            if (AppUtils.decreaseFontSize(getApplicationContext())) {
                showToast(getString(R.string.fuentedisminuida));
                saveListPosition();
                ArrayList versiculos = VerseLoader.getVerses(chapter, getApplicationContext());
                setListAdapter(adapter = new VerseListAdapter(this, versiculos, adapter.playingPosition));
                restoreListPosition();
                return true;
            }
            showToast(getString(R.string.tamanhominimo));
            return true;
        } else if (id == R.id.menu_reiniciar_letra) {
            // A reset shows no toast when setFontSize reports no change, but the item still counts
            // as handled.
            if (AppUtils.setFontSize(AppConstants.DEFAULT_FONT_SIZE, getApplicationContext())) {
                showToast(getString(R.string.fuentereiniciada));
                saveListPosition();
                ArrayList versiculos = VerseLoader.getVerses(chapter, getApplicationContext());
                setListAdapter(adapter = new VerseListAdapter(this, versiculos, adapter.playingPosition));
                restoreListPosition();
            }
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
