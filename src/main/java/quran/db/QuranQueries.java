/*
 * Reads the database built by QuranDbHelper into City, Theme and Verse objects, and also resolves
 * tint color lists for framework drawables. The static readers map a cursor row by column
 * position, so each query's column array must follow the table's declared order. Query methods
 * cast the untyped fields to SQLiteDatabase or String[], while getTintList casts some of the same
 * fields to int[]. The list queries walk the cursor from moveToFirst until isAfterLast and close
 * it before returning, so database and the matching column arrays must be set before they run.
 */
package quran.db;

import android.content.Context;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

import com.dalbevex.android.coranfrancais.R;

import data.City;
import data.Theme;
import data.Verse;

import graphics.ColorHelper;

import util.Joiner;

import app.prayer.AppConstants;
import util.TextNormalizer;

import widget.ColorFilterCache;
import widget.DrawableHelper;
import widget.ThemeColors;
import widget.TintHelper;

import java.util.ArrayList;

public final class QuranQueries
{
    /**
     * Builds a four-state list for button backgrounds. Disabled uses the theme's disabled button
     * color, pressed and focused both use a value derived from colorControlHighlight and baseColor
     * by ColorHelper.setAlpha, and enabled uses baseColor itself. ColorStateList takes the first
     * matching state set, so DISABLED must stay ahead of PRESSED and FOCUSED, with ENABLED last.
     */
    public static ColorStateList buildTintList(int baseColor, Context context)
    {
        int[] colors = new int[4];
        int highlight = ThemeColors.resolveThemeColor(R.attr.colorControlHighlight, context);
        colors[0] = ThemeColors.resolveDisabledColor(R.attr.colorButtonNormal, context);
        colors[1] = ColorHelper.setAlpha(highlight, baseColor);
        colors[2] = ColorHelper.setAlpha(highlight, baseColor);
        colors[3] = baseColor;
        int[][] states = {ThemeColors.DISABLED_STATE, ThemeColors.PRESSED_STATE, ThemeColors.FOCUSED_STATE, ThemeColors.ENABLED_STATE};
        return new ColorStateList(states, colors);
    }
    /**
     * Linear scan: an empty array gives false, and a null array throws when its length is read.
     */
    public static boolean containsId(int[] ids, int id) {
        for (int k = 0; k < ids.length; k++) if (ids[k] == id) return true;
        return false;
    }
    /**
     * Expects ciudades columns by position: _id, ciudad, latitud, longitud, codigoadmin, region,
     * offset, pais.
     */
    public static City readCity(Cursor cursor)
    {
        int id = cursor.getInt(0);
        String name = cursor.getString(1);
        float latitude = cursor.getFloat(2);
        float longitude = cursor.getFloat(3);
        cursor.getString(4);
        String region = cursor.getString(5);
        float offset = cursor.getFloat(6);
        String country = cursor.getString(7);
        City city = new City();
        city.id = id;
        city.name = name;
        city.latitude = latitude;
        city.longitude = longitude;
        city.country = country;
        city.region = region;
        city.offset = offset;
        return city;
    }

    /**
     * Column 0 (_id) is not copied, so a Theme carries only nombre, cursiva and cadenagen.
     */
    public static Theme readTheme(Cursor cursor)
    {
        String name = cursor.getString(1);
        String cursive = cursor.getString(2);
        String generatedChain = cursor.getString(3);
        Theme theme = new Theme();
        theme.name = name;
        theme.cursive = cursive;
        theme.generatedChain = generatedChain;
        return theme;
    }
    /**
     * Maps a versiculos row by position: 1 capitulo, 2 versiculo, 3 contenido, 4 arabe, 5
     * tienenota, 6 nota. Any exception while reading, such as a cursor without these columns,
     * makes the method return null, so callers' lists can hold null entries.
     */
    public static Verse readVerse(Cursor cursor) { Verse result = null;
        try {
            cursor.getInt(7);
            String note;
            // The note is read only when tienenota is positive; otherwise the verse gets an empty
            // string.
            if (cursor.getInt(5) > 0) {
                note = cursor.getString(6);
            } else {
                note = "";
            }
            String text = cursor.getString(3);
            String arabic = cursor.getString(4);
            int verseNumber = cursor.getInt(2);
            int chapter = cursor.getInt(1);
            Verse verse = new Verse();
            verse.text = text;
            verse.arabic = arabic;
            verse.verse = verseNumber;
            verse.chapter = chapter;
            verse.note = note;
            result = verse;
        } catch (Exception e) {
        }
        return result;
    }

