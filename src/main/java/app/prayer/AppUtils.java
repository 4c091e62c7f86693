package app.prayer;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Html;
import android.os.Environment;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;
import java.util.Locale;
import java.io.File;
import com.google.android.ump.UserMessagingPlatform;
import util.ColorResolver;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import com.dalbevex.android.coranfrancais.R;
import data.City;
import data.PrayerTime;
import data.VerseLoader;
import data.Theme;
import data.Verse;
import quran.db.QuranDbHelper;
import quran.db.QuranQueries;
import prefs.PreferenceUtils;

/**
 * Shared helpers behind the screens: fonts, favourites and notes, reading position, locale,
 * network and storage, the Pro and consent checks, cities and prayer times, text styling.
 */
public final class AppUtils
{
    // --- core ---

    /** True while the main screen is in front (set by CoranActivity). */
    public static boolean isInForeground;

    /** Hidden strings are kept as written: returns its argument. */
    public static String decode(String text)
    {
        return text;
    }

    /** Pro: the Pro app is installed, or the configuration made this country full premium. */
    public static boolean isProVersion(Context context)
    {
        try {
            // Only the lookup matters. It throws NameNotFoundException when the Pro package is
            // absent, and only then is the stored flag read.
            context.getPackageManager().getPackageInfo(AppConstants.APP_ID_PRO, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return PreferenceUtils.getPreferences(context).getBoolean(AppConstants.PREF_FULL_PREMIUM, false);
        }
    }

    /** Ads may be requested: not Pro, and the user's consent allows it. */
    public static boolean canShowAds(Context context)
    {
        // Pro is checked first, so the consent information is only queried without Pro.
        return !isProVersion(context) && UserMessagingPlatform.getConsentInformation(context).canRequestAds();
    }

    /** No Google Play services client is part of this build; the ads SDK used here needs none. */
    public static boolean isPlayServicesAvailable(Context context)
    {
        return true;
    }

    /** True when the configured interval has passed since the last interstitial; the time is then recorded. */
    public static boolean isInterstitialDue(Context context, long now)
    {
        SharedPreferences prefs = PreferenceUtils.getPreferences(context);
        int interval = prefs.getInt(AppConstants.PREF_INTERSTITIAL_INTERVAL, AppConstants.DEFAULT_INTERSTITIAL_INTERVAL);
        // With no stored time, now itself is compared, so the first call is due. now and the
        // interval must be in the same unit.
        if (now - prefs.getLong(AppConstants.PREF_LAST_INTERSTITIAL, 0L) < interval) return false;
        // The time is recorded only when due, so the interval counts from the last interstitial
        // shown. commit writes before returning.
        prefs.edit().putLong(AppConstants.PREF_LAST_INTERSTITIAL, now).commit();
        return true;
    }

    /** True when DAY_MS has passed since the configuration was last requested; the time is then recorded. */
    public static boolean shouldReloadTimes(Context context, long now)
    {
        SharedPreferences prefs = PreferenceUtils.getPreferences(context);
        // now must be in the unit of DAY_MS. The stored time moves only when a reload is due.
        if (now - prefs.getLong(AppConstants.KEY_LAST_REQUEST_COUNTRY, 0L) < AppConstants.DAY_MS) return false;
        prefs.edit().putLong(AppConstants.KEY_LAST_REQUEST_COUNTRY, now).commit();
        return true;
    }

    /** The consent SDK found that the GDPR applies to this user. */
    public static boolean isConsentRequired(Context context)
    {
        // A missing key reads as 0, so consent counts as not required until the consent SDK writes
        // 1.
        return PreferenceUtils.getPreferences(context).getInt("IABTCF_gdprApplies", 0) == 1;
    }

    /** The IAB TCF bit string holds '1' at the 1-based position id. */
    public static boolean hasConsent(int id, String bits)
    {
        // id must be 1 or more. Example: with bits "0101", id 2 gives true and id 5 gives false
        // without reading past the end.
        return bits.length() >= id && bits.charAt(id - 1) == '1';
    }

    /** Saved text size in sp, DEFAULT_FONT_SIZE by default. */
    public static int getFontSize(Context context)
    {
        return PreferenceUtils.getPreferences(context).getInt(AppConstants.KEY_FONT_SIZE, AppConstants.DEFAULT_FONT_SIZE);
    }

    /** One step larger, up to MAX_FONT_SIZE; false when already there. */
    public static boolean increaseFontSize(Context context)
    {
        // Clamped before storing, so at MAX_FONT_SIZE the size equals the stored one and nothing
        // is written.
        return setFontSize(Math.min(getFontSize(context) + AppConstants.FONT_SIZE_STEP, AppConstants.MAX_FONT_SIZE), context);
    }

    /** One step smaller, down to MIN_FONT_SIZE; false when already there. */
    public static boolean decreaseFontSize(Context context)
    {
        return setFontSize(Math.max(getFontSize(context) - AppConstants.FONT_SIZE_STEP, AppConstants.MIN_FONT_SIZE), context);
    }

    /** Stores the text size; true only when it differs from the stored one. */
    public static boolean setFontSize(int size, Context context)
    {
        // Comparing first skips a needless write and tells callers whether the size changed.
        if (getFontSize(context) == size) return false;
        PreferenceUtils.getPreferences(context).edit().putInt(AppConstants.KEY_FONT_SIZE, size).commit();
        return true;
    }

    /** Day mode, the one contrast the settings keep: its background colour behind the screen. */
    public static void applyThemeColor(Context context, View root)
    {
        root.setBackgroundColor(ColorResolver.getColor(context, R.color.color_izquierda));
    }

    /** Arabic text: serif face, right to left. */
    public static void applyArabicFont(Context context, TextView view)
    {
        view.setTypeface(Typeface.SERIF);
        view.setTextDirection(View.TEXT_DIRECTION_RTL);
    }

    /** HTML markup to styled text. */
    @SuppressWarnings("deprecation")
    public static Spanned formatText(String text)
    {
        return Html.fromHtml(text);
    }

    /** Arabic text with its tajweed colours, styled. */
    public static Spanned formatArabic(String text)
    {
        // Colours become font tags first, and Html.fromHtml turns them into spans.
        return formatText(prepareArabicText(text, true));
    }

    /** The app's language (French); its digits are ASCII, so it also serves file names. */
    public static Locale getLocale()
    {
        return Locale.forLanguageTag(AppConstants.LANGUAGE_CODE);
    }

    /** Copies the text to the clipboard. */
    public static void copyToClipboard(Context context, String text)
    {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(context.getString(R.string.app_name), text));
    }

