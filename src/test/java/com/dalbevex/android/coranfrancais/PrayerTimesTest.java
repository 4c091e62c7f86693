/*
 * Robolectric tests that check the app's prayer times against the adhan library, the next-prayer
 * text on the main screen, the alarm-driven notification, the choice of the next enabled prayer
 * and the saved city's time zone. Most tests call loadData and then saveCity, which stores the
 * city id that AppUtils reads. The adhan comparison also writes the method, juristic and
 * high-latitude settings before each computation, so every preference write must come before the
 * call it is meant to affect. Calendars and formatters all use the Paris zone, so expected values
 * do not depend on the machine's default zone.
 */
package com.dalbevex.android.coranfrancais;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import com.batoulapps.adhan.CalculationMethod;
import com.batoulapps.adhan.CalculationParameters;
import com.batoulapps.adhan.Coordinates;
import com.batoulapps.adhan.HighLatitudeRule;
import com.batoulapps.adhan.Madhab;
import com.batoulapps.adhan.PrayerTimes;
import com.batoulapps.adhan.data.DateComponents;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import app.prayer.AppUtils;
import data.PrayerTime;
import prefs.PreferenceUtils;

import static app.prayer.AppConstants.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Prayer times against adhan, the next prayer on the main screen, and the prayer notification. */
public class PrayerTimesTest extends AppTest {
    /**
     * Used for every calendar and formatter here, so hours, offsets and formatted text match the
     * app's output whatever the JVM's default zone.
     */
    private static final TimeZone PARIS = TimeZone.getTimeZone("Europe/Paris");

    private static SharedPreferences prefs() {
        return PreferenceUtils.getPreferences(context());
    }

    /** Saves the shipped city's id (its line in cities.txt) as the settings screen does; returns its lat/lon. */
    private static double[] saveCity(String name) throws Exception {
        // Each line of cities.txt is split on '|' with the name, latitude and longitude as its
        // first three fields.
        BufferedReader in = new BufferedReader(new InputStreamReader(context().getAssets().open("cities.txt"), "UTF-8"));
        String[] row;
        // The id is the 1-based line number of the match: a city on the third line saves 3. A name
        // that is absent runs past the last line, where readLine returns null and the split
        // throws.
        int id = 0;
        do {
            row = in.readLine().split("\\|");
            id++;
        } while (!row[0].equals(name));
        // commit rather than apply, so the id is stored before the app reads it in the same
        // thread.
        prefs().edit().putInt(KEY_ALARM_CITY_ID, id).commit();
        return new double[] {Double.parseDouble(row[1]), Double.parseDouble(row[2])};
    }

    @Test
    public void timesAgreeWithAdhanForEachMethodJuristicAndHighLatitudeRule() throws Exception {
        loadData();
        // Settings spinner codes 1 Karachi, 2 ISNA, 3 MWL, 4 Makkah, 5 Egypt (Jafari and Tehran have no adhan equivalent).
        CalculationMethod[] adhan = {null, CalculationMethod.KARACHI, CalculationMethod.NORTH_AMERICA,
                CalculationMethod.MUSLIM_WORLD_LEAGUE, CalculationMethod.UMM_AL_QURA, CalculationMethod.EGYPTIAN};
        // Paris in April, summer time: every method's angles are reached.
        double[] paris = saveCity("Paris");
        // Ten cases: methods 1 to 5, each with Shafi (0) and Hanafi (1), always with high-latitude
        // rule 0.
        for (int method = 1; method <= 5; method++)
            for (int juristic = 0; juristic <= 1; juristic++)
                assertAgree(paris, 2024, 4, 15, method, juristic, 0, adhan[method]);
        // Lille at midsummer: the sun stays above -16 degrees, so the rule (0 MidNight, 1 OneSeventh,
        // 2 AngleBased, in adhan's order) sets MWL's Fajr and Isha.
        double[] lille = saveCity("Lille");
        // Only the rule changes here; method 3 (MWL) with Shafi is held fixed.
        for (int rule = 0; rule <= 2; rule++)
            assertAgree(lille, 2024, 6, 21, 3, 0, rule, CalculationMethod.MUSLIM_WORLD_LEAGUE);
    }

