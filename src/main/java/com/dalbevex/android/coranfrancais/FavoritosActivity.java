/*
 * Shows the user's favourite verses in an expandable list grouped by chapter, and rebuilds that
 * list on create, on every resume and after each successful font-size change. loadFavorites
 * queries the favourite verses, groups them into ChapterInfo entries, installs a fresh
 * ExpandableVerseAdapter and refreshes the header count, empty-state text and colours. The
 * one-element public arrays act as shared slots: one for the current adapter, and the others for
 * the verse last picked in funcionOpciones. The options menu and the overflow button lead to
 * dialogs built by the create*Dialog methods, whose buttons are handed to FavoritesDialogListener
 * or CancelClickListener with numeric codes.
 */
package com.dalbevex.android.coranfrancais;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;

import app.dialog.ActivityHolder;
import app.dialog.CancelClickListener;
import listeners.ChildClickListener;
import app.dialog.FavoritesDialogListener;
import app.dialog.VerseLongClickListener;

import adapter.ExpandableVerseAdapter;

import data.ChapterInfo;
import data.Verse;
import data.VerseLoader;

import ui.MessageRunnable;

import app.prayer.AppConstants;
import app.prayer.AppUtils;

import util.ColorResolver;

import java.util.ArrayList;
import java.util.HashMap;

public class FavoritosActivity extends Activity {

	/**
	 * Index of the adapter slot in adapters, and also the type value passed to the adapter built
	 * in loadFavorites.
	 */
	public static final int LIST_TYPE = 0;
	public ExpandableListView expandableList;

	/**
	 * Each array is final with exactly one element, so code holding this activity can read and
	 * replace the value without the field itself being reassigned.
	 */
	public final ExpandableVerseAdapter[] adapters = new ExpandableVerseAdapter[1];
	public final int[] chapterIds = new int[1];
	public final int[] verseIds = new int[1];
	public final Boolean[] isFavorite = new Boolean[1];

