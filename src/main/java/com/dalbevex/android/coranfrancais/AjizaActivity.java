/*
 * Shows the juz list in the theme's colours and opens a chosen juz through runPendingAction.
 * selectedIndex holds the pending juz. onRestart shows a white overlay while it is pending, and
 * onStop hides the overlay. The scroll position is kept in listPosition and listOffset across
 * recreation through the saved bundle. It is put back after every adapter rebuild, in onResume and
 * after a font change. Non-pro users get a footer ad posted in onCreate and an interstitial loaded
 * in onResume while none is held. The banner is paused, resumed and destroyed with the activity.
 */
package com.dalbevex.android.coranfrancais;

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
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import app.dialog.ActivityHolder;
import app.dialog.AdLoadCallback;
import app.dialog.CancelClickListener;
import dialog.PurchaseClickListener;
import listeners.ItemClickListener;

import adapter.ChapterListAdapter;

import ui.MessageRunnable;

import util.ColorResolver;
import util.FooterAdRunnable;

import data.JuzInfo;
import data.VerseLoader;

import app.prayer.AppConstants;
import app.prayer.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Juz list screen, the twin of the chapter list. A tapped juz opens VersiculosJuzActivity at its
 * first verse, and non-pro users get footer and interstitial ads.
 */
public class AjizaActivity extends Activity {

	/**
	 * Null-checked before each lifecycle call, since no banner may have been placed.
	 */
	public AdView adView;
	/**
	 * onResume starts a load only while this is null.
	 */
	public InterstitialAd interstitialAd;
	public ListView juzList;
	/**
	 * NO_POSITION means no juz is waiting to be opened.
	 */
	public int selectedIndex;
	/**
	 * listPosition and listOffset are Integer.MIN_VALUE while no scroll position has been saved.
	 */
	public int listPosition;
	/**
	 * Pixel offset of the first visible row's top from the list's top. It is negative when that
	 * row is partly scrolled off.
	 */
	public int listOffset;
	/**
	 * The layout that FooterAdRunnable is posted to.
	 */
	public LinearLayout footerLayout;