    private static void assertAgree(double[] city, int y, int m, int d, int method, int juristic, int rule,
            CalculationMethod adhanMethod) {
        // The app reads these three settings; the same choices are then applied to adhan's
        // parameters. The high-latitude rule maps by index, so rule 1 becomes
        // HighLatitudeRule.values()[1].
        prefs().edit().putInt(KEY_CALCULATION_METHOD, method).putInt(KEY_JURISTIC_METHOD, juristic)
                .putInt(KEY_HIGHLAT_METHOD, rule).commit();
        CalculationParameters params = adhanMethod.getParameters();
        params.madhab = juristic == 0 ? Madhab.SHAFI : Madhab.HANAFI;
        params.highLatitudeRule = HighLatitudeRule.values()[rule];
        PrayerTimes expected = new PrayerTimes(new Coordinates(city[0], city[1]), new DateComponents(y, m, d), params);
        // Indexed like the app's list. The fifth entry, Sunset in the order listed elsewhere in
        // this class, has no adhan counterpart, so it is null here and skipped by the loop below.
        Date[] want = {expected.fajr, expected.sunrise, expected.dhuhr, expected.asr, null, expected.maghrib, expected.isha};

        Calendar day = Calendar.getInstance(PARIS);
        // Calendar months are zero-based, hence m - 1. Noon keeps the date clear of midnight in
        // either direction.
        day.set(y, m - 1, d, 12, 0);
        ArrayList<PrayerTime> times = AppUtils.getPrayerTimes(context(), day);
        // Each computed time must be within 120000 ms, two minutes, of adhan's. The message gives
        // method/juristic/rule and the prayer, so a failure names its case.
        for (int i : new int[] {0, 1, 2, 3, 5, 6})
            assertTrue(method + "/" + juristic + "/" + rule + " " + times.get(i).name + " " + times.get(i).time.getTime(),
                    Math.abs(want[i].getTime() - times.get(i).time.getTimeInMillis()) <= 120000);
    }

    @Test
    public void mainScreenShowsTheNextPrayerOfTheSavedCity() throws Exception {
        loadData();
        saveCity("Paris");
        // Two snapshots bracket the screen's start, so a prayer time passing during startup still
        // yields one of the two accepted texts.
        Calendar before = Calendar.getInstance(PARIS);
        String text = ((TextView) startMain().findViewById(R.id.principalSiguienteRezo)).getText().toString();
        Calendar after = Calendar.getInstance(PARIS);
        assertTrue(text, text.equals(nextPrayerText(before)) || text.equals(nextPrayerText(after)));
    }

    /** The first prayer after now, today or tomorrow (Sunrise is off by default), as "Label: weekday, HH:mm" in Paris. */
    private static String nextPrayerText(Calendar now) {
        // Cloned so that adding a day does not move now.
        Calendar tomorrow = (Calendar) now.clone();
        tomorrow.add(Calendar.DATE, 1);
        ArrayList<PrayerTime> times = AppUtils.getPrayerTimes(context(), now);
        times.addAll(AppUtils.getPrayerTimes(context(), tomorrow));
        // Parallel to labels. Sunrise and Sunset are absent, so indexOf returns -1 for them and
        // they are skipped.
        String[] names = {PRAYER_FAJR, PRAYER_DHUHR, PRAYER_ASR, PRAYER_MAGHRIB, PRAYER_ISHA};
        int[] labels = {R.string.fajr, R.string.dhuhr, R.string.asr, R.string.maghrib, R.string.isha};
        // Weekday name, a comma and space, then 24-hour time, in the app's locale.
        SimpleDateFormat format = new SimpleDateFormat("EEEE', 'HH:mm", AppUtils.getLocale());
        format.setTimeZone(PARIS);
        for (PrayerTime prayer : times) {
            int i = Arrays.asList(names).indexOf(prayer.name);
            if (i >= 0 && prayer.time.after(now))
                return context().getString(labels[i]) + ": " + format.format(prayer.time.getTime());
        }
        // Reached only when no listed prayer of today or tomorrow is after now.
        return null;
    }