    /** A network connection is up. */
    @SuppressWarnings("deprecation")
    public static boolean isNetworkAvailable(Context context)
    {
        // null means there is no active network, which counts as offline.
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Reading place for "continue": type (READING_CHAPTER chapter, READING_JUZ juz, READING_THEME theme), id and verse. */
    public static void saveReadingPosition(Context context, int type, int id, int verse)
    {
        // Kept as one string, type, id and verse joined by LIST_DELIMITER. Whatever reads it must
        // split it in that order.
        PreferenceUtils.getPreferences(context).edit().putString(AppConstants.KEY_LAST_VERSE,
                type + AppConstants.LIST_DELIMITER + id + AppConstants.LIST_DELIMITER + verse).commit();
    }

    /** Country chosen on the settings screen. */
    public static String getCountry(Context context)
    {
        return PreferenceUtils.getPreferences(context).getString(AppConstants.KEY_COUNTRY, AppConstants.COUNTRY_NAME_DEFAULT);
    }

    // --- database ---

    /** The one query helper over the app's database; openDatabase fills it. */
    public static QuranQueries queries;

    /**
     * Opens the app's database (schema version 4) once, with the column lists in table order, and
     * hands the same QuranQueries to VerseLoader; later calls reuse it while it stays open.
     */
    public static synchronized void openDatabase(Context context)
    {
        // Reopens when the held database was closed, not only on first use. synchronized so that
        // concurrent callers don't build two helpers.
        if (queries == null || !((SQLiteDatabase) queries.database).isOpen()) {
            QuranQueries opened = new QuranQueries();
            // The application context, since the helper is kept in a static field beyond any
            // calling screen.
            opened.quranDbHelper = new QuranDbHelper(context.getApplicationContext(), "coran.db", null, 4);
            opened.database = opened.quranDbHelper.getWritableDatabase();
            opened.verseColumns = new String[]{"_id", "capitulo", "versiculo", "contenido", "arabe", "tienenota", "nota", "favorito", "versiculolimpio"};
            opened.cityColumns = new String[]{"_id", "ciudad", "latitud", "longitud", "codigoadmin", "region", "offset", "pais"};
            opened.themeColumns = new String[]{"_id", "nombre", "cursiva", "cadenagen"};
            // Set only once every field is filled.
            queries = opened;
        }
        // Set on every call, so VerseLoader follows a reopened database too.
        VerseLoader.queries = queries;
    }

    /** True when the verse is a favourite. */
    public static boolean isFavorite(int chapter, Context context, int verse)
    {
        return verseFlag(context, "favorito", chapter, verse);
    }

    /**
     * Marks the verse as a favourite. Without Pro at most FREE_FAVORITES_LIMIT verses are
     * favourites: past that nothing is marked and it returns false.
     */
    public static boolean addFavorite(int chapter, Context context, int verse)
    {
        openDatabase(context);
        // The count includes the verse itself if it is already a favourite, so re-adding one at
        // the limit also returns false.
        if (!isProVersion(context) && DatabaseUtils.queryNumEntries((SQLiteDatabase) queries.database, "versiculos", "favorito > 0") >= AppConstants.FREE_FAVORITES_LIMIT)
            return false;
        ContentValues values = new ContentValues();
        values.put("favorito", 1);
        // True only when a row matched chapter and verse.
        return updateVerse(context, chapter, verse, values);
    }

    /** Clears the verse's favourite mark; true when the verse exists. */
    public static boolean removeFavorite(int chapter, Context context, int verse)
    {
        ContentValues values = new ContentValues();
        values.put("favorito", 0);
        return updateVerse(context, chapter, verse, values);
    }

    /** True when the verse has a note. */
    public static boolean hasNote(int chapter, Context context, int verse)
    {
        return verseFlag(context, "tienenota", chapter, verse);
    }

    /** Stores text as the verse's note; true when the verse exists. */
    public static boolean saveNote(Context context, int chapter, int verse, String text)
    {
        ContentValues values = new ContentValues();
        values.put("nota", text);
        // hasNote reads this flag, not the text, so saving an empty note still counts as having
        // one.
        values.put("tienenota", 1);
        return updateVerse(context, chapter, verse, values);
    }

    /** Removes the verse's note; true when the verse exists. */
    public static boolean deleteNote(int chapter, Context context, int verse)
    {
        ContentValues values = new ContentValues();
        // Cleared to an empty string rather than null; getVerseText tests the note's length.
        values.put("nota", "");
        values.put("tienenota", 0);
        return updateVerse(context, chapter, verse, values);
    }

    /** The verse, or null when there is none. */
    public static Verse getVerse(int chapter, Context context, int verse)
    {
        openDatabase(context);
        Cursor cursor = ((SQLiteDatabase) queries.database).query("versiculos", (String[]) queries.verseColumns, "capitulo = ? AND versiculo = ?", verseArgs(chapter, verse), null, null, null);
        // No row gives null.
        Verse found = cursor.moveToFirst() ? QuranQueries.readVerse(cursor) : null;
        cursor.close();
        return found;
    }

    /**
     * The verse to copy or share: chapter name and reference on the first line, then its text,
     * then its note when withNote is set and there is one.
     */
    public static String getVerseText(int chapter, int verse, boolean withNote, Context context)
    {
        Verse found = getVerse(chapter, context, verse);
        // The verse must exist, since found is not checked. Example: chapter 2, verse 255 starts
        // the text with the chapter name, then " 2:255" and a newline.
        String text = VerseLoader.getChapter(context, Integer.toString(chapter)).name + " " + chapter + ":" + verse + "\n" + found.text;
        // The note follows a blank line, only when it is not empty.
        if (withNote && found.note.length() > 0)
            text = text + "\n\n" + found.note;
        return text;
    }

    /** Every theme, in table order. */
    public static ArrayList<Theme> getTopicList(Context context)
    {
        openDatabase(context);
        ArrayList<Theme> themes = new ArrayList<Theme>();
        // Ordered by _id to keep table order.
        Cursor cursor = ((SQLiteDatabase) queries.database).query("temas", (String[]) queries.themeColumns, null, null, null, null, "_id ASC");
        while (cursor.moveToNext())
            themes.add(QuranQueries.readTheme(cursor));
        cursor.close();
        return themes;
    }

    /** The cities of a country (ISO code), by name. */
    public static ArrayList<City> getCities(Context context, String country)
    {
        openDatabase(context);
        ArrayList<City> cities = new ArrayList<City>();
        // country matches the pais column; results are sorted by city name.
        Cursor cursor = ((SQLiteDatabase) queries.database).query("ciudades", (String[]) queries.cityColumns, "pais = ?", new String[]{country}, null, null, "ciudad ASC");
        while (cursor.moveToNext())
            cities.add(QuranQueries.readCity(cursor));
        cursor.close();
        return cities;
    }

    private static boolean verseFlag(Context context, String column, int chapter, int verse)
    {
        openDatabase(context);
        Cursor cursor = ((SQLiteDatabase) queries.database).query("versiculos", new String[]{column}, "capitulo = ? AND versiculo = ?", verseArgs(chapter, verse), null, null, null);
        // A missing row reads as unset, the same as a zero flag.
        boolean set = cursor.moveToFirst() && cursor.getInt(0) > 0;
        cursor.close();
        return set;
    }

    private static boolean updateVerse(Context context, int chapter, int verse, ContentValues values)
    {
        openDatabase(context);
        // update returns the number of rows changed, and zero means there is no such verse.
        return ((SQLiteDatabase) queries.database).update("versiculos", values, "capitulo = ? AND versiculo = ?", verseArgs(chapter, verse)) > 0;
    }

    private static String[] verseArgs(int chapter, int verse)
    {
        return new String[]{Integer.toString(chapter), Integer.toString(verse)};
    }

    // --- prayer ---

    /** Id of the city saved on the settings screen, or NO_CITY. */
    public static int getCityId(Context context)
    {
        return PreferenceUtils.getPreferences(context).getInt(AppConstants.KEY_ALARM_CITY_ID, AppConstants.NO_CITY);
    }

    /**
     * Zone of the saved city: its country's region zone where the country keeps daylight saving
     * time, else a fixed zone at the city's standard offset.
     */
    public static TimeZone getTimeZone(Context context)
    {
        openDatabase(context);
        // timeZoneOf reads the city's fields, so a city must be found for the saved id.
        return timeZoneOf(queries.findCityById(getCityId(context)));
    }

    private static TimeZone timeZoneOf(City city)
    {
        // Only FR gets a region zone that follows daylight saving time. Every other country gets a
        // fixed offset with none.
        switch (city.country) {
            case "FR":
                return TimeZone.getTimeZone("Europe/Paris");
            default:
                // Offset in hours to milliseconds: 5.5 gives 19800000, so half-hour offsets stay
                // exact. The country code names the zone.
                return new SimpleTimeZone(Math.round(city.offset * 3600000), city.country);
        }
    }

    /**
     * The saved city's Fajr, Sunrise, Dhuhr, Asr, Sunset, Maghrib and Isha on day's date in the
     * city's zone, by the calculation, juristic and high-latitude settings, to the nearest minute.
     */
    public static ArrayList<PrayerTime> getPrayerTimes(Context context, Calendar day)
    {
        openDatabase(context);
        City city = queries.findCityById(getCityId(context));
        TimeZone zone = timeZoneOf(city);
        Calendar date = Calendar.getInstance(zone);
        // Re-reading the instant in the city's zone gives the city's calendar day, not the
        // device's.
        date.setTimeInMillis(day.getTimeInMillis());
        Calendar midnight = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // clear() drops every time field, so midnight is 00:00 UTC on the city's date.
        midnight.clear();
        // The offset is then measured at 12:00 UTC of that date, away from the midnight end of the
        // day.
        midnight.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        // The date's offset, daylight saving time included, taken at midday.
        double offset = zone.getOffset(midnight.getTimeInMillis() + 12 * 3600000L) / 3600000.0;
        SharedPreferences prefs = PreferenceUtils.getPreferences(context);
        // Calendar months are 0-based, hence +1. The result holds local hours, in the order of
        // names below, at least seven of them.
        double[] hours = new PrayerTimes().getPrayerTimes(date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1,
            date.get(Calendar.DAY_OF_MONTH), city.latitude, city.longitude, offset,
            prefs.getInt(AppConstants.KEY_CALCULATION_METHOD, AppConstants.DEFAULT_CALCULATION_METHOD),
            prefs.getInt(AppConstants.KEY_JURISTIC_METHOD, 0), prefs.getInt(AppConstants.KEY_HIGHLAT_METHOD, 0));
        String[] names = {AppConstants.PRAYER_FAJR, AppConstants.PRAYER_SUNRISE, AppConstants.PRAYER_DHUHR,
            AppConstants.PRAYER_ASR, AppConstants.PRAYER_SUNSET, AppConstants.PRAYER_MAGHRIB, AppConstants.PRAYER_ISHA};
        ArrayList<PrayerTime> times = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            Calendar time = Calendar.getInstance(zone);
            // Local hours to UTC minutes past midnight, rounded. Example: 13.5 h at offset 2 gives
            // 11:30 UTC, which is 13:30 in the zone.
            time.setTimeInMillis(midnight.getTimeInMillis() + Math.round((hours[i] - offset) * 60.0) * 60000L);
            times.add(new PrayerTime(names[i], time));
        }
        return times;
    }

