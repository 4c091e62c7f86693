/*
 * Shows the verses that match a search query, grouped under their chapters in an expandable list.
 * onCreate reads the query and a chapter number from the launching search intent or from saved
 * state, then starts searchTask unless the query is too short. populateResults sorts whatever is
 * in results at the time it runs, groups it by chapter and installs a new adapter. The font-size
 * menu items and onRestart call populateResults again, so it rebuilds the whole list every time.
 * onStop dismisses progressDialog and cancels the task.
 */
package com.dalbevex.android.coranfrancais;

import util.VerseComparator;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.text.SpannableString;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;

import app.dialog.ActivityHolder;
import app.dialog.CancelClickListener;
import app.dialog.DialogDismissHandler;
import app.dialog.DatabaseInitTask;
import dialog.PurchaseClickListener;
import listeners.ChildClickListener;

import adapter.SearchResultsAdapter;

import ui.MessageRunnable;

import util.ColorResolver;

import data.ChapterInfo;
import data.VerseLoader;
import data.Verse;

import app.prayer.AppConstants;
import app.prayer.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class BusquedaVersiculosActivity extends Activity {

	public static final int NO_MODE = 0;

	public String query;
	/**
	 * Null until something fills it; populateResults turns null into an empty list, and onRestart
	 * treats null or empty as "nothing to show".
	 */
	public ArrayList<Verse> results;
	public DatabaseInitTask searchTask;
	public ProgressDialog progressDialog;
	public DialogDismissHandler dismissHandler;
	public int chapterNumber;
	public ExpandableListView resultsList;
	/**
	 * Single-slot array that always holds the most recent adapter built by populateResults.
	 */
	public final SearchResultsAdapter[] adapterHolder = new SearchResultsAdapter[1];

	// Crear dialogo de limitacion de busqueda.
	public static AlertDialog createLimitDialog(final BusquedaVersiculosActivity activity) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(activity.getString(R.string.limitacion));
		builder.setMessage(activity.getString(R.string.limitacionbusqueda));
		builder.setPositiveButton(activity.getString(R.string.comprar), new PurchaseClickListener(activity, 5));
		builder.setNegativeButton(activity.getString(R.string.cancelar), new CancelClickListener(6));
		return builder.create();
	}

	// Popular lo que se encontro de versiculos, agrupado por capitulo.
	public final void populateResults() {
		final ArrayList<ChapterInfo> chaptersWithVerses = new ArrayList<ChapterInfo>();
		// With no results the method still runs to the end, showing the empty-state text and a
		// count of (0).
		if (results == null) {
			results = new ArrayList();
		}
		// Groups are appended in order of each chapter's first verse in this sorted list, so the
		// sort decides the chapter order on screen.
		Collections.sort(results, new VerseComparator(2));
		for (final Verse verse : results) {
			// Any failure while resolving a verse's chapter drops just that verse; the remaining
			// verses are still grouped.
			try {
				final Integer chapterBd = Integer.valueOf(verse.chapter);
				ChapterInfo chapter = VerseLoader.getChapter(getBaseContext(), chapterBd.toString());
				// A fresh ChapterInfo is built from the looked-up number and names, so verses are
				// added to this object rather than to the one getChapter returned.
				final ChapterInfo chapterAuxiliar = new ChapterInfo(chapter.number, chapter.name, chapter.arabicName);
				boolean chapterExists = false;
				// Linear scan for an existing group with the same number. For example, verses from
				// chapters 2, 2 and 3 give two groups, with chapter 2 holding two verses.
				for (final ChapterInfo existingChapter : chaptersWithVerses) {
					if (existingChapter.number == chapterAuxiliar.number) {
						existingChapter.verses.add(verse);
						chapterExists = true;
						break;
					}
				}
				if (!chapterExists) {
					chapterAuxiliar.verses.add(verse);
					chaptersWithVerses.add(chapterAuxiliar);
				}
			} catch (Exception e) {	
			}
		}
		final SearchResultsAdapter mAdapter = new SearchResultsAdapter(this, chaptersWithVerses, query);
		adapterHolder[0] = mAdapter;
		resultsList.setAdapter(mAdapter);
		final TextView empty = (TextView) findViewById(R.id.textoNoResultadosFavoritosBusqueda);
		if (chaptersWithVerses.size() > 0) {
			empty.setVisibility(View.GONE);
		} else {
			empty.setVisibility(View.VISIBLE);
		}
		final TextView textoArriba = (TextView) findViewById(R.id.textoArribaListaVersiculosBusqueda);
		textoArriba.setText(R.string.resultadosBusqueda);
		// The count is results.size(), the number of verses rather than chapters, and it includes
		// verses dropped above; 12 hits shows "<resultadosBusqueda> (12)".
		textoArriba.setText(textoArriba.getText() + " (" + results.size() + ")");
		applyListStyle();
	}

	// Aplicar estilo a la vista de resultados.
	public final void applyListStyle() {
		findViewById(R.id.layoutMedioListaVersiculosBusqueda).setBackgroundColor(ColorResolver.getColor(this, R.color.color_izquierda));
		findViewById(R.id.relativeListaVersiculosBusqueda).setBackgroundColor(ColorResolver.getColor(this, R.color.color_izquierda));
		((TextView) findViewById(R.id.textoNoResultadosFavoritosBusqueda)).setTextColor(ColorResolver.getColor(this, R.color.color_versiculos));
		resultsList.setDivider(new ColorDrawable(ColorResolver.getColor(this, R.color.color_versiculos)));
		resultsList.setChildDivider(new ColorDrawable(ColorResolver.getColor(this, R.color.color_versiculos)));
		resultsList.setDividerHeight(1);
	}

	// Crear dialogo para la version completa.
	public final AlertDialog createBuyProDialog() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.googleplay));
		builder.setMessage(new SpannableString(getApplicationContext().getString(R.string.vaaserpro)));
		builder.setPositiveButton(getString(R.string.continuar), new PurchaseClickListener(this, 6));
		builder.setNegativeButton(getString(R.string.cancelar), new CancelClickListener(7));
		return builder.create();
	}

	// Mostrar mensaje en pantalla.
	public final void showMessage(final String message) {
		// Posted to the UI thread, so this can be called from a background thread.
		runOnUiThread(new MessageRunnable(6, this, message));
	}

	// Ir a clase Home.
	public void funcionIrAHome(final View v) {
		final Context mContext = v.getContext();
		final Intent i = new Intent(mContext, CoranActivity.class);
		// CLEAR_TOP returns to an existing CoranActivity in the task and finishes the activities
		// above it.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lista_versiculos_busqueda);
		resultsList = (ExpandableListView) findViewById(R.id.expandable_list);
		final Intent intent = getIntent();
		try {
			// Only an ACTION_SEARCH intent supplies a query; any other action leaves query unset.
			if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
				query = intent.getStringExtra(SearchManager.QUERY);
			}
		} catch (Exception e) {
		}
		// On recreation the saved query and chapter replace the intent's values, and results
		// starts empty because results are not saved.
		if (savedInstanceState != null) {
			query = savedInstanceState.getString("QUERY");
			chapterNumber = savedInstanceState.getInt(AppConstants.KEY_CHAPTER_NUMBER);
			results = new ArrayList();
		} else {
			try {
				final Bundle data = intent.getBundleExtra(SearchManager.APP_DATA);
				// A missing APP_DATA bundle throws here and falls through to -1, the same value
				// CapitulosCoranActivity sends for a whole-book search.
				chapterNumber = data.getInt(AppConstants.KEY_CHAPTER_NUMBER);
			} catch (Exception e) {
				chapterNumber = -1;
			}
		}
		final String[] opciones = { getString(R.string.menuZoomMas), getString(R.string.menuZoomMenos), getString(R.string.menuZoomReiniciar), getString(R.string.menuComprarPro) };
		final int[] iconosImagenes = { R.drawable.massel, R.drawable.menossel, R.drawable.resetletra, R.drawable.emergentepro };
		final ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
		// Builds one row map per popup menu option. The icon is stored as its resource id in
		// decimal text because each map holds only strings, and from/to bind "icono1" and "texto1"
		// to the row's views.
		for (int i = 0; i < 4; i++) {
			final HashMap<String, String> map = new HashMap<String, String>();
			map.put("texto1", opciones[i]);
			map.put("ign", "");
			map.put("icono1", Integer.toString(iconosImagenes[i]));
			data.add(map);
		}
		final String[] from = { "icono1", "texto1" };
		final int[] to = { R.id.icono1, R.id.texto1 };
		final ImageButton punto = (ImageButton) findViewById(R.id.botonPuntosBusqueda);
		punto.setOnClickListener(new ActivityHolder(this, data, from, to, punto, 2));
		AppUtils.applyThemeColor(getApplicationContext(), findViewById(android.R.id.content));
		// A query shorter than MIN_QUERY_LENGTH shows the empty text and a message, and no task is
		// started.
		if (query.length() < AppConstants.MIN_QUERY_LENGTH) {
			findViewById(R.id.textoNoResultadosFavoritosBusqueda).setVisibility(View.VISIBLE);
			showMessage(getString(R.string.queryCorta));
		} else {
			searchTask = new DatabaseInitTask(this, 0);
			try {
				// The handler is created on the main looper before execute, so it already exists
				// when the task begins.
				dismissHandler = new DialogDismissHandler(this, Looper.getMainLooper(), 1);
				searchTask.execute();
			} catch (Exception e) {
				findViewById(R.id.textoNoResultadosFavoritosBusqueda).setVisibility(View.VISIBLE);
				showMessage(getString(R.string.errorBusqueda));
			}
		}
		// Set on both branches, so rows respond to clicks even when no search ran.
		resultsList.setOnChildClickListener(new ChildClickListener(this, 0));
		applyListStyle();
	}

	@Override
	public final boolean onCreateOptionsMenu(final Menu menu) {
		final MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_recomendar, menu);
		return true;
	}

	@Override
	public final boolean onOptionsItemSelected(final MenuItem menuItem) {
		final int id = menuItem.getItemId();
		if (id == R.id.menu_comprar_pro) {
			createBuyProDialog().show();
			return true;
		}
		if (id == R.id.menu_aumentar_letra) {
			if (AppUtils.increaseFontSize(getApplicationContext())) {
				showMessage(getString(R.string.fuenteaumentada));
				// The list is rebuilt so that new rows pick up the changed font size.
				populateResults();
			} else {
				showMessage(getString(R.string.tamanhomaximo));
			}
			return true;
		}
		if (id == R.id.menu_disminuir_letra) {
			if (AppUtils.decreaseFontSize(getApplicationContext())) {
				showMessage(getString(R.string.fuentedisminuida));
				populateResults();
			} else {
				showMessage(getString(R.string.tamanhominimo));
			}
			return true;
		}
		if (id == R.id.menu_reiniciar_letra) {
			final Context mContext = getApplicationContext();
			// If the reset returns false, nothing is shown and the list is left as it is.
			if (AppUtils.setFontSize(AppConstants.DEFAULT_FONT_SIZE, mContext)) {
				showMessage(getString(R.string.fuentereiniciada));
				populateResults();
			}
			return true;
		}
		return super.onOptionsItemSelected(menuItem);
	}

	@Override
	public final void onRestart() {
		super.onRestart();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		boolean volverAHome;
		try {
			// A null results throws here, and the catch sends the user home just as an empty list
			// does.
			if (results.size() >= 1) {
				volverAHome = false;
			} else {
				volverAHome = true;
			}
		} catch (Exception e) {
			volverAHome = true;
		}
		if (volverAHome) {
			final Context context = getApplicationContext();
			final Intent i = new Intent(context, CoranActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		} else {
			populateResults();
		}
	}

	@Override
	public final void onSaveInstanceState(final Bundle bundle) {
		// Only the query and chapter number survive recreation; the found verses are not saved.
		bundle.putString("QUERY", query);
		bundle.putInt(AppConstants.KEY_CHAPTER_NUMBER, chapterNumber);
		super.onSaveInstanceState(bundle);
	}

	@Override
	public final void onStop() {
		super.onStop();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
		}
		try {
			if (searchTask != null) {
				// cancel(true) allows the running task to be interrupted; failures while
				// dismissing or cancelling are ignored so onStop always completes.
				searchTask.cancel(true);
			}
		} catch (Exception e) {
		}
	}

}