    @Test
    public void theScheduledAlarmPostsANotificationThatOpensTheMainScreenWithThePrayer() throws Exception {
        loadData();
        saveCity("Paris");
        // Setting up the settings activity is expected to schedule the prayer alarm; the earliest
        // scheduled one is read back from the shadow AlarmManager.
        Robolectric.buildActivity(AjustesActivity.class).setup();
        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf((AlarmManager) context().getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        String prayer = shadowOf(alarm.operation).getSavedIntent().getStringExtra(KEY_PRAYER_NAME);
        assertNotNull(prayer);

        // Firing the PendingIntent only queues the delivery; idling the main looper lets it run
        // and post the notification.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertTrue(shadowOf(notification.contentIntent).isActivityIntent());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(CoranActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(prayer, open.getStringExtra(KEY_PRAYER_NAME));
        // Lights are on by default.
        assertTrue(manager.getNotificationChannel(notification.getChannelId()).shouldShowLights());

        // The light turned off in the settings holds for the next notification.
        PreferenceUtils.getPreferences(context()).edit().putBoolean(KEY_NOTIFICATION_LED, false).commit();
        // Fired again after the LED setting is turned off; the notification is then fetched by its
        // fixed id, and its channel must reflect the new setting.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        notification = shadowOf(manager).getNotification(NOTIFICATION_ID);
        assertFalse(manager.getNotificationChannel(notification.getChannelId()).shouldShowLights());
    }

    @Test
    public void nextPrayerSkipsDisabledPrayersAndSunsetAndIsNullWhenAllAreOff() {
        String[] names = {PRAYER_FAJR, PRAYER_SUNRISE, PRAYER_DHUHR, PRAYER_ASR, PRAYER_SUNSET, PRAYER_MAGHRIB, PRAYER_ISHA};
        // Hours of one day, ascending in list order.
        int[] hours = {5, 7, 13, 16, 20, 21, 22};
        ArrayList<PrayerTime> list = new ArrayList<>();
        for (int i = 0; i < names.length; i++)
            list.add(new PrayerTime(names[i], at(hours[i])));
        // Sunrise is off by default; Dhuhr and Asr switched off as the settings checkboxes do.
        prefs().edit().putBoolean(KEY_PRAYER_DHUHR, false).putBoolean(KEY_PRAYER_ASR, false).commit();
        // At 06:00 Fajr (05) has passed, Sunrise is off, Dhuhr and Asr are off and Sunset at 20 is
        // skipped, so Maghrib at 21 is next.
        assertEquals(PRAYER_MAGHRIB, AppUtils.findNextPrayer(list, at(6), context()).name);

        prefs().edit().putBoolean(KEY_PRAYER_FAJR, false).putBoolean(KEY_PRAYER_MAGHRIB, false)
                .putBoolean(KEY_PRAYER_ISHA, false).commit();
        // At 00:00 Fajr, Maghrib and Isha are now off as well, Sunrise is off by default and
        // Sunset is skipped, so nothing remains.
        assertNull(AppUtils.findNextPrayer(list, at(0), context()));
    }

    private static Calendar at(int hour) {
        Calendar time = Calendar.getInstance(PARIS);
        // 1 March 2024 falls before summer time, so Paris is at +1 hour that day.
        time.set(2024, Calendar.MARCH, 1, hour, 0, 0);
        return time;
    }

    @Test
    public void aFrenchCityKeepsSummerTimeAndAnAlgerianOneDoesNot() throws Exception {
        loadData();
        long march = at(12).getTimeInMillis();
        // 31 + 30 + 31 + 30 = 122 days after 1 March reaches 1 July, inside summer time.
        long july = march + 122L * 24 * 3600000;
        saveCity("Paris");
        // 3600000 ms is +1 hour in winter; 7200000 ms is +2 hours in summer.
        assertEquals(3600000, AppUtils.getTimeZone(context()).getOffset(march));
        assertEquals(7200000, AppUtils.getTimeZone(context()).getOffset(july));
        saveCity("Alger");
        // Alger stays at +1 hour in July.
        assertEquals(3600000, AppUtils.getTimeZone(context()).getOffset(july));
    }
}
