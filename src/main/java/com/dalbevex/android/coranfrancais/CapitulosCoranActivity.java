/*
 * Lists every chapter from VerseLoader.initDatabase and opens the one at selectedIndex in
 * VersiculosCapituloActivity, starting at verse 1. The scroll position is kept in listPosition and
 * listOffset: saveListPosition records it before an adapter is replaced, and restoreListPosition
 * applies it to the new adapter. onResume rebuilds the list and recolours it each time the screen
 * returns, or goes back home if no chapters load. In the free version a footer banner is posted at
 * creation and an interstitial is requested on resume. The search button and menu start a search
 * over the whole book by sending chapter -1.
 */
package com.dalbevex.android.coranfrancais;

import util.FooterAdRunnable;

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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import app.dialog.ActivityHolder;
import app.dialog.AdLoadCallback;
import app.dialog.CancelClickListener;
import listeners.ItemClickListener;
import dialog.PurchaseClickListener;

import adapter.ChapterListAdapter;

import ui.MessageRunnable;

import util.ColorResolver;

import data.ChapterInfo;
import data.VerseLoader;

import app.prayer.AppConstants;
import app.prayer.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class CapitulosCoranActivity extends Activity {

	public static final int NO_MODE = 0;

	public AdView adView;
	public InterstitialAd interstitialAd;
	public ListView chapterList;
	/**
	 * Holds AppConstants.NO_POSITION when no chapter is pending; onRestart uses any other value to
	 * show the blank overlay.
	 */
	public int selectedIndex;
	/**
	 * Integer.MIN_VALUE in these two fields means "no saved scroll", which restoreListPosition
	 * skips.
	 */
	public int listPosition;
	public int listOffset;
	public LinearLayout footerLayout;

	// Crear dialogo para la version completa.
	public final AlertDialog createProDialog() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.googleplay));
		builder.setMessage(new SpannableString(getApplicationContext().getString(R.string.vaaserpro)));
		builder.setPositiveButton(getString(R.string.continuar), new PurchaseClickListener(this, 1));
		builder.setNegativeButton(getString(R.string.cancelar), new CancelClickListener(8));
		return builder.create();
	}

	// Guardar la posicion del scroll.
	public final void saveListPosition() {
		listPosition = chapterList.getFirstVisiblePosition();
		final View topView = chapterList.getChildAt(0);
		// The offset is the top edge of the first visible row in pixels, usually zero or negative.
		// For example, row 7 scrolled 30 px out of view gives position 7 and offset -30. With no
		// rows it falls back to 0.
		listOffset = (topView == null) ? 0 : topView.getTop();
	}

	// Abrir el capitulo seleccionado.
	public final void openSelectedChapter() {
		// An invalid or absent index only hides the blank overlay and opens nothing.
		if ((selectedIndex < 0) || (selectedIndex >= AppConstants.CHAPTER_COUNT) || (selectedIndex == AppConstants.NO_POSITION)) {
			try {
				findViewById(R.id.pantallablancocapitulos).setVisibility(View.INVISIBLE);
			} catch (Exception e) {
			}
			return;
		}
		final ChapterInfo chapter = (ChapterInfo) chapterList.getAdapter().getItem(selectedIndex);
		final Bundle extras = new Bundle();
		extras.putInt(AppConstants.KEY_CHAPTER_NUMBER, chapter.number);
		extras.putInt(AppConstants.KEY_VERSE_NUMBER, 1);
		extras.putString(AppConstants.KEY_CHAPTER_NAME, chapter.name);
		extras.putString(AppConstants.KEY_CHAPTER_NAME_ARABIC, chapter.arabicName);
		// Cleared before the new screen starts so that returning here does not raise the overlay
		// again in onRestart.
		selectedIndex = AppConstants.NO_POSITION;
		final Intent intent = new Intent(this, VersiculosCapituloActivity.class);
		intent.putExtras(extras);
		startActivity(intent);
	}

	// Restaurar posicion del scroll.
	public final void restoreListPosition() {
		// False only while both fields still hold the MIN_VALUE sentinel from a first launch; any
		// saved pair, including 0 and 0, is applied.
		if ((listPosition > Integer.MIN_VALUE) && (listOffset > Integer.MIN_VALUE)) {
			try {
				chapterList.setSelectionFromTop(listPosition, listOffset);
			} catch (Exception e) {
			}
		}
	}

	// Actualizar adaptador de la lista.
	public final void setChapterAdapter(final ChapterListAdapter adapter) {
		chapterList.setAdapter(adapter);
	}

	// Mostrar mensaje en pantalla.
	public final void showMessage(final String message) {
		runOnUiThread(new MessageRunnable(7, this, message));
	}

	// Boton buscar.
	public void funcionIniciarBusqueda(final View v) {
		onSearchRequested();
	}

	// Ir a clase Home.
	public void funcionIrAHome(final View v) {
		final Context mContext = v.getContext();
		final Intent i = new Intent(mContext, CoranActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lista_capitulos_constraint);
		// A recreated screen gets back the scroll that onSaveInstanceState stored.
		listPosition = (savedInstanceState == null) ? Integer.MIN_VALUE : savedInstanceState.getInt(AppConstants.KEY_LIST_POSITION);
		listOffset = (savedInstanceState == null) ? Integer.MIN_VALUE : savedInstanceState.getInt(AppConstants.KEY_LIST_OFFSET);
		chapterList = (ListView) findViewById(R.id.listViewListaCapitulos);
		chapterList.setOnItemClickListener(new ItemClickListener(this, 2));
		// Each adapter is built from a freshly loaded chapter list; the same load-and-build steps
		// recur in the menu handler and onResume.
		final ArrayList<ChapterInfo> chaptersFromDb = VerseLoader.initDatabase(getApplicationContext());
		final ChapterListAdapter adapter = new ChapterListAdapter(this, chaptersFromDb, 0);
		setChapterAdapter(adapter);
		final String[] opciones = { getString(R.string.busqueda), getString(R.string.menuZoomMas), getString(R.string.menuZoomMenos), getString(R.string.menuZoomReiniciar), getString(R.string.menuComprarPro) };
		final int[] iconosImagenes = { R.drawable.buscaremergente, R.drawable.massel, R.drawable.menossel, R.drawable.resetletra, R.drawable.emergentepro };
		final ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < 5; i++) {
			final HashMap<String, String> map = new HashMap<String, String>();
			map.put("texto1", opciones[i]);
			map.put("ign", "");
			map.put("icono1", Integer.toString(iconosImagenes[i]));
			data.add(map);
		}
		final String[] from = { "icono1", "texto1" };
		final int[] to = { R.id.icono1, R.id.texto1 };
		final ImageButton punto = (ImageButton) findViewById(R.id.botonPuntosListaCapitulos);
		punto.setOnClickListener(new ActivityHolder(this, data, from, to, punto, 3));
		AppUtils.applyThemeColor(getApplicationContext(), findViewById(android.R.id.content));
		// Starts with no pending chapter, so the first onRestart does not show the overlay.
		selectedIndex = AppConstants.NO_POSITION;
		footerLayout = (LinearLayout) findViewById(R.id.layoutFooterListaCapitulos);
		if (!AppUtils.isProVersion(getApplicationContext())) {
			if (AppUtils.canShowAds(getApplicationContext())) {
				// Posting to footerLayout defers the banner setup until that view processes its
				// queue, and it runs only for non-pro installs that may show ads.
				footerLayout.post(new FooterAdRunnable(this, 14));
			}
		}
	}

	@Override
	public final boolean onCreateOptionsMenu(final Menu menu) {
		final MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_recomendar, menu);
		return true;
	}

	@Override
	public final void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public final boolean onOptionsItemSelected(final MenuItem menuItem) {
		final int id = menuItem.getItemId();
		if (id == R.id.menu_comprar_pro) {
			createProDialog().show();
			return true;
		}
		final ArrayList<ChapterInfo> chaptersFromDb;
		final ChapterListAdapter adapter;
		if (id == R.id.menu_aumentar_letra) {
			if (AppUtils.increaseFontSize(getApplicationContext())) {
				showMessage(getString(R.string.fuenteaumentada));
				// Save the position, swap the adapter, then restore; a new adapter resets the
				// scroll, so the position must be saved before the swap.
				saveListPosition();
				chaptersFromDb = VerseLoader.initDatabase(getApplicationContext());
				adapter = new ChapterListAdapter(this, chaptersFromDb, 0);
				setChapterAdapter(adapter);
				restoreListPosition();
			} else {
				showMessage(getString(R.string.tamanhomaximo));
			}
			return true;
		}
		if (id == R.id.menu_disminuir_letra) {
			if (AppUtils.decreaseFontSize(getApplicationContext())) {
				showMessage(getString(R.string.fuentedisminuida));
				saveListPosition();
				chaptersFromDb = VerseLoader.initDatabase(getApplicationContext());
				adapter = new ChapterListAdapter(this, chaptersFromDb, 0);
				setChapterAdapter(adapter);
				restoreListPosition();
			} else {
				showMessage(getString(R.string.tamanhominimo));
			}
			return true;
		}
		if (id == R.id.menu_reiniciar_letra) {
			final Context mContext = getApplicationContext();
			// As in the other font items, but a failed reset shows no message.
			if (AppUtils.setFontSize(AppConstants.DEFAULT_FONT_SIZE, mContext)) {
				showMessage(getString(R.string.fuentereiniciada));
				saveListPosition();
				chaptersFromDb = VerseLoader.initDatabase(getApplicationContext());
				adapter = new ChapterListAdapter(this, chaptersFromDb, 0);
				setChapterAdapter(adapter);
				restoreListPosition();
			}
			return true;
		}
		return super.onOptionsItemSelected(menuItem);
	}

	@Override
	public final void onPause() {
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	@Override
	public final void onRestart() {
		super.onRestart();
		// A chapter is still pending, so the blank overlay covers the list until it is hidden.
		if (selectedIndex != AppConstants.NO_POSITION) {
			try {
				findViewById(R.id.pantallablancocapitulos).setVisibility(View.VISIBLE);
			} catch (Exception e) {
			}
		}
	}

	@Override
	public final void onResume() {
		super.onResume();
		boolean volverAHome;
		try {
			// An empty chapter list or an exception while loading sends the user home instead of
			// showing an empty screen.
			final ArrayList<ChapterInfo> chaptersFromDb = VerseLoader.initDatabase(getApplicationContext());
			if (chaptersFromDb.size() >= 1) {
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
			// The chapter list is loaded again here and the adapter rebuilt on every resume, so
			// font and colour settings changed on other screens take effect.
			final ArrayList<ChapterInfo> chaptersFromDb = VerseLoader.initDatabase(getApplicationContext());
			final ChapterListAdapter adapter = new ChapterListAdapter(this, chaptersFromDb, 0);
			setChapterAdapter(adapter);
			restoreListPosition();
			findViewById(R.id.relativeListaCapitulos).setBackgroundColor(ColorResolver.getColor(this, R.color.color_izquierda));
			chapterList.setDivider(new ColorDrawable(ColorResolver.getColor(this, R.color.color_versiculos)));
			chapterList.setDividerHeight(1);
			chapterList.setSelector(R.drawable.colorfondolistview);
			// Cargar el anuncio intersticial si aun no hay uno.
			if (interstitialAd == null) {
				if (!AppUtils.isProVersion(getApplicationContext())) {
					if (AppUtils.canShowAds(getApplicationContext())) {
						final AdRequest adRequest = new AdRequest.Builder().build();
						// The load is attempted only when Play services are reported available.
						if (AppUtils.isPlayServicesAvailable(CapitulosCoranActivity.this)) {
							InterstitialAd.load(CapitulosCoranActivity.this, AppConstants.INTERSTITIAL_AD_UNIT_ID, adRequest, new AdLoadCallback(this, 1));
						}
					}
				}
			}
		}
		if (adView != null) {
			adView.resume();
		}
	}

	@Override
	public final void onSaveInstanceState(final Bundle bundle) {
		// Captures the live scroll first, so the bundle holds the current position rather than the
		// last one saved.
		saveListPosition();
		bundle.putInt(AppConstants.KEY_LIST_POSITION, listPosition);
		bundle.putInt(AppConstants.KEY_LIST_OFFSET, listOffset);
		super.onSaveInstanceState(bundle);
	}

	@Override
	public final boolean onSearchRequested() {
		final SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		if (searchManager != null) {
			final Bundle appData = new Bundle();
			// -1 as the chapter tells BusquedaVersiculosActivity to search every chapter. The
			// search UI is opened for this component with the bundle attached as its app data.
			appData.putInt(AppConstants.KEY_CHAPTER_NUMBER, -1);
			searchManager.startSearch(null, false, new ComponentName(this, CapitulosCoranActivity.class), appData, false);
			return true;
		}
		// Without a SearchManager no search starts, and false reports that.
		return false;
	}

	@Override
	public final void onStop() {
		super.onStop();
		try {
			// Hides the overlay whenever the screen leaves view; onRestart shows it again only
			// while a chapter is still pending.
			findViewById(R.id.pantallablancocapitulos).setVisibility(View.INVISIBLE);
		} catch (Exception e) {
		}
	}

}