    public static void applyTint(Drawable drawable, int color, PorterDuff.Mode mode)
    {
        Drawable target;
        // Mutating first keeps the filter from spreading to other drawables that share the same
        // constant state.
        if (DrawableHelper.needsMutation(drawable))
            target = drawable.mutate();
        else
            target = drawable;
        if (mode == null)
            mode = TintHelper.DEFAULT_MODE;

        PorterDuffColorFilter filter;
        // The filter cache is looked up under the TintHelper class lock so that concurrent callers
        // do not race on it.
        synchronized (TintHelper.class) {
            filter = ColorFilterCache.getColorFilter(color, mode);
        }

        target.setColorFilter(filter);
    }


    // Depending on how an instance is used, these hold database state or arrays of drawable ids for tinting.
    public Object database;
    public Object normalTintIds;
    public Object reservedColumns;
    public Object verseColumns;
    public Object cityColumns;
    public Object themeColumns;
    // The helper that opened database, kept so the tables can be rebuilt with its onCreate.
    public QuranDbHelper quranDbHelper;


    public City findCityById(int id)
    {
        City city = null;
        SQLiteDatabase db = (SQLiteDatabase) database;
        String table = "ciudades";
        String[] columns = (String[]) cityColumns;
        // The id is an int, so concatenating it can only add a number to the SQL.
        String selection = "(_id = " + id + ")";
        Cursor cursor = db.query(table, columns, selection, null, null, null, null);
        // On an empty cursor moveToFirst leaves isAfterLast true, so the loop is skipped and null
        // is returned. If several rows match, the last one read wins.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            city = readCity(cursor);
            cursor.moveToNext();
        }
        cursor.close();
        return city;
    }

    /**
     * Returns up to count favorites in reading order, chapter then verse. For example, 10 becomes
     * the LIMIT string "10". Entries may be null where readVerse fails on a row.
     */
    public ArrayList findFavoriteVerses(int count)
    {
        ArrayList verses = new ArrayList();
        SQLiteDatabase db = (SQLiteDatabase) database;
        String table = "versiculos";
        String[] columns = (String[]) verseColumns;
        String selection = "favorito >  0";
        String orderBy = "capitulo ASC , versiculo ASC";
        String limit = Integer.valueOf(count).toString();
        Cursor cursor = db.query(table, columns, selection, null, null, null, orderBy, limit);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Verse verse = readVerse(cursor);
            verses.add(verse);
            cursor.moveToNext();
        }
        cursor.close();
        return verses;
    }

    /**
     * Picks a list by drawable id. Edit text and switch track use fixed resources, the switch
     * thumb gets a computed three-state list, the three button shapes go through buildTintList,
     * and both spinner ids get the spinner list. Any other id is checked in order against the
     * int[] arrays held in normalTintIds, cityColumns and themeColumns, then against the seekbar
     * thumb. An id matching none of these returns null.
     */
    public ColorStateList getTintList(int drawableId, Context context)
    {
        if (drawableId == R.drawable.abc_edit_text_material) {
            return context.getColorStateList(R.color.abc_tint_edittext);
        }
        if (drawableId == R.drawable.abc_switch_track_mtrl_alpha) {
            return context.getColorStateList(R.color.abc_tint_switch_track);
        }
        if (drawableId == R.drawable.abc_switch_thumb_material) {
            int[][] states = new int[3][];
            int[] colors = new int[3];
            ColorStateList thumbColors = ThemeColors.resolveColorStateList(R.attr.colorSwitchThumbNormal, context);
            // A stateful thumb list supplies its own disabled and default colors; otherwise the
            // disabled color comes from resolveDisabledColor. In both branches checked uses
            // colorControlActivated, and the order disabled, checked, enabled lets the first match
            // win.
            if ((thumbColors != null) && (thumbColors.isStateful())) {
                states[0] = ThemeColors.DISABLED_STATE;
                colors[0] = thumbColors.getColorForState(states[0], 0);
                states[1] = ThemeColors.CHECKED_STATE;
                colors[1] = ThemeColors.resolveThemeColor(R.attr.colorControlActivated, context);
                states[2] = ThemeColors.ENABLED_STATE;
                colors[2] = thumbColors.getDefaultColor();
            } else {
                states[0] = ThemeColors.DISABLED_STATE;
                colors[0] = ThemeColors.resolveDisabledColor(R.attr.colorSwitchThumbNormal, context);
                states[1] = ThemeColors.CHECKED_STATE;
                colors[1] = ThemeColors.resolveThemeColor(R.attr.colorControlActivated, context);
                states[2] = ThemeColors.ENABLED_STATE;
                colors[2] = ThemeColors.resolveThemeColor(R.attr.colorSwitchThumbNormal, context);
            }
            return new ColorStateList(states, colors);
        }
        if (drawableId == R.drawable.abc_btn_default_mtrl_shape) {
            return buildTintList(ThemeColors.resolveThemeColor(R.attr.colorButtonNormal, context), context);
        }
        if (drawableId == R.drawable.abc_btn_borderless_material) {
            // A base color of 0 is fully transparent, so the borderless button shows no color when
            // enabled, while pressed and focused still use the highlight-derived value.
            return buildTintList(0, context);
        }
        if (drawableId == R.drawable.abc_btn_colored_material) {
            return buildTintList(ThemeColors.resolveThemeColor(R.attr.colorAccent, context), context);
        }
        // Both spinner ids skip the array checks and fall through to the spinner list at the end.
        if ((drawableId != R.drawable.abc_spinner_mtrl_am_alpha) && (drawableId != R.drawable.abc_spinner_textfield_background_material)) {
            if (containsId((int[]) normalTintIds, drawableId)) {
                return ThemeColors.resolveColorStateList(R.attr.colorControlNormal, context);
            }
            // Here cityColumns and themeColumns are read as int[] arrays of drawable ids, so only
            // an instance whose fields were set for tinting can reach these checks; a String[]
            // there fails the cast.
            if (containsId((int[]) cityColumns, drawableId)) {
                return context.getColorStateList(R.color.abc_tint_default);
            }
            if (containsId((int[]) themeColumns, drawableId)) {
                return context.getColorStateList(R.color.abc_tint_btn_checkable);
            }
            if (drawableId == R.drawable.abc_seekbar_thumb_material) {
                return context.getColorStateList(R.color.abc_tint_seek_thumb);
            }
            return null;
        }
        return context.getColorStateList(R.color.abc_tint_spinner);
    }

    // scope: -1 searches all verses, 1..1000 a single chapter, above 1000 one of the thirty parts.
    public ArrayList searchVerses(String text, int scope, int limit) {
        final ArrayList<Verse> list = new ArrayList<Verse>();
        // The search text is lowercased with TextNormalizer's locale and passed through
        // removeAccents so that it is compared with versiculolimpio. It is then wrapped in
        // wildcards and bound as an argument, so "abc" becomes "%abc%".
        final String normalized = TextNormalizer.removeAccents(text.toLowerCase(TextNormalizer.getLocale()));
        final String[] likeArgs = new String[]{"%" + normalized + "%"};
        Cursor query = null;
        // Scope 0 or any value below -1 matches no branch, leaves query null and yields an empty
        // list.
        if (scope == -1)
            query = ((SQLiteDatabase) this.database).query("versiculos", (String[]) this.verseColumns, "(versiculolimpio LIKE ?)", likeArgs, null, null, "capitulo ASC , versiculo ASC", Integer.valueOf(limit).toString());
        // The chapter comes from an int, so concatenating it keeps the SQL numeric.
        if (scope > 0 && scope <= 1000) {
            query = ((SQLiteDatabase) this.database).query("versiculos", (String[]) this.verseColumns, "((versiculolimpio LIKE ?)" + " AND (capitulo = " + Integer.valueOf(scope).toString() + "))", likeArgs, null, null, "capitulo ASC , versiculo ASC", Integer.valueOf(limit).toString());
        }
        if (scope > 1000) {
            // The ")" appended when the query is built closes the outer parenthesis opened in this
            // prefix literal.
            String prefix = Joiner.join("((versiculolimpio LIKE ?)", " AND ");
            String range = null;
            // scope - 1000 selects the part: scope 1003 gives case 3, which is chapter 2 from
            // verse 253 through chapter 3 verse 92. Whole chapters inside a part are added as
            // capitulo = n or as a capitulo range. Values above 1030 reach the default, which
            // matches only chapter 2 up to verse 141.
            switch (scope - 1000) {
                default:
                    range = "(capitulo = 2 AND versiculo <= 141)";
                    break;
                case 1:
                    range = "((capitulo=1) OR (capitulo = 2 AND versiculo <= 141))";
                    break;
                case 2:
                    range = "(capitulo = 2 AND versiculo>=142 AND versiculo <= 252)";
                    break;
                case 3:
                    range = "((capitulo = 2 AND versiculo>=253) OR (capitulo = 3 AND versiculo <= 92))";
                    break;
                case 4:
                    range = "((capitulo = 3 AND versiculo>=93) OR (capitulo = 4 AND versiculo <= 23))";
                    break;
                case 5:
                    range = "(capitulo = 4 AND versiculo>=24 AND versiculo <= 147)";
                    break;
                case 6:
                    range = "((capitulo = 4 AND versiculo>=148) OR (capitulo = 5 AND versiculo <= 81))";
                    break;
                case 7:
                    range = "((capitulo = 5 AND versiculo>=82) OR (capitulo = 6 AND versiculo <= 110))";
                    break;
                case 8:
                    range = "((capitulo = 6 AND versiculo>=111) OR (capitulo = 7 AND versiculo <= 87))";
                    break;
                case 9:
                    range = "((capitulo = 7 AND versiculo>=88) OR (capitulo = 8 AND versiculo <= 40))";
                    break;
                case 10:
                    range = "((capitulo = 8 AND versiculo>=41) OR (capitulo = 9 AND versiculo <= 92))";
                    break;
                case 11:
                    range = "((capitulo = 9 AND versiculo>=93) OR (capitulo = 11 AND versiculo <= 5) OR (capitulo = 10))";
                    break;
                case 12:
                    range = "((capitulo = 11 AND versiculo>=6) OR (capitulo = 12 AND versiculo <= 52))";
                    break;
                case 13:
                    range = "((capitulo = 12 AND versiculo>=53) OR (capitulo = 14 AND versiculo <= 52) OR (capitulo = 13))";
                    break;
                case 14:
                    range = "((capitulo = 15 AND versiculo>=1) OR (capitulo = 16 AND versiculo <= 128))";
                    break;
                case 15:
                    range = "((capitulo = 17 AND versiculo>=1) OR (capitulo = 18 AND versiculo <= 74))";
                    break;
                case 16:
                    range = "((capitulo = 18 AND versiculo>=75) OR (capitulo = 20 AND versiculo <= 135) OR (capitulo = 19))";
                    break;
                case 17:
                    range = "((capitulo = 21 AND versiculo>=1) OR (capitulo = 22 AND versiculo <= 78))";
                    break;
                case 18:
                    range = "((capitulo = 23 AND versiculo>=1) OR (capitulo = 25 AND versiculo <= 20) OR (capitulo = 24))";
                    break;
                case 19:
                    range = "((capitulo = 25 AND versiculo>=21) OR (capitulo = 27 AND versiculo <= 55) OR (capitulo = 26))";
                    break;
                case 20:
                    range = "((capitulo = 27 AND versiculo>=56) OR (capitulo = 29 AND versiculo <= 45) OR (capitulo = 28))";
                    break;
                case 21:
                    range = "((capitulo = 29 AND versiculo>=46) OR (capitulo = 33 AND versiculo <= 30) OR (capitulo >= 30 AND capitulo <=32))";
                    break;
                case 22:
                    range = "((capitulo = 33 AND versiculo>=31) OR (capitulo = 36 AND versiculo <= 27) OR (capitulo >= 34 AND capitulo <=35))";
                    break;
                case 23:
                    range = "((capitulo = 36 AND versiculo>=28) OR (capitulo = 39 AND versiculo <= 31) OR (capitulo >= 37 AND capitulo <=38))";
                    break;
                case 24:
                    range = "((capitulo = 39 AND versiculo>=32) OR (capitulo = 41 AND versiculo <= 46) OR (capitulo = 40))";
                    break;
                case 25:
                    range = "((capitulo = 41 AND versiculo>=47) OR (capitulo = 45 AND versiculo <= 37) OR (capitulo >= 42 AND capitulo <=44))";
                    break;
                case 26:
                    range = "((capitulo = 46 AND versiculo>=1) OR (capitulo = 51 AND versiculo <= 30) OR (capitulo >= 47 AND capitulo <=50))";
                    break;
                case 27:
                    range = "((capitulo = 51 AND versiculo>=31) OR (capitulo = 57 AND versiculo <= 29) OR (capitulo >= 52 AND capitulo <=56))";
                    break;
                case 28:
                    range = "((capitulo = 58 AND versiculo>=1) OR (capitulo = 66 AND versiculo <= 12) OR (capitulo >= 59 AND capitulo <=65))";
                    break;
                case 29:
                    range = "((capitulo = 67 AND versiculo>=1) OR (capitulo = 77 AND versiculo <= 50) OR (capitulo >= 68 AND capitulo <=76))";
                    break;
                case 30:
                    // Part 30 is open-ended and matches every chapter from 78 on.
                    range = "(capitulo >= 78)";
            }
            query = ((SQLiteDatabase) this.database).query("versiculos", (String[]) this.verseColumns, prefix + range + ")", likeArgs, null, null, "capitulo ASC , versiculo ASC", Integer.valueOf(limit).toString());
        }
        // Results come back sorted by chapter then verse and capped at limit rows; null rows from
        // readVerse are kept.
        if (query != null) {
            query.moveToFirst();
            while (!query.isAfterLast()) {
                list.add(readVerse(query));
                query.moveToNext();
            }
            query.close();
        }
        return list;
    }

    /**
     * Looks up the theme by exact nombre and splits its cadenagen on LIST_SEPARATOR into entries.
     * Each entry's alternate separator is turned into LIST_SEPARATOR, and the entry is split again
     * into chapter and verse. All pairs are ORed into one versiculos query with no ordering, so
     * verses come back in the database's order.
     */
    public ArrayList findVersesByTheme(final String name) {
        final ArrayList<Verse> list = new ArrayList<Verse>();
        Theme theme = null;
        final Cursor query = ((SQLiteDatabase) this.database).query("temas", (String[]) this.themeColumns, "(nombre = ?)", new String[]{name}, null, null, null);
        query.moveToFirst();
        // Only the first matching theme row is used. With none, theme stays null, the dereference
        // below throws, and the catch returns an empty list.
        if (!query.isAfterLast()) theme = readTheme(query);
        query.close();
        try {
            final String[] split = theme.generatedChain.split(AppConstants.LIST_SEPARATOR);
            if (split.length > 0) {
                String selection = "(";
                for (int i = 0; i < split.length; ++i) {
                    final String[] parts = split[i].replace(AppConstants.LIST_SEPARATOR_ALT, AppConstants.LIST_SEPARATOR).split(AppConstants.LIST_SEPARATOR);
                    // Chapter and verse are inserted into the SQL unquoted, so each entry must
                    // hold two numbers; an entry without a second piece throws and the whole
                    // result becomes empty.
                    selection = selection + "(capitulo=" + parts[0] + " and versiculo=" + parts[1] + ") OR ";
                }
                // Cutting the last four characters drops the trailing " OR " before the closing
                // parenthesis, so "((capitulo=2 and versiculo=5) OR " becomes "((capitulo=2 and
                // versiculo=5))".
                final Cursor verseQuery = ((SQLiteDatabase) this.database).query("versiculos", (String[]) this.verseColumns, selection.substring(0, selection.length() - 4).concat(")"), null, null, null, null);
                if (verseQuery != null) {
                    verseQuery.moveToFirst();
                    while (!verseQuery.isAfterLast()) {
                        final Verse verse = readVerse(verseQuery);
                        list.add(verse);
                        verseQuery.moveToNext();
                    }
                    verseQuery.close();
                }
            }
        } catch (Exception ex) {
            // Any failure, including a query error, discards partial results and returns a new
            // empty list.
            return new ArrayList<Verse>();
        }
        return list;
    }

    /**
     * Counts rows by fetching only _id and reading the cursor size; any exception, such as a
     * missing table, gives 0.
     */
    public int countChapters() {
        int count = 0;
        try {
            final String[] columns = {
                    "_id"
            };
            final Cursor query = ((SQLiteDatabase) this.database).query("capitulos", columns, null, null, null, null, null);
            count = query.getCount();
            query.close();
            return count;
        }
        catch (Exception ex) {
            return 0;
        }
    }

    /**
     * Uses the same approach for temas. A result of 0 can mean an empty table or a failed query,
     * and callers cannot tell these apart.
     */
    public int countThemes() {
        int count = 0;
        try {
            final String[] columns = {
                    "_id"
            };
            final Cursor query = ((SQLiteDatabase) this.database).query("temas", columns, null, null, null, null, null);
            count = query.getCount();
            query.close();
            return count;
        }
        catch (Exception ex) {
            return 0;
        }
    }
}
