/*
 * Starts the main activity through startMain, checks the views of the first screen, and then
 * checks that the first start filled each table to its count in AppConstants and stored the Arabic
 * text version in preferences. A second start must find that data already present. It starts no
 * database task, raises no reload flag, and leaves the verse row count where it was, so the load
 * is neither repeated nor appended.
 */
package com.dalbevex.android.coranfrancais;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import app.prayer.AppConstants;
import app.prayer.AppUtils;
import prefs.PreferenceUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** The app starts from its launcher intent, and its first start loads the data once. */
public class StartTest extends AppTest {
    @Test
    public void launcherIntentShowsTheMainScreen() throws Exception {
        CoranActivity main = startMain();
        assertEquals(View.VISIBLE, main.findViewById(R.id.botonPuntosInicio).getVisibility());
        assertEquals(main.getString(R.string.pleaseconfigure),
                ((TextView) main.findViewById(R.id.principalSiguienteRezo)).getText().toString());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.pantallablancoprincipal).getVisibility());
    }

    @Test
    public void firstStartLoadsEverythingOnceAndASecondStartLoadsNothing() throws Exception {
        startMain();
        // The test counts rows on the app's own database handle, so the counts are the ones the
        // app reads.
        SQLiteDatabase db = (SQLiteDatabase) AppUtils.queries.database;
        assertEquals(AppConstants.CHAPTER_COUNT, DatabaseUtils.queryNumEntries(db, "capitulos"));
        // queryNumEntries counts rows, so a load that ran twice would show double TOTAL_VERSES
        // here.
        assertEquals(AppConstants.TOTAL_VERSES, DatabaseUtils.queryNumEntries(db, "versiculos"));
        assertEquals(AppConstants.NUM_CITIES, DatabaseUtils.queryNumEntries(db, "ciudades"));
        assertEquals(AppConstants.NUM_THEMES, DatabaseUtils.queryNumEntries(db, "temas"));
        assertEquals(AppConstants.ARABIC_TEXT_VERSION,
                PreferenceUtils.getPreferences(context()).getInt("VERSION_TEXTO_ARABE", 0));

        CoranActivity second = startMain();
        // A null task shows that this start launched no database load.
        assertNull(second.mDbTask);
        assertFalse(second.needsDataReload);
        // An unchanged verse count after the second start shows that no rows were added.
        assertEquals(AppConstants.TOTAL_VERSES, DatabaseUtils.queryNumEntries(db, "versiculos"));
    }
}
