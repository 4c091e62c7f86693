/*
 * Handles taps on the rows of a popup menu list shared by several screens of the app. The mode
 * given at construction selects which screen's menu is served, and the tapped row position selects
 * the action. The screen itself is reached by casting the listener to ActivityHolder and reading
 * its activity field. Most screens offer the same three font actions, which resize through
 * AppUtils and then rebuild that screen's list so the new size takes effect. The remaining rows
 * open dialogs, search or other activities. Every branch ends by dismissing the popup.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.ump.UserMessagingPlatform;
import com.dalbevex.android.coranfrancais.AjizaActivity;
import com.dalbevex.android.coranfrancais.AjustesActivity;
import com.dalbevex.android.coranfrancais.AudioManagerActivity;
import com.dalbevex.android.coranfrancais.BusquedaVersiculosActivity;
import com.dalbevex.android.coranfrancais.CapitulosCoranActivity;
import com.dalbevex.android.coranfrancais.CoranActivity;
import com.dalbevex.android.coranfrancais.FavoritosActivity;
import com.dalbevex.android.coranfrancais.NotasActivity;
import com.dalbevex.android.coranfrancais.R;
import com.dalbevex.android.coranfrancais.TajweedActivity;
import com.dalbevex.android.coranfrancais.TemasActivity;
import com.dalbevex.android.coranfrancais.VersiculosCapituloActivity;
import com.dalbevex.android.coranfrancais.VersiculosJuzActivity;
import com.dalbevex.android.coranfrancais.VersiculosTemaActivity;

import data.VerseLoader;
import adapter.ChapterListAdapter;
import adapter.VerseListAdapter;
import app.prayer.AppConstants;
import app.prayer.AppUtils;

import java.util.ArrayList;

/**
 * Requires listener to be an ActivityHolder whose activity has the type matching mode; a
 * mismatched pair fails with a ClassCastException on the first tap.
 */
public final class MenuItemClickListener implements AdapterView.OnItemClickListener {

	// Values of mode, one per activity owning the popup menu
	private static final int AJIZA_MENU = 0;
	private static final int AUDIO_MANAGER_MENU = 1;
	private static final int BUSQUEDA_MENU = 2;
	private static final int CAPITULOS_MENU = 3;
	private static final int CORAN_MENU = 4;
	private static final int FAVORITOS_MENU = 5;
	private static final int NOTAS_MENU = 6;
	private static final int TEMAS_MENU = 7;
	private static final int VERSICULOS_MENU = 8;
	private static final int VERSICULOS_JUZ_MENU = 9;

	/**
	 * Dismissed at the end of each branch, after the tapped action has been started.
	 */
	public final PopupWindow popup;
	public final View.OnClickListener listener;
	/**
	 * Fixed at construction; the same row position means a different action in each mode.
	 */
	public final int mode;


	public MenuItemClickListener(View.OnClickListener listener, PopupWindow popup, int mode) { // mode selects the activity whose menu is handled
		this.mode = mode;
		this.listener = listener;
		this.popup = popup;
	}


