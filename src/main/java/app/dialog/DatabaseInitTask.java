package app.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.WindowManager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dalbevex.android.coranfrancais.AjustesActivity;
import com.dalbevex.android.coranfrancais.BusquedaVersiculosActivity;
import com.dalbevex.android.coranfrancais.CoranActivity;
import com.dalbevex.android.coranfrancais.R;

import app.prayer.AppConstants;
import app.prayer.AppUtils;
import data.Verse;
import prefs.PreferenceUtils;
import util.TextNormalizer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Database work behind a progress dialog, by mode: 0 runs the search of the search screen, 1 loads
 * what the main screen found missing (chapters and verses from quran_fr.json, cities and themes
 * from cities.txt and themes.txt) in one transaction.
 */
public final class DatabaseInitTask extends AsyncTask<Void, Void, Boolean> {

	public final Activity activity;
	public final int mode;
	/**
	 * Set only in mode 0, in the background. It stays null in mode 1.
	 */
	public ArrayList<Verse> found;

	public DatabaseInitTask(Activity activity, int mode) {
		this.activity = activity;
		this.mode = mode;
	}

	@Override
	public final void onPreExecute() {
		// The screen stays on during the work. onPostExecute clears the flag.
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		ProgressDialog dialog = new ProgressDialog(activity);
		dialog.setMessage(activity.getString(R.string.pleasewait));
		dialog.setCanceledOnTouchOutside(false);
		dialog.setIndeterminate(true);
		// The user cannot dismiss the dialog; only the timeout or onPostExecute closes it.
		dialog.setCancelable(false);
		Handler timeout;
		int delay;
		// Any mode other than 0 is treated as the main screen's data load.
		switch (mode) {
			case 0: {
				BusquedaVersiculosActivity searchActivity = (BusquedaVersiculosActivity) activity;
				dialog.setTitle(searchActivity.getString(R.string.busqueda));
				searchActivity.progressDialog = dialog;
				timeout = searchActivity.dismissHandler;
				delay = AppConstants.TIMEOUT_MS;
				break;
			}
			default: {
				CoranActivity coranActivity = (CoranActivity) activity;
				dialog.setTitle(coranActivity.getString(R.string.configurando));
				coranActivity.mProgressDialog = dialog;
				timeout = coranActivity.uiHandler;
				delay = AppConstants.LONG_TIMEOUT_MS;
			}
		}
		// The handler closes the dialog if the work takes too long; the work itself goes on.
		if (timeout != null)
			timeout.sendEmptyMessageDelayed(0, delay);
		// A finishing activity gets no dialog, but the timeout is still posted.
		if (!activity.isFinishing())
			dialog.show();
	}

	@Override
	public final Boolean doInBackground(Void... params) {
		// The database must be open before queries is used.
		AppUtils.openDatabase(activity);
		switch (mode) {
			case 0: {
				// Without Pro a search returns at most FREE_SEARCH_LIMIT verses.
				BusquedaVersiculosActivity a = (BusquedaVersiculosActivity) activity;
				// With Pro the limit is TOTAL_VERSES, so no result is cut off.
				found = AppUtils.queries.searchVerses(a.query, a.chapterNumber, AppUtils.isProVersion(a) ? AppConstants.TOTAL_VERSES : AppConstants.FREE_SEARCH_LIMIT);
				return true;
			}
			default:
				try {
					// Any failure, including a bad JSON or asset line, returns false. The
					// transaction then ends without success and nothing is kept.
					return load((SQLiteDatabase) AppUtils.queries.database);
				} catch (Exception e) {
					return false;
				}
		}
	}

