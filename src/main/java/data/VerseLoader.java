package data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.prayer.AppConstants;
import app.prayer.AppUtils;

import quran.db.QuranQueries;

import java.util.ArrayList;

/**
 * Reads chapters, verses, juz and themes for the screens through the one QuranQueries that
 * AppUtils.openDatabase opens.
 */
public final class VerseLoader {
    /**
     * Null until AppUtils.openDatabase has run. getSections checks it, and the other readers open
     * the database first.
     */
    public static QuranQueries queries;

    /**
     * Opens the database if needed and returns every chapter in order (empty until the data is
     * loaded).
     */
    public static ArrayList<ChapterInfo> initDatabase(Context context) {
        AppUtils.openDatabase(context);
        // No selection reads every row.
        return readChapters(null, null);
    }

    /**
     * The chapter with the given number, or null when there is none.
     */
    public static ChapterInfo getChapter(Context context, String number) {
        AppUtils.openDatabase(context);
        // Passed as a bound argument, not joined into the SQL text.
        ArrayList<ChapterInfo> chapters = readChapters("capitulo = ?", new String[]{number});
        return chapters.isEmpty() ? null : chapters.get(0);
    }

    /**
     * The thirty juz, built from the juz ranges of QuranQueries.searchVerses: each spans its first
     * to its last verse and opens with the text of its first verse. Empty while no database is
     * open.
     */
    public static ArrayList<JuzInfo> getSections() {
        ArrayList<JuzInfo> sections = new ArrayList<JuzInfo>();
        for (int juz = 1; queries != null && juz <= AppConstants.PART_COUNT; juz++) {
            // 1000 + juz selects a juz range, e.g. juz 3 asks for 1003. TOTAL_VERSES as the limit
            // keeps a juz from being cut short.
            ArrayList<Verse> verses = queries.searchVerses("", 1000 + juz, AppConstants.TOTAL_VERSES);
            // Stops at the first empty juz, so the list is always juz 1 to n with no gaps and may
            // hold fewer than PART_COUNT.
            if (verses.isEmpty()) break;
            Verse first = verses.get(0);
            Verse last = verses.get(verses.size() - 1);
            // E.g. verses 2:142 to 2:252 give the title "2:142 - 2:252".
            sections.add(new JuzInfo(juz, first.chapter + ":" + first.verse + " - " + last.chapter + ":" + last.verse, first.text));
        }
        return sections;
    }

    /**
     * The verses of a chapter in verse order.
     */
    public static ArrayList<Verse> getVerses(int chapter, Context context) {
        AppUtils.openDatabase(context);
        return queries.searchVerses("", chapter, AppConstants.TOTAL_VERSES);
    }

    /**
     * The verses of juz 1 to 30 in reading order.
     */
    public static ArrayList<Verse> getSectionVerses(int juz, Context context) {
        AppUtils.openDatabase(context);
        return queries.searchVerses("", 1000 + juz, AppConstants.TOTAL_VERSES);
    }

    /**
     * The verses of the named theme in reading order.
     */
    public static ArrayList<Verse> getTopicVerses(Context context, String name) {
        AppUtils.openDatabase(context);
        return queries.findVersesByTheme(name);
    }

    private static ArrayList<ChapterInfo> readChapters(String selection, String[] args) {
        ArrayList<ChapterInfo> chapters = new ArrayList<ChapterInfo>();
        // Ordered by chapter number, so positions match numbers minus one.
        Cursor cursor = ((SQLiteDatabase) queries.database).query("capitulos", new String[]{"capitulo", "contenido", "arabe"}, selection, args, null, null, "capitulo ASC");
        while (cursor.moveToNext()) {
            chapters.add(new ChapterInfo(cursor.getInt(0), cursor.getString(1), cursor.getString(2)));
        }
        cursor.close();
        return chapters;
    }
}