    /** Whether the named prayer's notification is on (by default all but Sunrise); Sunset has none. */
    private static boolean isPrayerNotified(Context context, String name)
    {
        String[] names = {AppConstants.PRAYER_FAJR, AppConstants.PRAYER_SUNRISE, AppConstants.PRAYER_DHUHR,
            AppConstants.PRAYER_ASR, AppConstants.PRAYER_MAGHRIB, AppConstants.PRAYER_ISHA};
        String[] keys = {AppConstants.KEY_PRAYER_FAJR, AppConstants.KEY_PRAYER_SUNRISE, AppConstants.KEY_PRAYER_DHUHR,
            AppConstants.KEY_PRAYER_ASR, AppConstants.KEY_PRAYER_MAGHRIB, AppConstants.KEY_PRAYER_ISHA};
        // Sunset is not listed, so it falls through to false. The default is true for every index
        // but 1, Sunrise.
        for (int i = 0; i < names.length; i++)
            if (names[i].equals(name))
                return PreferenceUtils.getPreferences(context).getBoolean(keys[i], i != 1);
        return false;
    }

    /** The earliest prayer of list after now whose notification is on (never Sunset), or null. */
    public static PrayerTime findNextPrayer(ArrayList<PrayerTime> list, Calendar now, Context context)
    {
        PrayerTime next = null;
        // A strictly earlier time is needed to replace the current pick, so among equal times the
        // earlier entry in list wins. list need not be sorted.
        for (PrayerTime prayer : list)
            if (prayer.time.after(now) && isPrayerNotified(context, prayer.name)
                    && (next == null || prayer.time.before(next.time)))
                next = prayer;
        return next;
    }