	/**
	 * Reloads cities and themes, and the chapters and verses when their counts are off. When only
	 * the Arabic text is outdated it is replaced in place, so notes and favourites stay. Nothing is
	 * kept if the task is cancelled.
	 */
	public final boolean load(SQLiteDatabase db) throws IOException {
		// Both counts must match, or chapters and verses are rebuilt in full.
		boolean versesOk = DatabaseUtils.queryNumEntries(db, "versiculos") == AppConstants.TOTAL_VERSES && AppUtils.queries.countChapters() == AppConstants.CHAPTER_COUNT;
		// When the key is missing it reads 0.
		boolean arabicOk = PreferenceUtils.getPreferences(activity).getInt("VERSION_TEXTO_ARABE", 0) == AppConstants.ARABIC_TEXT_VERSION;
		// All deletes and inserts below commit together or not at all.
		db.beginTransaction();
		try {
			if (!versesOk || !arabicOk) {
				InputStreamReader reader = new InputStreamReader(activity.getAssets().open("quran_fr.json"), "UTF-8");
				JsonElement quran = JsonParser.parseReader(reader);
				reader.close();
				// When only the Arabic text is outdated, the rows are kept and updated in place.
				if (!versesOk) {
					db.delete("capitulos", null, null);
					db.delete("versiculos", null, null);
				}
				for (JsonElement c : quran.getAsJsonArray()) {
					JsonObject chapter = c.getAsJsonObject();
					int number = chapter.get("id").getAsInt();
					if (!versesOk) {
						ContentValues values = new ContentValues();
						values.put("capitulo", number);
						// Stored as "transliteration (translation)", for example "A (B)".
						values.put("contenido", chapter.get("transliteration").getAsString() + " (" + chapter.get("translation").getAsString() + ")");
						values.put("arabe", chapter.get("name").getAsString());
						db.insert("capitulos", null, values);
					}
					for (JsonElement v : chapter.getAsJsonArray("verses")) {
						JsonObject verse = v.getAsJsonObject();
						String text = verse.get("translation").getAsString();
						ContentValues values = new ContentValues();
						values.put("arabe", verse.get("text").getAsString());
						if (versesOk) {
							// The row is matched by chapter and verse number. A verse missing from
							// the table is skipped without error.
							db.update("versiculos", values, "capitulo = ? AND versiculo = ?", new String[]{Integer.toString(number), verse.get("id").getAsString()});
							continue;
						}
						values.put("capitulo", number);
						values.put("versiculo", verse.get("id").getAsInt());
						values.put("contenido", text);
						// A full rebuild starts every verse with no note and not favourite.
						values.put("tienenota", 0);
						values.put("nota", "");
						values.put("favorito", 0);
						// Stored as searchVerses normalises the text it looks for.
						values.put("versiculolimpio", TextNormalizer.removeAccents(text.toLowerCase(TextNormalizer.getLocale())));
						db.insert("versiculos", null, values);
					}
					// Cancellation is checked after each chapter. Returning inside the try rolls
					// back everything done so far.
					if (isCancelled())
						return false;
				}
			}
			// Ids follow the line order, so the saved city and the last theme read keep their rows.
			db.delete("ciudades", null, null);
			int id = 0;
			for (String[] row : readRows("cities.txt")) {
				ContentValues values = new ContentValues();
				// Ids start at 1.
				values.put("_id", ++id);
				values.put("ciudad", row[0]);
				// A bad number or a line with fewer than seven fields throws, and the whole load
				// is rolled back.
				values.put("latitud", Double.valueOf(row[1]));
				values.put("longitud", Double.valueOf(row[2]));
				values.put("codigoadmin", row[3]);
				values.put("region", row[4]);
				values.put("offset", Double.valueOf(row[5]));
				values.put("pais", row[6]);
				db.insert("ciudades", null, values);
			}
			db.delete("temas", null, null);
			id = 0;
			for (String[] row : readRows("themes.txt")) {
				ContentValues values = new ContentValues();
				values.put("_id", ++id);
				values.put("nombre", row[0]);
				values.put("cursiva", row[1]);
				values.put("cadenagen", row[2]);
				db.insert("temas", null, values);
			}
			if (isCancelled())
				return false;
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		// Reached only after a commit. A cancelled or failed load leaves the old version, so the
		// next check will reload.
		PreferenceUtils.getPreferences(activity).edit().putInt("VERSION_TEXTO_ARABE", AppConstants.ARABIC_TEXT_VERSION).commit();
		return true;
	}

	/** The lines of an asset file, each split into its fields at '|'. */
	public final ArrayList<String[]> readRows(String name) throws IOException {
		// String.split drops trailing empty fields, so "a|b||" gives two fields and an empty line
		// gives one.
		BufferedReader reader = new BufferedReader(new InputStreamReader(activity.getAssets().open(name), "UTF-8"));
		ArrayList<String[]> rows = new ArrayList<String[]>();
		for (String line = reader.readLine(); line != null; line = reader.readLine())
			rows.add(line.split("\\|"));
		reader.close();
		return rows;
	}

	@Override
	public final void onPostExecute(Boolean done) {
		activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		switch (mode) {
			case 0: {
				BusquedaVersiculosActivity a = (BusquedaVersiculosActivity) activity;
				if (a.progressDialog != null)
					a.progressDialog.dismiss();
				// Removing the pending timeout keeps it from firing after the work is done.
				if (a.dismissHandler != null)
					a.dismissHandler.removeMessages(0);
				a.results = found;
				a.populateResults();
				// A free search that filled its limit may have missed verses: offer Pro.
				if (!AppUtils.isProVersion(a) && found.size() >= AppConstants.FREE_SEARCH_LIMIT)
					BusquedaVersiculosActivity.createLimitDialog(a).show();
				break;
			}
			default: {
				CoranActivity coranActivity = (CoranActivity) activity;
				if (coranActivity.mProgressDialog != null)
					coranActivity.mProgressDialog.dismiss();
				if (coranActivity.uiHandler != null)
					coranActivity.uiHandler.removeMessages(0);
				// These are cleared whatever the outcome, including a failed load.
				coranActivity.mDbTask = null;
				coranActivity.needsDataReload = false;
				// The redirect onCreate held back while the data was missing runs now.
				if (done && coranActivity.fromPrayerIntent) {
					// The prayer redirect takes precedence over opening the settings.
					coranActivity.openPendingScreen();
				} else if (done && coranActivity.openSettingsFromIntent) {
					Intent intent = new Intent(coranActivity, AjustesActivity.class);
					intent.putExtra(AppConstants.KEY_SCROLL_SENSITIVITY, true);
					coranActivity.startActivity(intent);
				}
			}
		}
	}
}
