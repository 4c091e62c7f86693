/*
 * Lists every verse that carries a note, grouped by chapter, and rebuilds the list on create, on
 * each resume and after a successful font-size change. loadNotes reads the rows straight from the
 * "versiculos" table through the shared AppUtils.queries database, groups them into ChapterInfo
 * entries, installs a fresh ExpandableVerseAdapter and updates the header count and colours.
 * funcionOpciones stores the chosen chapter and verse in one-element public arrays before opening
 * a dialog handled by NotasDialogListener.
 */
package com.dalbevex.android.coranfrancais;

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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;

import app.dialog.ActivityHolder;
import app.dialog.CancelClickListener;
import listeners.ChildClickListener;
import app.dialog.NotasDialogListener;
import app.dialog.VerseLongClickListener;

import adapter.ExpandableVerseAdapter;

import quran.db.QuranQueries;

import data.ChapterInfo;
import data.Verse;
import data.VerseLoader;

import ui.MessageRunnable;

import app.prayer.AppConstants;
import app.prayer.AppUtils;

import util.ColorResolver;

import java.util.ArrayList;
import java.util.HashMap;

public class NotasActivity extends Activity {

	public static final int LIST_TYPE = 0;
	public ExpandableListView expandableList;

	/**
	 * One-element final arrays serve as shared slots for the current adapter and the last chosen
	 * chapter and verse.
	 */
	public final ExpandableVerseAdapter[] adapters = new ExpandableVerseAdapter[1];
	public final int[] chapterIds = new int[1];
	public final int[] verseIds = new int[1];