    /**
     * Chooses the screen by mode and then the action by position; a position with no case just
     * dismisses the popup. For the font rows, the boolean from AppUtils decides between rebuilding
     * the list and showing the tamanhomaximo or tamanhominimo message.
     */
    @Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {



		switch (mode) {

		// Favorites screen: rows 0–2 change the font and reload through loadFavorites, 3 opens the
		// pro dialog and 4 the dialog from createDeleteAllDialog.
		case FAVORITOS_MENU: {
			FavoritosActivity activity = (FavoritosActivity) ((ActivityHolder) listener)
					.activity;
			
			switch(position)
			{
				case 0:
					// On false, nothing is reloaded and only the tamanhomaximo toast is shown, so
					// the list keeps its current rendering.
					boolean increased = AppUtils.increaseFontSize(activity.getApplicationContext());
					if(increased)
					{
						activity.showToast(activity.getString(R.string.fuenteaumentada));
						activity.loadFavorites();
					}
					else
					{
						activity.showToast(activity.getString(R.string.tamanhomaximo));
					}
					break;

				case 1:
					boolean decreased = AppUtils.decreaseFontSize(activity.getApplicationContext());
					if(decreased)
					{
						activity.showToast(activity.getString(R.string.fuentedisminuida));
						activity.loadFavorites();
					}
					else
					{
						activity.showToast(activity.getString(R.string.tamanhominimo));
					}
					break;

				// Reset has no else branch: if setFontSize returns false, no message is shown and
				// nothing is reloaded.
				case 2:
					Context context = activity.getApplicationContext();
					boolean reset = AppUtils.setFontSize(AppConstants.DEFAULT_FONT_SIZE, context);
					if(reset)
					{
						activity.showToast(activity.getString(R.string.fuentereiniciada));
						activity.loadFavorites();
					}

					break;
				case 3:
					activity.createProDialog().show();
					break;
				case 4:
					activity.createDeleteAllDialog().show();
					break;
			}
			
			this.popup.dismiss();
		}
			break;
		// Same font handling as favorites, reloading with loadNotes; there is no row 4 here, so a
		// tap on it only dismisses.
		case NOTAS_MENU: {
			NotasActivity activity = (NotasActivity) ((ActivityHolder) listener)
					.activity;
			
			switch(position)
			{
				case 0:
					boolean increased = AppUtils.increaseFontSize(activity.getApplicationContext());
					if(increased)
					{
						activity.showToast(activity.getString(R.string.fuenteaumentada));
						activity.loadNotes();
					}
					else
					{
						activity.showToast(activity.getString(R.string.tamanhomaximo));
					}
					break;

				case 1:
					boolean decreased = AppUtils.decreaseFontSize(activity.getApplicationContext());
					if(decreased)
					{
						activity.showToast(activity.getString(R.string.fuentedisminuida));
						activity.loadNotes();
					}
					else
					{
						activity.showToast(activity.getString(R.string.tamanhominimo));
					}
					break;

				case 2:
					Context context = activity.getApplicationContext();
					boolean reset = AppUtils.setFontSize(AppConstants.DEFAULT_FONT_SIZE, context);
					if(reset)
					{
						activity.showToast(activity.getString(R.string.fuentereiniciada));
						activity.loadNotes();
					}

					break;
				case 3:
					activity.createProDialog().show();
					break;
			}
			
			this.popup.dismiss();
		}
			break;
		// Row 0 starts search here, so the font rows shift down one position to 1–3, and the pro
		// dialog moves to 4.
		case AJIZA_MENU: {
			AjizaActivity activity = (AjizaActivity) ((ActivityHolder) listener)
					.activity;

			switch(position)
			{
				case 0:
					activity.onSearchRequested();
					break;
				case 1:
					boolean increased = AppUtils.increaseFontSize(activity.getApplicationContext());
					if(increased)
					{
						activity.showToast(activity.getString(R.string.fuenteaumentada));
						// The scroll position is saved before a fresh ChapterListAdapter over
						// VerseLoader.getSections() replaces the old one and is restored
						// afterwards, keeping the reader's place across the rebuild.
						activity.saveScrollPosition();
						ArrayList itens = VerseLoader.getSections();
						ChapterListAdapter adapter = new ChapterListAdapter(
								activity, itens, 1);
						activity.applyAdapter(adapter);
						activity.restoreScrollPosition();
					}
					else
					{
						activity.showToast(activity.getString(R.string.tamanhomaximo));
					}
					break;

				case 2:
					boolean decreased = AppUtils.decreaseFontSize(activity.getApplicationContext());
					if(decreased)
					{
						activity.showToast(activity.getString(R.string.fuentedisminuida));
						activity.saveScrollPosition();
						ArrayList itens = VerseLoader.getSections();
						ChapterListAdapter adapter = new ChapterListAdapter(
								activity, itens, 1);
						activity.applyAdapter(adapter);
						activity.restoreScrollPosition();
					}
					else
					{
						activity.showToast(activity.getString(R.string.tamanhominimo));
					}
					break;

				case 3:
					Context context = activity.getApplicationContext();
					boolean reset = AppUtils.setFontSize(AppConstants.DEFAULT_FONT_SIZE, context);
					if(reset)
					{
						activity.showToast(activity.getString(R.string.fuentereiniciada));
						activity.saveScrollPosition();
						ArrayList itens = VerseLoader.getSections();
						ChapterListAdapter adapter = new ChapterListAdapter(
								activity, itens, 1);
						activity.applyAdapter(adapter);
						activity.restoreScrollPosition();
					}

					break;

				case 4:
					activity.createProDialog().show();
					break;
			}

			this.popup.dismiss();

		}
			break;

		// Search results report through showMessage instead of showToast, rebuild with
		// populateResults and open the pro offer through createBuyProDialog at row 3.
		case BUSQUEDA_MENU: {
			BusquedaVersiculosActivity activity = (BusquedaVersiculosActivity) ((ActivityHolder) listener)
					.activity;
			
			switch(position)
			{
				case 0:
					boolean increased = AppUtils.increaseFontSize(activity.getApplicationContext());
					if(increased)
					{
						activity.showMessage(activity.getString(R.string.fuenteaumentada));
						activity.populateResults();
					}
					else
					{
						activity.showMessage(activity.getString(R.string.tamanhomaximo));
					}
					break;

				case 1:
					boolean decreased = AppUtils.decreaseFontSize(activity.getApplicationContext());
					if(decreased)
					{
						activity.showMessage(activity.getString(R.string.fuentedisminuida));
						activity.populateResults();
					}
					else
					{
						activity.showMessage(activity.getString(R.string.tamanhominimo));
					}
					break;

				case 2:
					Context context = activity.getApplicationContext();
					boolean reset = AppUtils.setFontSize(AppConstants.DEFAULT_FONT_SIZE, context);
					if(reset)
					{
						activity.showMessage(activity.getString(R.string.fuentereiniciada));
						activity.populateResults();
					}

					break;
				case 3:
					activity.createBuyProDialog().show();
					break;
			}
			
			this.popup.dismiss();
		}
			break;
		// Topic list: scroll state is saved and restored through static helpers that take the
		// activity, around a new adapter built from AppUtils.getTopicList.
		case TEMAS_MENU: {
			TemasActivity activity = (TemasActivity) ((ActivityHolder) listener)
					.activity;

			switch(position)
			{
				case 0:
					activity.onSearchRequested();
					break;
				case 1:
					boolean increased = AppUtils.increaseFontSize(activity.getApplicationContext());
					if(increased)
					{
						activity.showToast(activity.getString(R.string.fuenteaumentada));
						// Saving must happen before updateAdapter swaps in the new adapter, or the
						// restore below would return to the rebuilt list's start.
						TemasActivity.saveScrollState(activity);
						ArrayList itens = AppUtils.getTopicList(activity);
						activity.updateAdapter(new ChapterListAdapter(activity, itens, 2));
						TemasActivity.restoreScrollState(activity);
					}
					else
					{
						activity.showToast(activity.getString(R.string.tamanhomaximo));
					}
					break;

				case 2:

					boolean decreased = AppUtils.decreaseFontSize(activity.getApplicationContext());
					if(decreased)
					{
						activity.showToast(activity.getString(R.string.fuentedisminuida));
						TemasActivity.saveScrollState(activity);
						ArrayList itens = AppUtils.getTopicList(activity);
						activity.updateAdapter(new ChapterListAdapter(activity, itens, 2));
						TemasActivity.restoreScrollState(activity);
					}
					else
					{
						activity.showToast(activity.getString(R.string.tamanhominimo));
					}
					break;

				case 3:
					Context context = activity.getApplicationContext();
					boolean reset = AppUtils.setFontSize(AppConstants.DEFAULT_FONT_SIZE, context);
					if(reset)
					{
						activity.showToast(activity.getString(R.string.fuentereiniciada));
						TemasActivity.saveScrollState(activity);
						ArrayList itens = AppUtils.getTopicList(activity);
						activity.updateAdapter(new ChapterListAdapter(activity, itens, 2));
						TemasActivity.restoreScrollState(activity);

					}

					break;
				case 4:
					activity.buildProDialog().show();
					break;
			}

			this.popup.dismiss();
		}
			break;
		// Each value from 0 to 9 has its own case, so only a mode outside that range reaches this
		// branch, whatever its place among the cases.
		default: {
			// VersiculosTemaActivity, also for any other mode value
			VersiculosTemaActivity activity = (VersiculosTemaActivity) ((ActivityHolder) listener)
					.activity;
			
			switch(position)
			{
				case 0:
					boolean increased = AppUtils.increaseFontSize(activity.getApplicationContext());
					if(increased)
					{
						activity.showToast(activity.getString(R.string.fuenteaumentada));
						activity.loadVerses();
					}
					else
					{
						activity.showToast(activity.getString(R.string.tamanhomaximo));
					}
					break;

				case 1:
					boolean decreased = AppUtils.decreaseFontSize(activity.getApplicationContext());
					if(decreased)
					{
						activity.showToast(activity.getString(R.string.fuentedisminuida));
						activity.loadVerses();
					}
					else
					{
						activity.showToast(activity.getString(R.string.tamanhominimo));
					}
					break;

				case 2:
					Context context = activity.getApplicationContext();
					boolean reset = AppUtils.setFontSize(AppConstants.DEFAULT_FONT_SIZE, context);
					if(reset)
					{
						activity.showToast(activity.getString(R.string.fuentereiniciada));
						activity.loadVerses();
					}

					break;
				case 3:
					activity.createBuyProDialog().show();
					break;
			}
			
			this.popup.dismiss();
		}
			break;
			
		// The chapter list is rebuilt from VerseLoader.initDatabase with the application context,
		// between saveListPosition and restoreListPosition.
		case CAPITULOS_MENU: {
			CapitulosCoranActivity activity = (CapitulosCoranActivity) ((ActivityHolder) listener)
					.activity;

			switch(position)
			{
				case 0:
					activity.onSearchRequested();
					break;
				case 1:
					boolean increased = AppUtils.increaseFontSize(activity.getApplicationContext());
					if(increased)
					{
						activity.showMessage(activity.getString(R.string.fuenteaumentada));
						activity.saveListPosition();
						ArrayList itens = VerseLoader.initDatabase(activity.getApplicationContext());
						activity.setChapterAdapter(new ChapterListAdapter(activity, itens, 0));
						activity.restoreListPosition();
					}
					else
					{
						activity.showMessage(activity.getString(R.string.tamanhomaximo));
					}
					break;

				case 2:
					boolean decreased = AppUtils.decreaseFontSize(activity.getApplicationContext());
					if(decreased)
					{
						activity.showMessage(activity.getString(R.string.fuentedisminuida));
						activity.saveListPosition();
						ArrayList itens = VerseLoader.initDatabase(activity.getApplicationContext());
						activity.setChapterAdapter(new ChapterListAdapter(activity, itens, 0));
						activity.restoreListPosition();
					}
					else
					{
						activity.showMessage(activity.getString(R.string.tamanhominimo));
					}
					break;

				case 3:
					Context context = activity.getApplicationContext();
					boolean reset = AppUtils.setFontSize(AppConstants.DEFAULT_FONT_SIZE, context);
					if(reset)
					{
						activity.showMessage(activity.getString(R.string.fuentereiniciada));
						activity.saveListPosition();
						ArrayList itens = VerseLoader.initDatabase(activity.getApplicationContext());
						activity.setChapterAdapter(new ChapterListAdapter(activity, itens, 0));
						activity.restoreListPosition();
					}

					break;
				case 4:
					activity.createProDialog().show();
					break;
			}

			this.popup.dismiss();
		}
			break;

		// Chapter verses have the longest menu: search, three font rows, then
		// confirmDeleteRecitation, the limit dialog, the tajweed screen, the pro dialog and the
		// settings shortcut at rows 4–8.
		case VERSICULOS_MENU: {
			VersiculosCapituloActivity activity = (VersiculosCapituloActivity) ((ActivityHolder) listener)
					.activity;


			switch(position)
			{
				case 0:
					activity.onSearchRequested();
					break;

				case 1:
					boolean increased = AppUtils.increaseFontSize(activity.getApplicationContext());
					if(increased) {
						activity.showToast(activity
								.getString(R.string.fuenteaumentada));
						activity.saveListPosition();
						ArrayList items = VerseLoader.getVerses(
								activity.chapter, activity.getApplicationContext());
						// The old adapter's playingPosition goes into the new VerseListAdapter, so
						// that value survives the rebuild; activity.adapter must already be set
						// before this row is tapped.
						int recitation = activity.adapter.playingPosition;
						activity.adapter = new VerseListAdapter(activity,
								items, recitation);
						// Both the activity field and the list get the new adapter, so later reads
						// of activity.adapter see the rebuilt one.
						activity.setListAdapter(activity.adapter);
						activity.restoreListPosition();
					}else
					{
						activity.showToast(activity.getString(R.string.tamanhomaximo));
					}

					break;
				case 2:

					boolean decreased = AppUtils.decreaseFontSize(activity.getApplicationContext());

					if(decreased) {
						activity.showToast(activity
								.getString(R.string.fuentedisminuida));
						activity.saveListPosition();
						ArrayList items = VerseLoader.getVerses(
								activity.chapter, activity.getApplicationContext());
						int recitation = activity.adapter.playingPosition;
						activity.adapter = new VerseListAdapter(activity,
								items, recitation);
						activity.setListAdapter(activity.adapter);
						activity.restoreListPosition();
					}else
					{
						activity.showToast(activity.getString(R.string.tamanhominimo));
					}

					break;
				case 3:
					Context context = activity.getApplicationContext();
					boolean reset = AppUtils.setFontSize(AppConstants.DEFAULT_FONT_SIZE, context);
					if(reset) {
						activity.showToast(activity
								.getString(R.string.fuentereiniciada));
						activity.saveListPosition();
						ArrayList items = VerseLoader.getVerses(
								activity.chapter, activity.getApplicationContext());
						int recitation = activity.adapter.playingPosition;
						activity.adapter = new VerseListAdapter(activity,
								items, recitation);
						activity.setListAdapter(activity.adapter);
						activity.restoreListPosition();
					}

					break;
				case 4:
					activity.confirmDeleteRecitation();
					break;
				case 5:
					VersiculosCapituloActivity.buildLimitDialog(activity, false).show();
					break;

				case 6:
					Intent tajweedIntent = new Intent(activity.getApplicationContext(),
							TajweedActivity.class);
					// With FLAG_ACTIVITY_CLEAR_TOP, any screens above an existing TajweedActivity
					// in the task are finished; request code 1 routes its result to this
					// activity's onActivityResult.
					tajweedIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					activity.startActivityForResult(tajweedIntent, 1);
					break;

				case 7:

					activity.buildProDialog().show();

					break;
				case 8:
					// Returns to CoranActivity with KEY_OPEN_SENSITIVITY set to
					// OPEN_SETTINGS_VALUE in the extras, clearing screens stacked above an
					// existing CoranActivity.
					Bundle bundle = new Bundle();
					bundle.putInt(AppConstants.KEY_OPEN_SENSITIVITY, AppConstants.OPEN_SETTINGS_VALUE);
					Intent myIntent = new Intent(activity, CoranActivity.class);
					myIntent.putExtras(bundle);
					myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					activity.startActivity(myIntent);

					break;

			}

			this.popup.dismiss();
		}
			break;
			
		// Juz view: the font rows rebuild a VerseListAdapter through its boolean-first constructor
		// over VerseLoader.getSectionVerses, with no playing position carried over. With no
		// deletion row, the limit, tajweed, pro and settings rows sit at 4–7.
		case VERSICULOS_JUZ_MENU: {
			VersiculosJuzActivity activity = (VersiculosJuzActivity) ((ActivityHolder) listener)
					.activity;


			switch(position)
			{
				case 0:
					activity.onSearchRequested();
					break;

				case 1:

					boolean increased = AppUtils.increaseFontSize(activity.getApplicationContext());

					if(increased) {
						activity.showToast(activity.getString(R.string.fuenteaumentada));
						activity.saveScrollPosition();
						ArrayList items = VerseLoader.getSectionVerses(activity.juz, activity);
						activity.adapter = new VerseListAdapter(true, activity, items);
						activity.applyAdapter(activity.adapter);
						activity.restoreScrollPosition();
					}else
					{
						activity.showToast(activity.getString(R.string.tamanhomaximo));
					}

					break;
				case 2:

					boolean decreased = AppUtils.decreaseFontSize(activity.getApplicationContext());

					if(decreased) {
						activity.showToast(activity.getString(R.string.fuentedisminuida));
						activity.saveScrollPosition();
						ArrayList items = VerseLoader.getSectionVerses(activity.juz, activity);
						activity.adapter = new VerseListAdapter(true, activity, items);
						activity.applyAdapter(activity.adapter);
						activity.restoreScrollPosition();
					}else
					{
						activity.showToast(activity.getString(R.string.tamanhominimo));
					}

					break;

				case 3:

					Context context = activity.getApplicationContext();
					boolean reset = AppUtils.setFontSize(AppConstants.DEFAULT_FONT_SIZE, context);

					if(reset) {
						activity.showToast(activity.getString(R.string.fuentereiniciada));
						activity.saveScrollPosition();
						ArrayList items = VerseLoader.getSectionVerses(activity.juz, activity);
						activity.adapter = new VerseListAdapter(true, activity, items);
						activity.applyAdapter(activity.adapter);
						activity.restoreScrollPosition();
					}

					break;

				case 4:

					VersiculosJuzActivity.createLimitationDialog(activity, false).show();
					break;

				case 5:

					Intent tajweedIntent = new Intent(activity.getApplicationContext(), TajweedActivity.class);
					tajweedIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					activity.startActivityForResult(tajweedIntent, 1);
					break;

				case 6:
					activity.createBuyProDialog().show();
					break;

				case 7:
					Bundle bundle = new Bundle();
					bundle.putInt(AppConstants.KEY_OPEN_SENSITIVITY, AppConstants.OPEN_SETTINGS_VALUE);
					Intent myIntent = new Intent(activity, CoranActivity.class);
					myIntent.putExtras(bundle);
					myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					activity.startActivity(myIntent);
					break;

			}

			this.popup.dismiss();
		}
		break;
			
		// Rows above 2 have no case and only dismiss the popup.
		case AUDIO_MANAGER_MENU: {
			AudioManagerActivity activity = (AudioManagerActivity) ((ActivityHolder) listener)
					.activity;
			
			switch(position)
			{
				// Positions 0 and 1 both open the same limit dialog.
				case 0:
				activity.buildLimitDialog().show();
					break;

				case 1:
				activity.buildLimitDialog().show();
				break;

				case 2:
				activity.buildDeleteAllDialog().show();
					break;
				}
			
			this.popup.dismiss();
		}
			break;
	
		// Main screen: search, welcome dialog, the AjustesActivity settings screen, the pro dialog
		// and the consent privacy options form.
		case CORAN_MENU: {
			CoranActivity  activity = (CoranActivity) ((ActivityHolder) listener)
					.activity;

			switch(position)
			{
				case 0:
					activity.onSearchRequested();
					break;

				case 1:

					Dialog welcomeDialog = activity.createWelcomeDialog();
					welcomeDialog.show();
					// The message view is looked up only after show(), once the dialog's content
					// views exist. LinkMovementMethod then makes the links in the welcome text
					// respond to taps.
					TextView text = (TextView)welcomeDialog.findViewById(android.R.id.message);
					text.setMovementMethod(LinkMovementMethod.getInstance());
					break;

				case 2:
					activity.startActivity(new Intent(activity, AjustesActivity.class));
					break;
				case 3:
					activity.createProDialog().show();
					break;

				case 4:
					// UserMessagingPlatform shows the privacy options form over the activity and
					// reports its dismissal, with any form error, to the ConsentListener built
					// from this listener and 1.
					ConsentListener consentListener = new ConsentListener(this, 1);
					UserMessagingPlatform.showPrivacyOptionsForm(activity, consentListener);
					break;
			}
			this.popup.dismiss();
		}
			break;
			
		}

	}




}
