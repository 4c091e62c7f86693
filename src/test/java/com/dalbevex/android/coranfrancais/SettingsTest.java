/*
 * Robolectric tests for the settings screen. They drive its spinners, check boxes, seek bar and
 * dialogs as a user would, then read back both the widgets and the stored preferences. settings
 * loads the data and builds a resumed screen. Several tests then build a second instance to prove
 * that a choice lives in SharedPreferences and not only in the widgets. Spinner listeners and
 * dialog buttons act through the main looper, so choose and the dialog steps idle it before
 * asserting, and saveCity seeds a country and city ahead of the tests that enter settings from the
 * main screen.
 */
package com.dalbevex.android.coranfrancais;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.prayer.AppConstants;
import app.prayer.AppUtils;
import data.City;
import prefs.PreferenceUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen: city and prayer times, notifications, display options, and the ways in and out. */
public class SettingsTest extends AppTest {
    /**
     * loadData runs before the screen is built, so the lists and times it fills during setup have
     * their data.
     */
    static AjustesActivity settings() throws Exception {
        loadData();
        return Robolectric.buildActivity(AjustesActivity.class).setup().get();
    }

    /** Picks a spinner row as a user does; the listener fires at the next layout. */
    static void choose(Spinner spinner, int position) {
        // Without the idle, the preference would still hold its old value when the test reads it.
        spinner.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * These are the same preferences the app reads through PreferenceUtils, so the tests see
     * exactly what the screen stored.
     */
    static SharedPreferences prefs() {
        return PreferenceUtils.getPreferences(context());
    }

    static String text(AjustesActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Matches by the resource's text, not by view id; it clicks the first match and throws when
     * there is none.
     */
    static void clickText(android.app.Activity a, int text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, a.getString(text), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    /** A city saved earlier, with notifications allowed. */
    static void saveCity(String name) throws Exception {
        loadData();
        // Notification permission is granted up front, so the tests start as a user who has
        // already allowed notifications.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // Looks the city up by name among the FR cities and stores its id together with the
        // country. If no city has that name nothing is saved; if several do, the last one wins.
        // commit writes before the method returns.
        for (City c : AppUtils.getCities(context(), "FR"))
            if (c.name.equals(name))
                prefs().edit().putString(AppConstants.KEY_COUNTRY, "FR")
                        .putInt(AppConstants.KEY_ALARM_CITY_ID, c.id).commit();
    }

    @Test
    public void choosingACountryThenACityStoresItAndShowsItsTimes() throws Exception {
        AjustesActivity a = settings();
        // The last country is chosen and then read back instead of named, so the test holds for
        // any country list.
        choose(a.countrySpinner, a.countrySpinner.getCount() - 1);
        String country = a.countrySpinner.getSelectedItem().toString();
        assertEquals(country, AppUtils.getCountry(a));
        // The second city of that country is read before it is chosen, so the stored id, region
        // and coordinates can be checked against it.
        City city = (City) a.citySpinner.getItemAtPosition(1);
        assertEquals(country, city.country);
        choose(a.citySpinner, 1);
        assertEquals(city.id, AppUtils.getCityId(a));
        assertEquals(city.region, text(a, R.id.textViewRegionCiudadElegida));
        // The coordinates appear as latitude, comma, space, longitude.
        assertEquals(city.latitude + ", " + city.longitude, text(a, R.id.textViewCoordenadasCiudadElegida));
        // Only the leading HH:mm is matched, since the row may carry more text after the time.
        assertTrue(text(a, R.id.horaFajr).matches("\\d\\d:\\d\\d.*"));
        // Coming back, the screen shows the saved country and city.
        AjustesActivity again = Robolectric.buildActivity(AjustesActivity.class).setup().get();
        assertEquals(country, again.countrySpinner.getSelectedItem().toString());
        assertEquals(city.id, ((City) again.citySpinner.getSelectedItem()).id);
    }

    /** Auto-location as the user runs it: the button, the privacy notice's OK, then the lookup. */
    static ListView locate(AjustesActivity a) throws Exception {
        // Called directly with a null view in place of the button tap.
        a.funcionAutoLocation(null);
        // The positive button of the privacy notice is what starts the lookup task.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // locationTask is null-checked first because it exists only after the notice is accepted;
        // once it is FINISHED, the city list is built.
        waitFor(() -> a.locationTask != null && a.locationTask.getStatus() == AsyncTask.Status.FINISHED);
        // The message names the failure when the city chooser did not appear.
        assertTrue("no chooser", a.cityDialog != null && a.cityDialog.isShowing());
        return a.cityDialog.findViewById(R.id.listViewCiudades);
    }

    @Test
    public void autoLocationListsTheCitiesNearTheCallerAndStoresThePickedOne() throws Exception {
        AjustesActivity a = settings();
        ListView rows = locate(a);
        // The cities within 150 km of Paris (the stand-in's answer for this machine), nearest first.
        assertEquals("[Paris, Orléans, Reims]", a.nearbyCities.toString());
        assertEquals(3, rows.getAdapter().getCount());
        City second = (City) a.nearbyCities.get(1);
        // Row 1 is the same city as nearbyCities index 1 because the dialog lists them in that
        // order; picking it closes the dialog and stores that city.
        rows.performItemClick(null, 1, 1);
        assertFalse(a.cityDialog.isShowing());
        assertEquals(second.id, AppUtils.getCityId(a));
        assertEquals(second.region, text(a, R.id.textViewRegionCiudadElegida));
    }

    @Test
    public void autoLocationListsEachOfTwoCitiesAtTheSameDistance() throws Exception {
        AjustesActivity a = settings();
        // Opening the database through AppUtils gives the handle the queries use, so the copied
        // row is visible to the lookup.
        AppUtils.openDatabase(a);
        ((SQLiteDatabase) AppUtils.queries.database).execSQL("INSERT INTO ciudades (ciudad, latitud, longitud, codigoadmin, region, offset, pais)"
                + " SELECT ciudad, latitud, longitud, codigoadmin, region, offset, pais FROM ciudades WHERE ciudad = 'Reims'");
        // The copied Reims row has the same coordinates and so the same distance; both copies must
        // be listed, which gives four rows instead of three.
        ListView rows = locate(a);
        assertEquals("[Paris, Orléans, Reims, Reims]", a.nearbyCities.toString());
        assertEquals(4, rows.getAdapter().getCount());
    }

    @Test
    public void calculationJuristicAndHighLatitudeMethodsAreStoredAndChangeTheTimes() throws Exception {
        AjustesActivity a = settings();
        // The times under the default methods, kept for comparison after the change.
        String fajr = text(a, R.id.horaFajr), asr = text(a, R.id.horaAsr);
        // The positions chosen here, 5, 1 and 2, are stored as those same numbers, so each
        // preference holds the spinner position.
        choose(a.calculationMethodSpinner, 5);
        choose(a.jurisprudenceSpinner, 1);
        choose(a.highLatitudeSpinner, 2);
        assertEquals(5, prefs().getInt(AppConstants.KEY_CALCULATION_METHOD, -1));
        assertEquals(1, prefs().getInt(AppConstants.KEY_JURISTIC_METHOD, -1));
        assertEquals(2, prefs().getInt(AppConstants.KEY_HIGHLAT_METHOD, -1));
        // Only the first five characters, HH:mm, are compared, so a change in the text after the
        // time does not count as a new time.
        assertNotEquals(fajr.substring(0, 5), text(a, R.id.horaFajr).substring(0, 5));
        assertNotEquals(asr.substring(0, 5), text(a, R.id.horaAsr).substring(0, 5));
    }

    @Test
    public void notificationCheckBoxesAndTheLedOptionAreStoredAndTheAlarmFollows() throws Exception {
        AjustesActivity a = settings();
        // Each click flips a box: the five that start checked go off, and Sunrise, which starts
        // unchecked, comes on.
        for (CheckBox box : new CheckBox[]{a.fajrCheckBox, a.sunriseCheckBox, a.dhuhrCheckBox, a.asrCheckBox, a.maghribCheckBox, a.ishaCheckBox})
            box.performClick();
        // The LED option starts on, and this click turns it off, as the second screen confirms.
        a.notificationLedCheckBox.performClick();
        // Only Sunrise is left on: the one alarm set is for it.
        PendingIntent alarm = shadowOf((AlarmManager) a.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation;
        assertEquals(AppConstants.PRAYER_SUNRISE, shadowOf(alarm).getSavedIntent().getStringExtra(AppConstants.KEY_PRAYER_NAME));
        // Stored: the screen shows them so again.
        AjustesActivity again = Robolectric.buildActivity(AjustesActivity.class).setup().get();
        assertFalse(again.fajrCheckBox.isChecked());
        assertTrue(again.sunriseCheckBox.isChecked());
        assertFalse(again.notificationLedCheckBox.isChecked());
    }

    @Test
    public void todayMarksTheNextPrayerAndTomorrowCountsDownToFajr() throws Exception {
        AjustesActivity a = settings();
        // The six time rows in day order, from Fajr to Isha.
        int[] rows = {R.id.horaFajr, R.id.horaSunrise, R.id.horaDhuhr, R.id.horaAsr, R.id.horaMaghrib, R.id.horaIsha};
        SimpleDateFormat hm = new SimpleDateFormat("HH:mm");
        // now is formatted in the same time zone as the displayed times; zero-padded HH:mm strings
        // sort in time order, so compareTo compares times.
        hm.setTimeZone(AppUtils.getTimeZone(a));
        String now = hm.format(new Date());
        // The countdown format with an empty argument, less its closing parenthesis, is the fixed
        // part that a marked row contains.
        String ahead = a.getString(R.string.tempsrestant, "").replace(")", "");
        // Counts marked rows; while it is 0, the rows read so far come before the next prayer.
        int marked = 0;
        for (int row : rows) {
            String t = text(a, row);
            boolean next = t.contains(ahead);
            if (next) marked++;
            // Rows before the marked one are past; the marked one is not.
            if (marked == 0) assertTrue(t, t.substring(0, 5).compareTo(now) < 0);
            if (next) assertTrue(t, t.substring(0, 5).compareTo(now) >= 0);
        }
        String elapsed = a.getString(R.string.tempspasse, "").replace(")", "");
        // Exactly one case holds: one row is marked as next, or none is and Isha shows the elapsed
        // text because every prayer has passed. For example, after Isha, marked is 0 and Isha
        // supplies the 1.
        assertEquals(1, marked + (text(a, R.id.horaIsha).contains(elapsed) ? 1 : 0));
        // On tomorrow's view only Fajr carries the countdown; every other row is a bare
        // five-character time.
        a.tomorrowRadio.performClick();
        assertTrue(text(a, R.id.horaFajr).contains(ahead));
        for (int row : rows)
            if (row != R.id.horaFajr) assertEquals(5, text(a, row).length());
    }

    @Test
    public void fontSizeBarSetsTheSampleSizesAndStoresTheSize() throws Exception {
        AjustesActivity a = settings();
        // Progress is an offset above MIN_FONT_SIZE: 6 stores MIN + 6, and the second sample adds
        // ARABIC_FONT_OFFSET on top.
        a.fontSizeSeekBar.setProgress(6);
        // Pixels per sp on this display, since getTextSize returns pixels; for example, 20 sp at a
        // scale of 2 reads as 40.
        float sp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1, a.getResources().getDisplayMetrics());
        assertEquals((AppConstants.MIN_FONT_SIZE + 6) * sp, a.sampleText.getTextSize(), 0.01);
        assertEquals((AppConstants.MIN_FONT_SIZE + 6 + AppConstants.ARABIC_FONT_OFFSET) * sp, a.sampleText2.getTextSize(), 0.01);
        assertEquals(AppConstants.MIN_FONT_SIZE + 6, AppUtils.getFontSize(a));
    }

    @Test
    public void contrastModesShowTheLimitAndLeadToTheProApp() throws Exception {
        AjustesActivity a = settings();
        // Choosing row 1 shows the limit dialog, and once the looper runs the spinner is back at
        // row 0.
        choose(a.contrastSpinner, 1);
        AlertDialog limit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.limitacioncontraste), shadowOf(limit).getMessage().toString());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, a.contrastSpinner.getSelectedItemPosition());
        // The limit's positive button opens the store dialog, and that dialog's positive button
        // starts the market view for the pro app.
        limit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog pro = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.googleplay), shadowOf(pro).getTitle().toString());
        pro.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=" + AppConstants.APP_ID_PRO, shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void swipeSensitivityIsStored() throws Exception {
        AjustesActivity a = settings();
        // Row 0 stores SENSITIVITY_MIN, and a fresh screen selects row 0 again from the stored
        // value.
        choose(a.sensitivitySpinner, 0);
        assertEquals(AppConstants.SENSITIVITY_MIN, prefs().getFloat(AppConstants.KEY_SENSITIVITY, 0), 0);
        assertEquals(0, Robolectric.buildActivity(AjustesActivity.class).setup().get().sensitivitySpinner.getSelectedItemPosition());
    }

    @Test
    public void fastScrollIsStoredWithAMessage() throws Exception {
        AjustesActivity a = settings();
        // Fast scroll starts on, so one click turns it off; the default true in the read makes the
        // check fail if nothing was written.
        a.fastScrollCheckBox.performClick();
        assertFalse(prefs().getBoolean(AppConstants.KEY_FAST_SCROLL, true));
        assertEquals(a.getString(R.string.fastscrolldisabled), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void homeButtonGoesBackToTheMainScreen() throws Exception {
        AjustesActivity a = settings();
        clickText(a, R.string.lbl_accueil);
        Intent home = shadowOf(a).getNextStartedActivity();
        assertEquals(CoranActivity.class.getName(), home.getComponent().getClassName());
        // Masking with CLEAR_TOP checks that one flag, whatever other flags the intent carries.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    /** The section is scrolled into view. */
    static void assertShown(AjustesActivity a, int section) {
        ScrollView scroll = a.findViewById(R.id.layoutMedioAjustes);
        View target = a.findViewById(section);
        // A scroll position above zero shows the view moved; the section's top must then fall
        // within the visible range from scrollY up to scrollY plus the height.
        assertTrue(scroll.getScrollY() > 0);
        assertTrue(target.getTop() >= scroll.getScrollY() && target.getTop() < scroll.getScrollY() + scroll.getHeight());
    }

    @Test
    public void firstOpeningShowsTheNotificationsSection() throws Exception {
        // With no city saved, opening settings from the main screen shows the first-time toast and
        // scrolls to notifications.
        CoranActivity main = startMain();
        clickText(main, R.string.settings);
        AjustesActivity a = started(main, AjustesActivity.class);
        // Idling runs posted work, such as the toast and the scroll, before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(a.getString(R.string.notificationfirsttime), ShadowToast.getTextOfLatestToast());
        assertShown(a, R.id.textViewNotisCaps);
    }

    @Test
    public void theMainScreenFooterOpensTheNotificationsSection() throws Exception {
        // With Lyon saved first, the screen still scrolls to notifications and shows Lyon as the
        // selected city.
        saveCity("Lyon");
        CoranActivity main = startMain();
        clickText(main, R.string.settings);
        AjustesActivity a = started(main, AjustesActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertShown(a, R.id.textViewNotisCaps);
        assertEquals("Lyon", a.citySpinner.getSelectedItem().toString());
    }

    @Test
    public void theOpenSettingsExtraOpensTheSensitivitySection() throws Exception {
        saveCity("Lyon");
        Bundle extras = new Bundle();
        // The main screen is started with this extra and opens settings on its own; settings then
        // scrolls to the sensitivity section instead of notifications.
        extras.putInt(AppConstants.KEY_OPEN_SENSITIVITY, AppConstants.OPEN_SETTINGS_VALUE);
        Intent intent = new Intent(context(), CoranActivity.class).putExtras(extras);
        CoranActivity main = startMain(intent);
        AjustesActivity a = started(main, AjustesActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertShown(a, R.id.linearLayoutSensibilidadSwipeAjustes);
    }
}