	/**
	 * The verses that have notes.
	 */
	public ArrayList notedVerses;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lista_versiculos_notas);

		expandableList = (ExpandableListView) findViewById(R.id.expandable_list);

		VerseLoader.initDatabase(getApplicationContext());

		loadNotes();

		// Four labels line up by index with four icons, matching the loop bound of 4; there is no
		// delete-all entry here.
		String a_elements[] = { getString(R.string.menuZoomMas), getString(R.string.menuZoomMenos), getString(R.string.menuZoomReiniciar), getString(R.string.menuComprarPro) };
		int iconos[] = { R.drawable.massel, R.drawable.menossel, R.drawable.resetletra, R.drawable.emergentepro };

		String a_etiquetas[] = { "icono1", "texto1" };
		int a_elementos_etiquetas[] = { R.id.icono1, R.id.texto1 };

		ArrayList opciones = new ArrayList();

		for (int i = 0; i < 4; i++) {
			HashMap m = new HashMap();

			m.put("texto1", a_elements[i]);
			m.put("ign", "");
			m.put("icono1", Integer.toString(iconos[i]));
			opciones.add(m);
		}

		ImageButton botonPuntosNotas = (ImageButton) findViewById(R.id.botonPuntosListaNotas);
		// The overflow button's listener gets code 6, and the list listeners below get codes 2 and
		// 1.
		botonPuntosNotas.setOnClickListener(new ActivityHolder(this, opciones, a_etiquetas, a_elementos_etiquetas, botonPuntosNotas, 6));

		AppUtils.applyThemeColor(getApplicationContext(), findViewById(android.R.id.content));

		expandableList.setOnChildClickListener(new ChildClickListener(this, 2));
		expandableList.setOnItemLongClickListener(new VerseLongClickListener(this, 1));
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_notas, menu);
		return true;
	}

	public final void loadNotes() {
		notedVerses = new ArrayList();
		final ArrayList chapters = new ArrayList();

		AppUtils.openDatabase(this.getBaseContext());
		final QuranQueries queries = AppUtils.queries;
		final ArrayList<Verse> arrayVersiculos = new ArrayList<Verse>();

		// verses that carry a note, ordered by chapter and verse
		final Cursor cursor = ((SQLiteDatabase) queries.database).query("versiculos", (String[]) queries.verseColumns, "tienenota >  0", null, null, null,
				"capitulo ASC , versiculo ASC");
		// On an empty result, isAfterLast is already true after moveToFirst, so the loop adds
		// nothing and the empty message is shown.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			arrayVersiculos.add(QuranQueries.readVerse(cursor));
			cursor.moveToNext();
		}
		// The cursor is closed only after every row has been turned into a Verse.
		cursor.close();

		int notasExistentes = 0;

		// The rows arrive sorted by chapter, so a verse joins an existing group only when that
		// group is the last one, and groups come out in ascending chapter order. For example, rows
		// 1:2, 1:5 and 3:1 give group 1 holding 2 and 5, then group 3 holding 1, with a count of
		// 3.
		for (final Verse v : arrayVersiculos) {

			// An exception for one verse leaves it in notedVerses but out of the groups and the
			// count.
			try {
				boolean agregado = false;
				notedVerses.add(v);

				final String capituloID = Integer.valueOf(v.chapter).toString();
				final ChapterInfo chapter = VerseLoader.getChapter(this.getBaseContext(), capituloID);
				final ChapterInfo myChapterInfo = new ChapterInfo(chapter.number, chapter.name, chapter.arabicName);

				for (final Object aChapter : chapters) {
					final ChapterInfo capitulo = (ChapterInfo) aChapter;
					if (capitulo.number == myChapterInfo.number) {
						capitulo.verses.add(v);
						++notasExistentes;
						agregado = true;
						break;
					}
				}
				if (!agregado) {
					myChapterInfo.verses.add(v);
					chapters.add(myChapterInfo);
					++notasExistentes;
				}

			} catch (final Exception e) {
			}

		}

		// This adapter is built with type 1, while the favourites screen uses 0; it is still
		// stored in slot 0.
		final ExpandableVerseAdapter adapter = new ExpandableVerseAdapter(1);
		adapter.chapters = chapters;
		adapter.inflater = LayoutInflater.from(this);

		adapters[0] = adapter;
		expandableList.setAdapter(adapter);

		final TextView textoNoResultados = (TextView) findViewById(R.id.textoNoResultadosNotas);

		if (chapters.size() > 0)
			textoNoResultados.setVisibility(View.GONE);
		else
			textoNoResultados.setVisibility(View.VISIBLE);

		final TextView textoArribaLista = (TextView) findViewById(R.id.textoArribaListaNotas);
		textoArribaLista.setText(R.string.notas);
		// Shows the resource text followed by the grouped count, such as " (3)".
		textoArribaLista.setText(textoArribaLista.getText() + " (" + notasExistentes + ")");

		View relative = findViewById(R.id.relativeListaVersiculosNotas);
		relative.setBackgroundColor(ColorResolver.getColor(this, R.color.color_izquierda));

		TextView texto_pone_no_hay_resultados = (TextView) findViewById(R.id.textoNoResultadosNotas);
		texto_pone_no_hay_resultados.setTextColor(ColorResolver.getColor(this, R.color.color_versiculos));

		expandableList.setDivider(new ColorDrawable(ColorResolver.getColor(this, R.color.color_versiculos)));
		expandableList.setChildDivider(new ColorDrawable(ColorResolver.getColor(this, R.color.color_versiculos)));
		expandableList.setDividerHeight(1);
	}

	/**
	 * The ids come from numeric String tags on the view. The three items are copy, share and
	 * cancel, with no add or remove option, and taps go to NotasDialogListener code 0 after the
	 * ids are stored.
	 */
	public void funcionOpciones(View v) {
		final int idCapitulo = Integer.parseInt((String) v.getTag(R.id.TAG_ONLINE_ID_CAPITULO));
		final int idVersiculo = Integer.parseInt((String) v.getTag(R.id.TAG_ONLINE_ID_VERSICULO));

		final AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
		builder.setTitle(getString(R.string.elijaopcion));

		chapterIds[0] = idCapitulo;
		verseIds[0] = idVersiculo;

		CharSequence[] items = { getString(R.string.copiarPortapapeles), getString(R.string.compartir), getString(R.string.cancelar) };
		builder.setItems(items, new NotasDialogListener(this, 0));

		final AlertDialog alert = builder.create();
		alert.show();

	}

	public void funcionIrAHome(View v) {
		final Context c = v.getContext();
		final Intent home = new Intent(c, CoranActivity.class);
		// CLEAR_TOP returns to an existing CoranActivity by finishing any activities stacked above
		// it.
		home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(home);
	}

	@Override
	public final void onResume() {
		super.onResume();
		// Reloading here picks up notes changed on other screens, and it means a fresh start loads
		// twice.
		loadNotes();
	}

	/**
	 * The positive button goes to NotasDialogListener code 1 and the negative to
	 * CancelClickListener code 17.
	 */
	public final AlertDialog createProDialog() {
		final AlertDialog.Builder buyMessage = new AlertDialog.Builder(this);
		buyMessage.setTitle(getString(R.string.googleplay));
		SpannableString message = new SpannableString(this.getApplicationContext().getString(R.string.vaaserpro));

		buyMessage.setMessage(message);
		buyMessage.setPositiveButton(getString(R.string.continuar), new NotasDialogListener(this, 1));
		buyMessage.setNegativeButton(getString(R.string.cancelar), new CancelClickListener(17));
	
		return buyMessage.create();
	}

	public final void showToast(final String msg) {
		// Runs through runOnUiThread, so it can be called off the main thread; the message is
		// passed with code 10.
		runOnUiThread(new MessageRunnable(10, this, msg));
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		// The font cases reload the notes only when the AppUtils call reports success, and the
		// reset case shows nothing when it fails.
		switch (item.getItemId()) {

		case R.id.menu_comprar_pro:
			createProDialog().show();
			return true;

		case R.id.menu_aumentar_letra:
			if (AppUtils.increaseFontSize(this.getApplicationContext())) {
				showToast(getString(R.string.fuenteaumentada));
				loadNotes();
			} else
				showToast(getString(R.string.tamanhomaximo));

			return true;
		case R.id.menu_disminuir_letra:
			if (AppUtils.decreaseFontSize(this.getApplicationContext())) {
				showToast(getString(R.string.fuentedisminuida));
				loadNotes();
			} else
				showToast(getString(R.string.tamanhominimo));

			return true;

		case R.id.menu_reiniciar_letra:
			if (AppUtils.setFontSize(AppConstants.DEFAULT_FONT_SIZE, this.getApplicationContext())) {
				showToast(getString(R.string.fuentereiniciada));
				loadNotes();
			}

			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
