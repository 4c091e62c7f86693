/*
 * Lists topics from AppUtils.getTopicList through a ChapterListAdapter. It also offers a
 * five-entry popup menu, options to change the font size or open a purchase dialog, and a search
 * over all chapters. The list position is saved in onSaveInstanceState, both to the bundle and to
 * savedPosition and savedOffset. onRestart rebuilds the adapter and scrolls back to those fields
 * before restyling the list. Each font size change also rebuilds the adapter, so the rows are
 * redrawn at the new size.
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
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import app.dialog.ActivityHolder;
import app.dialog.CancelClickListener;
import listeners.ItemClickListener;
import dialog.PurchaseClickListener;

import adapter.ChapterListAdapter;

import app.prayer.AppConstants;
import app.prayer.AppUtils;

import ui.MessageRunnable;

import util.ColorResolver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TemasActivity extends Activity {
	public static final int INITIAL_STATE = 0;

	/**
	 * A sentinel meaning "no position saved yet". Any real position or pixel offset compares
	 * greater than it.
	 */
	private static final int DEFAULT_VALUE = Integer.MIN_VALUE;

	public ListView listView;
	public int savedPosition, savedOffset;

	/**
	 * The offset is the top of the first visible row in pixels, which is negative when that row is
	 * partly scrolled off. It is 0 when the list shows no rows.
	 */
	public static void saveScrollState(final TemasActivity act) {
		act.savedPosition = act.listView.getFirstVisiblePosition();
		View v = act.listView.getChildAt(0);
		act.savedOffset = (v == null) ? 0 : v.getTop();
	}

	public static void restoreScrollState(final TemasActivity act) {
		// Restores only once both values were saved. Example: a position of 12 and an offset of
		// -30 put row 12 thirty pixels above the list's top. Exceptions from the list are
		// swallowed.
		if (act.savedPosition > DEFAULT_VALUE && act.savedOffset > DEFAULT_VALUE) {
			try {
				act.listView.setSelectionFromTop(act.savedPosition, act.savedOffset);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Runs after every adapter rebuild in onRestart as well as in onCreate, setting the
	 * background, a one-pixel divider and the row selector.
	 */
	public final void styleList() {
		View fondolinearlayoutlista = this
				.findViewById(R.id.layoutMedioListaTemas);
		fondolinearlayoutlista.setBackgroundColor(ColorResolver.getColor(this,
				R.color.color_izquierda));
		listView.setDivider(new ColorDrawable(ColorResolver.getColor(this,
				R.color.color_versiculos)));
		listView.setDividerHeight(1);
		listView.setSelector(R.drawable.colorfondolistview);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.lista_temas);

		savedPosition = DEFAULT_VALUE;
		savedOffset = DEFAULT_VALUE;

		listView = (ListView) findViewById(R.id.listViewListaTemas);

		listView.setOnItemClickListener(new ItemClickListener(this, 3));

		updateAdapter(new ChapterListAdapter(this, AppUtils.getTopicList(this),
				2));

		AppUtils.applyThemeColor(getApplicationContext(),
				findViewById(android.R.id.content));

		String menuBuscar = getString(R.string.busqueda);
		String menuMas = getString(R.string.menuZoomMas);
		String menuMenos = getString(R.string.menuZoomMenos);
		String menuReiniciar = getString(R.string.menuZoomReiniciar);
		String menuComprarPro = getString(R.string.menuComprarPro);

		// aKeys and aIds pair each map key with a view id in the same order.
		String[] aKeys = { "icono1", "texto1" };
		int[] aIds = { R.id.icono1, R.id.texto1 };
		int[] iconos = { R.drawable.buscaremergente, R.drawable.massel,
				R.drawable.menossel, R.drawable.resetletra,
				R.drawable.emergentepro };
		String[] textos = { menuBuscar, menuMas, menuMenos, menuReiniciar,
				menuComprarPro };
		ArrayList<Map<String, String>> mlist = new ArrayList<Map<String, String>>();

		// The bound of 5 must match the lengths of textos and iconos, which are read in parallel.
		// Icons are stored as the decimal string of their resource id.
		for (int index = 0; index < 5; index++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("texto1", textos[index]);
			map.put("ign", "");
			map.put("icono1", Integer.toString(iconos[index]));
			mlist.add(map);
		}

		ImageButton botonPuntos = (ImageButton) findViewById(R.id.botonPuntosListaTemas);
		botonPuntos.setOnClickListener(new ActivityHolder(this, mlist, aKeys,
				aIds, botonPuntos, 7));

		styleList();
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_recomendar, menu);

		return true;
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_comprar_pro:
			buildProDialog().show();
			return true;
		case R.id.menu_aumentar_letra:
			if (AppUtils.increaseFontSize(getApplicationContext())) {
				showToast(getString(R.string.fuenteaumentada));
				updateAdapter(new ChapterListAdapter(this,
						AppUtils.getTopicList(this), 2));
			} else
				showToast(getString(R.string.tamanhomaximo));
			return true;
		case R.id.menu_disminuir_letra:
			if (AppUtils.decreaseFontSize(getApplicationContext())) {
				showToast(getString(R.string.fuentedisminuida));
				updateAdapter(new ChapterListAdapter(this,
						AppUtils.getTopicList(this), 2));
			} else
				showToast(getString(R.string.tamanhominimo));
			return true;
		case R.id.menu_reiniciar_letra:
			// When setFontSize returns false nothing is shown, unlike the increase and decrease
			// cases, which report the size limit.
			if (AppUtils.setFontSize(AppConstants.DEFAULT_FONT_SIZE,
					getApplicationContext())) {
				showToast(getString(R.string.fuentereiniciada));
				updateAdapter(new ChapterListAdapter(this,
						AppUtils.getTopicList(this), 2));
			}
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	public final void showToast(String string) {
		// Posting through runOnUiThread lets this be called from any thread.
		Runnable toastRunnable = new MessageRunnable(11, this, string);
		this.runOnUiThread(toastRunnable);
	}

	/**
	 * Only builds the dialog, so the caller must call show() on it.
	 */
	public final AlertDialog buildProDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.googleplay));
		Spannable str = new SpannableString(getApplicationContext()
				.getString(R.string.vaaserpro));
		builder.setMessage(str);
		builder.setIcon(R.drawable.biblia);
		builder.setPositiveButton(getString(R.string.continuar),
				new PurchaseClickListener(this, 2));
		builder.setNegativeButton(getString(R.string.cancelar),
				new CancelClickListener(18));

		return builder.create();
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		// Same computation as saveScrollState. The values go both into the bundle and into the
		// fields that restoreScrollState reads in onRestart.
		final int position = listView.getFirstVisiblePosition();
		View v = listView.getChildAt(0);
		final int offset = (v == null) ? 0 : v.getTop();
		outState.putInt(AppConstants.KEY_LIST_POSITION, position);
		outState.putInt(AppConstants.KEY_LIST_OFFSET, offset);
		savedPosition = position;
		savedOffset = offset;
		super.onSaveInstanceState(outState);
	}

	@Override
	public final void onRestart() {
		super.onRestart();
		updateAdapter(new ChapterListAdapter(this, AppUtils.getTopicList(this), 2));
		restoreScrollState(this);
		styleList();
	}

	public final void updateAdapter(ChapterListAdapter adapter) {
		listView.setAdapter(adapter);
	}

	public void funcionIrAHome(View view) {
		Context ctx = view.getContext();
		Intent callAct = new Intent(ctx, CoranActivity.class);
		// CLEAR_TOP closes the activities above an existing CoranActivity in the task instead of
		// stacking a new one.
		callAct.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(callAct);
	}

	@Override
	public final boolean onSearchRequested() {
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		if (searchManager != null) {
			Bundle args = new Bundle();
			// -1 asks the search handler for all chapters.
			args.putInt(AppConstants.KEY_CHAPTER_NUMBER, -1);
			ComponentName cn = new ComponentName(this, TemasActivity.class);
			// Starts with no initial query and no text selected, uses this activity as the search
			// target, passes args as app data and turns off global search. Returns false if no
			// SearchManager is available.
			searchManager.startSearch(null, false, cn, args, false);
			return true;
		}
		return false;
	}

}