    /**
     * Appends to list, after its first prayer, the prayers with notification on that follow it on
     * its day and the next.
     */
    public static void fillNextPrayers(ArrayList<PrayerTime> list, Calendar now, Context context)
    {
        if (list.isEmpty())
            return;
        // Cloned so that moving to the next day leaves the first prayer's time alone.
        Calendar day = (Calendar) list.get(0).time.clone();
        ArrayList<PrayerTime> times = getPrayerTimes(context, day);
        day.add(Calendar.DATE, 1);
        // Two days of times, so prayers after the last one today are found on the next day.
        times.addAll(getPrayerTimes(context, day));
        // Each time is compared with the list's current last entry, so appended prayers are
        // strictly later than everything before them.
        for (PrayerTime prayer : times)
            if (prayer.time.after(list.get(list.size() - 1).time) && isPrayerNotified(context, prayer.name))
                list.add(prayer);
    }

    /** Minutes as "(dans 1 h 05)", or in mode ELAPSED_FORMAT as "(il y a 1 h 05)". */
    public static String formatMinutes(int minutes, Context context, int mode)
    {
        // Expects zero or more minutes. Example: 65 gives "1 h 05", and 1500 gives "25 h 00".
        String time = String.format(getLocale(), "%d h %02d", minutes / 60, minutes % 60);
        switch (mode) {
            case AppConstants.ELAPSED_FORMAT:
                return context.getString(R.string.tempspasse, time);
            default:
                return context.getString(R.string.tempsrestant, time);
        }
    }