	// Crear dialogo para la version completa.
	public final AlertDialog createProDialog() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.googleplay));
		builder.setMessage(new SpannableString(getApplicationContext().getString(R.string.vaaserpro)));
		builder.setPositiveButton(getString(R.string.continuar), new PurchaseClickListener(this, 0));
		builder.setNegativeButton(getString(R.string.cancelar), new CancelClickListener(0));
		return builder.create();
	}

	// Guardar la posicion del scroll.
	public final void saveScrollPosition() {
		// Example: if row 12 is the first visible row and 30 px of it is hidden, listPosition is
		// 12 and listOffset is -30. With no rows, getChildAt(0) is null and the offset is 0.
		listPosition = juzList.getFirstVisiblePosition();
		final View topView = juzList.getChildAt(0);
		listOffset = (topView == null) ? 0 : topView.getTop();
	}

	// Abrir el juz seleccionado.
	public final void runPendingAction() {
		// An index out of range, NO_POSITION included, opens nothing and only hides the overlay.
		if ((selectedIndex < 0) || (selectedIndex >= AppConstants.PART_COUNT)) {
			findViewById(R.id.pantallablancoajiza).setVisibility(View.INVISIBLE);
			return;
		}
		// The list position is taken as the juz index into the adapter built by getSections.
		final JuzInfo juz = (JuzInfo) juzList.getAdapter().getItem(selectedIndex);
		final Bundle extras = new Bundle();
		// The juz number goes under the chapter key, and verse 1 opens the screen at the juz's
		// first verse.
		extras.putInt(AppConstants.KEY_CHAPTER_NUMBER, juz.number);
		extras.putInt(AppConstants.KEY_VERSE_NUMBER, 1);
		// Gives, for example, "Juz' 2: " followed by the juz's verse range.
		extras.putString(AppConstants.KEY_CHAPTER_NAME, juz.getLabel() + ": " + juz.title);
		extras.putString(AppConstants.KEY_PART_EXPLANATION, juz.subtitle);
		// Cleared before starting the screen, so returning to this list neither reopens the juz
		// nor shows the overlay again.
		selectedIndex = AppConstants.NO_POSITION;
		final Intent intent = new Intent(this, VersiculosJuzActivity.class);
		intent.putExtras(extras);
		startActivity(intent);
	}

	// Restaurar posicion del scroll.
	public final void restoreScrollPosition() {
		// Restores only after a position has been saved. Any exception from the list is ignored,
		// leaving the scroll where it is.
		if ((listPosition > Integer.MIN_VALUE) && (listOffset > Integer.MIN_VALUE)) {
			try {
				juzList.setSelectionFromTop(listPosition, listOffset);
			} catch (Exception e) {
			}
		}
	}

	// Actualizar adaptador de la lista.
	public final void applyAdapter(final ChapterListAdapter adapter) {
		juzList.setAdapter(adapter);
	}

	// Mostrar mensaje en pantalla.
	public final void showToast(final String message) {
		// Posted to the UI thread so that callers on other threads can use it.
		runOnUiThread(new MessageRunnable(3, this, message));
	}

	// Boton buscar.
	public void funcionIniciarBusqueda(final View v) {
		onSearchRequested();
	}

	// Ir a clase Home.
	public void funcionIrAHome(final View v) {
		final Intent i = new Intent(v.getContext(), CoranActivity.class);
		// CLEAR_TOP returns to a CoranActivity already in the task and finishes the screens above
		// it.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lista_ajiza);
		// A recreated screen gets back the scroll that onSaveInstanceState stored.
		listPosition = (savedInstanceState == null) ? Integer.MIN_VALUE : savedInstanceState.getInt(AppConstants.KEY_LIST_POSITION);
		listOffset = (savedInstanceState == null) ? Integer.MIN_VALUE : savedInstanceState.getInt(AppConstants.KEY_LIST_OFFSET);
		juzList = (ListView) findViewById(R.id.listViewListaAjiza);
		juzList.setOnItemClickListener(new ItemClickListener(this, 1));
		final String[] opciones = { getString(R.string.busqueda), getString(R.string.menuZoomMas), getString(R.string.menuZoomMenos), getString(R.string.menuZoomReiniciar), getString(R.string.menuComprarPro) };
		final int[] iconosImagenes = { R.drawable.buscaremergente, R.drawable.massel, R.drawable.menossel, R.drawable.resetletra, R.drawable.emergentepro };
		final ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
		// Five rows, matching the length of both opciones and iconosImagenes. Only the icono1 and
		// texto1 keys are bound, through from and to.
		for (int i = 0; i < 5; i++) {
			final HashMap<String, String> map = new HashMap<String, String>();
			map.put("texto1", opciones[i]);
			map.put("ign", "");
			map.put("icono1", Integer.toString(iconosImagenes[i]));
			data.add(map);
		}
		final String[] from = { "icono1", "texto1" };
		final int[] to = { R.id.icono1, R.id.texto1 };
		final ImageButton punto = (ImageButton) findViewById(R.id.botonPuntosListaAjiza);
		punto.setOnClickListener(new ActivityHolder(this, data, from, to, punto, 0));
		AppUtils.applyThemeColor(getApplicationContext(), findViewById(android.R.id.content));
		// No juz is pending when the screen is first built.
		selectedIndex = AppConstants.NO_POSITION;
		footerLayout = (LinearLayout) findViewById(R.id.layoutFooterListaAjiza);
		if (!AppUtils.isProVersion(getApplicationContext()) && AppUtils.canShowAds(getApplicationContext())) {
			// post defers the footer ad until the footer view is attached.
			footerLayout.post(new FooterAdRunnable(this, 13));
		}
	}

	@Override
	public final boolean onCreateOptionsMenu(final Menu menu) {
		getMenuInflater().inflate(R.menu.menu_recomendar, menu);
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
		// Every branch that reaches the common code below assigns changed first.
		final boolean changed;
		if (id == R.id.menu_comprar_pro) {
			createProDialog().show();
			return true;
		} else if (id == R.id.menu_aumentar_letra) {
			changed = AppUtils.increaseFontSize(getApplicationContext());
			showToast(getString(changed ? R.string.fuenteaumentada : R.string.tamanhomaximo));
		} else if (id == R.id.menu_disminuir_letra) {
			changed = AppUtils.decreaseFontSize(getApplicationContext());
			showToast(getString(changed ? R.string.fuentedisminuida : R.string.tamanhominimo));
		} else if (id == R.id.menu_reiniciar_letra) {
			// A reset that changes nothing shows no message.
			changed = AppUtils.setFontSize(AppConstants.DEFAULT_FONT_SIZE, getApplicationContext());
			if (changed) {
				showToast(getString(R.string.fuentereiniciada));
			}
		} else {
			return super.onOptionsItemSelected(menuItem);
		}
		// setAdapter sends the list back to its top. The position is saved before the new adapter
		// and restored after it, so the rebuilt rows keep their place.
		if (changed) {
			saveScrollPosition();
			applyAdapter(new ChapterListAdapter(this, VerseLoader.getSections(), 1));
			restoreScrollPosition();
		}
		return true;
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
		// Back from the interstitial with a juz pending: the overlay stays until it opens.
		if (selectedIndex != AppConstants.NO_POSITION) {
			findViewById(R.id.pantallablancoajiza).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public final void onResume() {
		super.onResume();
		// Opened before getSections, which returns an empty list while no database is open.
		AppUtils.openDatabase(this);
		applyAdapter(new ChapterListAdapter(this, VerseLoader.getSections(), 1));
		restoreScrollPosition();
		findViewById(R.id.relativeListaAjiza).setBackgroundColor(ColorResolver.getColor(this, R.color.color_izquierda));
		juzList.setDivider(new ColorDrawable(ColorResolver.getColor(this, R.color.color_versiculos)));
		juzList.setDividerHeight(1);
		juzList.setSelector(R.drawable.colorfondolistview);
		// Cargar el anuncio intersticial si aun no hay uno.
		if (interstitialAd == null && !AppUtils.isProVersion(getApplicationContext()) && AppUtils.canShowAds(getApplicationContext()) && AppUtils.isPlayServicesAvailable(this)) {
			InterstitialAd.load(this, AppConstants.INTERSTITIAL_AD_UNIT_ID, new AdRequest.Builder().build(), new AdLoadCallback(this, 0));
		}
		if (adView != null) {
			adView.resume();
		}
	}

	@Override
	public final void onSaveInstanceState(final Bundle bundle) {
		saveScrollPosition();
		// Saved fresh here, and read back in onCreate when the screen is recreated.
		bundle.putInt(AppConstants.KEY_LIST_POSITION, listPosition);
		bundle.putInt(AppConstants.KEY_LIST_OFFSET, listOffset);
		super.onSaveInstanceState(bundle);
	}

	@Override
	public final boolean onSearchRequested() {
		final SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		if (searchManager != null) {
			final Bundle appData = new Bundle();
			// -1 as the chapter number searches all verses.
			appData.putInt(AppConstants.KEY_CHAPTER_NUMBER, -1);
			// Searches locally, not globally, with this activity as the searchable component. The
			// appData bundle goes with the query.
			searchManager.startSearch(null, false, new ComponentName(this, AjizaActivity.class), appData, false);
			return true;
		}
		return false;
	}

	@Override
	public final void onStop() {
		super.onStop();
		// Hides the overlay whenever the screen leaves view. onRestart shows it again if a juz is
		// still pending.
		findViewById(R.id.pantallablancoajiza).setVisibility(View.INVISIBLE);
	}

}