	/**
	 * Replaced on every load; a verse is added before its chapter lookup, so it stays here even
	 * when that lookup throws and the verse is left out of the grouped list.
	 */
	public ArrayList favorites;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lista_versiculos_favoritos);

		expandableList = (ExpandableListView) findViewById(R.id.expandable_list);

		// Must run before loadFavorites, which looks up chapters through VerseLoader.
		VerseLoader.initDatabase(getApplicationContext());

		loadFavorites();

		// The five labels line up by index with the five icons below, and the loop bound of 5 must
		// match both arrays.
		String a_elements[] = { getString(R.string.menuZoomMas), getString(R.string.menuZoomMenos), getString(R.string.menuZoomReiniciar), getString(R.string.menuComprarPro), getString(R.string.eliminartodosfavoritos) };
		int iconos[] = { R.drawable.massel, R.drawable.menossel, R.drawable.resetletra, R.drawable.emergentepro, R.drawable.borraremergente };

		String a_etiquetas[] = { "icono1", "texto1" };
		int a_elementos_etiquetas[] = { R.id.icono1, R.id.texto1 };

		ArrayList opciones = new ArrayList();

		for (int i = 0; i < 5; i++) {
			HashMap m = new HashMap();

			m.put("texto1", a_elements[i]);
			m.put("ign", "");
			// The drawable id is stored as its decimal string, not as an int.
			m.put("icono1", Integer.toString(iconos[i]));
			opciones.add(m);
		}

		ImageButton botonPuntosFav = (ImageButton) findViewById(R.id.botonPuntosListaFavoritos);
		// The button's listener gets the option rows, the row keys with their view ids, the button
		// itself and the code 5.
		botonPuntosFav.setOnClickListener(new ActivityHolder(this, opciones, a_etiquetas, a_elementos_etiquetas, botonPuntosFav, 5));

		AppUtils.applyThemeColor(getApplicationContext(), findViewById(android.R.id.content));

		expandableList.setOnChildClickListener(new ChildClickListener(this, 1));

		expandableList.setOnItemLongClickListener(new VerseLongClickListener(this, 0));
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_favoritos, menu);
		return true;
	}

	public final void loadFavorites() {
		favorites = new ArrayList();
		final ArrayList chapters = new ArrayList();

		AppUtils.openDatabase(this.getBaseContext());
		final ArrayList<Verse> arrayVersiculos = AppUtils.queries.findFavoriteVerses(AppConstants.TOTAL_VERSES);

		int favoritosExistentes = 0;

		// group the favourite verses by chapter
		for (final Verse v : arrayVersiculos) {
			// Any exception for one verse skips only that verse's grouping, so the header count
			// covers only verses that were placed in a group.
			try {
				boolean agregado = false;
				favorites.add(v);

				final String capituloID = Integer.valueOf(v.chapter).toString();
				final ChapterInfo chapter = VerseLoader.getChapter(this.getBaseContext(), capituloID);
				// A new ChapterInfo is built from the looked-up number and names, and it is kept
				// only when no group for that chapter exists yet.
				final ChapterInfo myChapterInfo = new ChapterInfo(chapter.number, chapter.name, chapter.arabicName);

				// Linear search over the groups built so far, so groups keep the order in which
				// chapters first appear. For example, verses 2:5, 1:3 and 2:7 give group 2 holding
				// 5 and 7, then group 1 holding 3, with a count of 3.
				for (final Object aChapter : chapters) {
					final ChapterInfo capitulo = (ChapterInfo) aChapter;
					if (capitulo.number == myChapterInfo.number) {
						capitulo.verses.add(v);
						++favoritosExistentes;
						agregado = true;
						break;
					}
				}
				if (!agregado) {
					myChapterInfo.verses.add(v);
					chapters.add(myChapterInfo);
					++favoritosExistentes;
				}

			} catch (final Exception e) {
			}

		}

		final ExpandableVerseAdapter adapter = new ExpandableVerseAdapter(LIST_TYPE);
		adapter.chapters = chapters;
		adapter.inflater = LayoutInflater.from(this);

		// Each load replaces the previous adapter in the shared slot before attaching the new one
		// to the list.
		adapters[LIST_TYPE] = adapter;
		expandableList.setAdapter(adapters[LIST_TYPE]);

		final TextView textoNoResultados = (TextView) findViewById(R.id.textoNoResultadosFavoritos);

		// The empty message is shown only when no verse was grouped, including when every lookup
		// failed.
		if (chapters.size() > 0)
			textoNoResultados.setVisibility(View.GONE);
		else
			textoNoResultados.setVisibility(View.VISIBLE);

		final TextView textoArribaLista = (TextView) findViewById(R.id.textoArribaListaVersiculos);
		textoArribaLista.setText(R.string.favoritos);
		// Appends the count to the resource text, so three grouped verses add " (3)".
		textoArribaLista.setText(textoArribaLista.getText() + " (" + favoritosExistentes + ")");

		View relative = findViewById(R.id.relativeListaVersiculosFavoritos);
		relative.setBackgroundColor(ColorResolver.getColor(this, R.color.color_izquierda));

		// Finds the same view as textoNoResultados above, this time to set its text colour.
		TextView texto_pone_no_hay_resultados = (TextView) findViewById(R.id.textoNoResultadosFavoritos);
		texto_pone_no_hay_resultados.setTextColor(ColorResolver.getColor(this, R.color.color_versiculos));

		expandableList.setDivider(new ColorDrawable(ColorResolver.getColor(this, R.color.color_versiculos)));
		expandableList.setChildDivider(new ColorDrawable(ColorResolver.getColor(this, R.color.color_versiculos)));
		expandableList.setDividerHeight(1);
	}

	/**
	 * Parses the chapter and verse ids from the view's tags, which must be numeric Strings or the
	 * parse or cast throws. The first dialog item is remove or add depending on the current
	 * favourite state. The state and ids are saved in the shared slots before the dialog shows,
	 * and item taps go to FavoritesDialogListener with code 3.
	 */
	public void funcionOpciones(View v) {
		final Context c = v.getContext();
		boolean esFavorito;

		final int idCapitulo = Integer.parseInt((String) v.getTag(R.id.TAG_ONLINE_ID_CAPITULO));
		final int idVersiculo = Integer.parseInt((String) v.getTag(R.id.TAG_ONLINE_ID_VERSICULO));

		final AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
		builder.setTitle(getString(R.string.elijaopcion));

		final String strEliminaroAgrega;

		if (AppUtils.isFavorite(idCapitulo, c, idVersiculo)) {
			strEliminaroAgrega = getString(R.string.eliminarFavorito);
			esFavorito = true;
		} else {
			strEliminaroAgrega = getString(R.string.agregar);
			esFavorito = false;
		}

		isFavorite[0] = esFavorito;
		chapterIds[0] = idCapitulo;
		verseIds[0] = idVersiculo;

		CharSequence[] items = { strEliminaroAgrega, getString(R.string.copiarPortapapeles), getString(R.string.compartir), getString(R.string.cancelar) };

		builder.setItems(items, new FavoritesDialogListener(this, 3));

		final AlertDialog alert = builder.create();
		alert.show();

	}

	/**
	 * Posts the message through runOnUiThread, so it can be called from a background thread.
	 */
	public final void showToast(final String msg) {
		runOnUiThread(new MessageRunnable(9, this, msg));
	}

	public void funcionIrAHome(View v) {
		final Context c = v.getContext();
		final Intent home = new Intent(c, CoranActivity.class);
		// CLEAR_TOP finishes any activities above an existing CoranActivity in the task instead of
		// stacking a new copy on top.
		home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(home);
	}

	@Override
	public final void onResume() {
		super.onResume();
		// onCreate also loads, so a fresh start runs loadFavorites twice: once in onCreate, then
		// again here.
		loadFavorites();
	}

	/**
	 * Static and takes the activity explicitly; the positive button goes to
	 * FavoritesDialogListener code 2 and the negative to CancelClickListener code 16.
	 */
	public static AlertDialog createLimitDialog(final FavoritosActivity ctx) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(ctx);
		
		dialog.setTitle(ctx.getString(R.string.limitacion));
		dialog.setMessage(ctx.getString(R.string.limitacionfav));
		dialog.setPositiveButton(ctx.getString(R.string.comprar), new FavoritesDialogListener(ctx, 2));
		dialog.setNegativeButton(ctx.getString(R.string.cancelar), new CancelClickListener(16));

		return dialog.create();
	}

	/**
	 * Only builds the confirmation; removal is left to FavoritesDialogListener code 1, and
	 * cancelling goes to CancelClickListener code 15.
	 */
	public final AlertDialog createDeleteAllDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		builder.setTitle(getString(R.string.eliminarFavorito));

		builder.setMessage(getString(R.string.deseaeliminartodos));
		builder.setPositiveButton(getString(R.string.eliminar), new FavoritesDialogListener(this, 1));
		builder.setNegativeButton(getString(R.string.cancelar), new CancelClickListener(15));

		return builder.create();
	}

	/**
	 * The positive button goes to FavoritesDialogListener code 0 and the negative to
	 * CancelClickListener code 14.
	 */
	public final AlertDialog createProDialog() {
		AlertDialog.Builder buyMessage = new AlertDialog.Builder(this);
		
		buyMessage.setTitle(getString(R.string.googleplay));
		SpannableString message = new SpannableString(this.getApplicationContext().getString(R.string.vaaserpro));
		buyMessage.setMessage(message);
		buyMessage.setPositiveButton(getString(R.string.continuar), new FavoritesDialogListener(this, 0));
		buyMessage.setNegativeButton(getString(R.string.cancelar), new CancelClickListener(14));
		
		return buyMessage.create();
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		// Each font case rebuilds the list only when the AppUtils call returns true; a failed
		// reset shows no message at all.
		switch (item.getItemId()) {

		case R.id.eliminartodosfavoritos:
			createDeleteAllDialog().show();
			return true;

		case R.id.menu_comprar_pro:
			createProDialog().show();
			return true;

		case R.id.menu_aumentar_letra:
			if (AppUtils.increaseFontSize(this.getApplicationContext())) {
				showToast(getString(R.string.fuenteaumentada));
				loadFavorites();
			} else
				showToast(getString(R.string.tamanhomaximo));

			return true;
		case R.id.menu_disminuir_letra:
			if (AppUtils.decreaseFontSize(this.getApplicationContext())) {
				showToast(getString(R.string.fuentedisminuida));
				loadFavorites();
			} else
				showToast(getString(R.string.tamanhominimo));

			return true;

		case R.id.menu_reiniciar_letra:
			if (AppUtils.setFontSize(AppConstants.DEFAULT_FONT_SIZE, this.getApplicationContext())) {
				showToast(getString(R.string.fuentereiniciada));
				loadFavorites();
			}

			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