    /** Great-circle distance in km between two points in degrees (haversine). */
    public static double distanceKm(double lat1, double lon1, double lat2, double lon2)
    {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
            + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        // 6371 km is the mean Earth radius. Example: points one degree of latitude apart are about
        // 111.2 km apart.
        return 2 * 6371.0 * Math.asin(Math.sqrt(a));
    }

    /**
     * Replaces the prayer alarm by one at each prayer of list (the callers pass the next prayer
     * with notification on, or none); PrayerAlarmReceiver posts the notification.
     */
    public static void scheduleNotifications(ArrayList<PrayerTime> list, Calendar now, Context context)
    {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, PrayerAlarmReceiver.class);
        // PendingIntent matching ignores extras, so this cancels the alarm with ALARM_ID whatever
        // prayer it named.
        alarmManager.cancel(PendingIntent.getBroadcast(context, AppConstants.ALARM_ID, intent,
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        // Every entry uses the same request code and intent, so each set replaces the previous one
        // and only the last prayer of list stays scheduled.
        for (PrayerTime prayer : list) {
            intent.putExtra(AppConstants.KEY_PRAYER_NAME, prayer.name);
            // RTC_WAKEUP takes wall-clock milliseconds and wakes the device. Since API 19 set() is
            // inexact and may be delayed.
            alarmManager.set(AlarmManager.RTC_WAKEUP, prayer.time.getTimeInMillis(), PendingIntent.getBroadcast(context,
                AppConstants.ALARM_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
    }

    // --- tajweed ---

    /** Tajweed colours, as the tajweed screen's explanations show them. */
    private static final String COLOR_GHUNNA = "#FF7E1E", COLOR_IKHFAA = "#9400A8", COLOR_IDGHAM = "#169777",
        COLOR_IQLAB = "#26BFFD", COLOR_QALQALA = "#DD0008", COLOR_GRIS = "#AAAAAA";
    /** Fatha, damma, kasra, shadda; the tanwin marks, their open forms included. */
    private static final String VOWELS = "\u064E\u064F\u0650\u0651", TANWIN = "\u064B\u064C\u064D\u0656\u0657\u065E";

    /**
     * Arabic text as markup for formatText. With tajweed, each letter a rule applies to is wrapped,
     * with its marks, in the rule's colour: grey the silent letters (hamzat al-wasl, alif, waw or ya
     * with the silent mark, the lam of al- before a doubled letter); ghunna a doubled noon or meem;
     * qalqala qaf, ta, ba, jim or dal with sukun or ending the text; noon sakin or tanwin by the
     * letter read next: iqlab before ba (or with the small meem), idgham before ya, ra, meem, lam, waw
     * or noon, ikhfaa before the fifteen hiding letters; meem sakin before ba is ikhfaa too. A noon or
     * meem with the visible sukun (U+06E1) is read clearly and stays uncoloured.
     */
    public static String prepareArabicText(String arabic, boolean tajweed)
    {
        if (!tajweed)
            return arabic;
        ArrayList<String> letters = new ArrayList<>();
        for (char c : arabic.toCharArray()) {
            // Harakat and tanwin (U+064B–065F), the superscript alif and the Quranic marks join
            // the previous entry. Each entry is a base character with its marks, and a mark at the
            // very start stands alone.
            if (!letters.isEmpty() && ((c >= '\u064B' && c <= '\u065F') || c == '\u0670' || (c >= '\u06D6' && c <= '\u06ED')))
                letters.set(letters.size() - 1, letters.get(letters.size() - 1) + c);
            else
                letters.add(String.valueOf(c));
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < letters.size(); i++) {
            // The rules look at the next letter that is read, skipping spaces and unvowelled
            // alifs.
            String color = tajweedColor(letters.get(i), nextLetter(letters, i));
            text.append(color == null ? letters.get(i) : "<font color=\"" + color + "\">" + letters.get(i) + "</font>");
        }
        return text.toString();
    }

    /** The letter read after position i (alif and alif maqsura without a vowel are not), or null. */
    private static String nextLetter(ArrayList<String> letters, int i)
    {
        for (int j = i + 1; j < letters.size(); j++) {
            char c = letters.get(j).charAt(0);
            // Hamza through ya, without tatweel, plus alif wasla; spaces and other characters are
            // not letters.
            boolean letter = (c >= '\u0621' && c <= '\u064A' && c != '\u0640') || c == '\u0671';
            // An alif or alif maqsura without a vowel only lengthens, so it is skipped.
            if (letter && !((c == '\u0627' || c == '\u0649') && !hasMark(letters.get(j), VOWELS)))
                return letters.get(j);
        }
        return null;
    }

    /** Whether the letter carries one of the marks. */
    private static boolean hasMark(String letter, String marks)
    {
        // Starts at 1, because index 0 is the base letter and the rest are its marks.
        for (int k = 1; k < letter.length(); k++)
            if (marks.indexOf(letter.charAt(k)) >= 0)
                return true;
        return false;
    }

    /** Colour of a letter with its marks, given the letter read next (null at the end), or null. */
    private static String tajweedColor(String letter, String next)
    {
        // First match wins. Grey comes first, then ghunna and qalqala, then the rules that need a
        // next letter.
        char c = letter.charAt(0);
        // Hamzat al-wasl; alif, waw, ya with the silent mark; lam before a doubled letter.
        if (c == '\u0671' || ("\u0627\u0648\u064A".indexOf(c) >= 0 && hasMark(letter, "\u0652"))
                || (letter.equals("\u0644") && next != null && hasMark(next, "\u0651")))
            return COLOR_GRIS;
        if ((c == '\u0646' || c == '\u0645') && hasMark(letter, "\u0651"))
            return COLOR_GHUNNA;
        // Qaf, ta, ba, jim, dal.
        if ("\u0642\u0637\u0628\u062C\u062F".indexOf(c) >= 0 && (hasMark(letter, "\u06E1\u0652") || next == null))
            return COLOR_QALQALA;
        // At the end of the text only the rules above can apply.
        if (next == null)
            return null;
        // The plain sukun (U+0652) is not in the set, so a letter with it, or with no mark at all,
        // counts as sakin.
        boolean sakin = !hasMark(letter, VOWELS + TANWIN + "\u06E1");
        boolean smallMeem = hasMark(letter, "\u06E2\u06ED");
        char n = next.charAt(0);
        // Tanwin or the small meem brings the noon rules into play on any letter.
        if ((c == '\u0646' && sakin) || hasMark(letter, TANWIN) || smallMeem) {
            if (smallMeem || n == '\u0628')
                return COLOR_IQLAB;
            // Ya, ra, meem, lam, waw, noon.
            if ("\u064A\u0631\u0645\u0644\u0648\u0646".indexOf(n) >= 0)
                return COLOR_IDGHAM;
            // Ta, tha, jim, dal, dhal, zay, sin, shin, sad, dad, ta, za, fa, qaf, kaf.
            if ("\u062A\u062B\u062C\u062F\u0630\u0632\u0633\u0634\u0635\u0636\u0637\u0638\u0641\u0642\u0643".indexOf(n) >= 0)
                return COLOR_IKHFAA;
        }
        return c == '\u0645' && sakin && n == '\u0628' ? COLOR_IKHFAA : null;
    }

    // --- audio ---

    /**
     * Approximate download size in MB of each chapter's recitation, index chapter - 1: the
     * chapter's verse count times 0.1 MB, a round estimate for one recited verse.
     */
    public static final double[] DOWNLOAD_SIZES_MB = {
            0.7, 28.6, 20.0, 17.6, 12.0, 16.5, 20.6, 7.5, 12.9, 10.9, 12.3, 11.1, 4.3, 5.2, 9.9, 12.8, 11.1,
            11.0, 9.8, 13.5, 11.2, 7.8, 11.8, 6.4, 7.7, 22.7, 9.3, 8.8, 6.9, 6.0, 3.4, 3.0, 7.3, 5.4, 4.5,
            8.3, 18.2, 8.8, 7.5, 8.5, 5.4, 5.3, 8.9, 5.9, 3.7, 3.5, 3.8, 2.9, 1.8, 4.5, 6.0, 4.9, 6.2, 5.5,
            7.8, 9.6, 2.9, 2.2, 2.4, 1.3, 1.4, 1.1, 1.1, 1.8, 1.2, 1.2, 3.0, 5.2, 5.2, 4.4, 2.8, 2.8, 2.0,
            5.6, 4.0, 3.1, 5.0, 4.0, 4.6, 4.2, 2.9, 1.9, 3.6, 2.5, 2.2, 1.7, 1.9, 2.6, 3.0, 2.0, 1.5, 2.1,
            1.1, 0.8, 0.8, 1.9, 0.5, 0.8, 0.8, 1.1, 1.1, 0.8, 0.3, 0.9, 0.5, 0.4, 0.7, 0.3, 0.6, 0.3, 0.5,
            0.4, 0.5, 0.6};

    /** Number of verses in the chapter. */
    public static int getChapterVerseCount(int chapter, Context context)
    {
        openDatabase(context);
        // An unknown chapter gives 0. It then has no URLs, and its recitation counts as
        // downloaded.
        return (int) DatabaseUtils.queryNumEntries((SQLiteDatabase) queries.database, "versiculos", "capitulo = ?", new String[]{Integer.toString(chapter)});
    }

    /** One URL a verse of the chapter: baseUrl followed by CCCVVV.mp3, the name the file is saved under. */
    public static String[] getAudioUrls(Context context, int chapter, String baseUrl)
    {
        String[] urls = new String[getChapterVerseCount(chapter, context)];
        for (int i = 0; i < urls.length; i++) {
            // Example: chapter 2, verse 7 appends "002007.mp3". baseUrl must end with its own
            // separator.
            urls[i] = baseUrl + String.format(getLocale(), "%03d%03d.mp3", chapter, i + 1);
        }
        return urls;
    }

    /** Every verse file CCCVVV.mp3 of the chapter is in the app's external files, not empty. */
    public static boolean isRecitationDownloaded(int chapter, Context context)
    {
        // Without mounted storage, nothing counts as downloaded.
        if (!isSdCardAvailable()) return false;
        int count = getChapterVerseCount(chapter, context);
        for (int verse = 1; verse <= count; verse++) {
            File file = new File(context.getExternalFilesDir(null), String.format(getLocale(), "%03d%03d.mp3", chapter, verse));
            // A file of zero length counts as missing.
            if (!file.isFile() || file.length() == 0) return false;
        }
        return true;
    }

    /** External storage is mounted and writable. */
    public static boolean isSdCardAvailable()
    {
        // Read-only media reports MEDIA_MOUNTED_READ_ONLY, which gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
