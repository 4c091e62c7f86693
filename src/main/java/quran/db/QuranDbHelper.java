/*
 * Defines the SQLite schema for chapters, verses, cities and themes and brings older databases up
 * to it. SQLiteOpenHelper calls onCreate on a fresh database and onUpgrade when the stored version
 * is lower than the one given to the constructor. onUpgrade either rebuilds everything by reusing
 * onCreate or adds only the tables an older schema lacked.
 */
package quran.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class QuranDbHelper extends SQLiteOpenHelper {
    public static QuranDbHelper instance;
    @Override
    public final void onCreate(SQLiteDatabase database) {
        database.execSQL("create table capitulos(_id integer primary key autoincrement, capitulo integer not null, contenido text not null, arabe text not null);");
        // In versiculos, tienenota decides whether nota is read, favorito above zero marks a
        // favorite, and versiculolimpio is the column that text searches match with LIKE.
        database.execSQL("create table versiculos(_id integer primary key autoincrement, capitulo integer not null, versiculo integer not null, contenido text not null, arabe text not null, tienenota integer not null, nota text not null, favorito integer not null, versiculolimpio integer not null);");
        database.execSQL("create table ciudades(_id integer primary key autoincrement, ciudad text not null collate nocase, latitud real not null, longitud real not null, codigoadmin text not null, region text not null, offset real not null, pais text not null);");
        database.execSQL("create table temas(_id integer primary key autoincrement, nombre text not null collate nocase, cursiva text not null collate nocase, cadenagen text not null collate nocase);");
        // These indexes back the chapter filters and the chapter-then-verse ordering used by the
        // query methods.
        database.execSQL("CREATE INDEX IF NOT EXISTS IDX_CAP ON versiculos (capitulo)");
        database.execSQL("CREATE INDEX IF NOT EXISTS IDX_VERS_CAP ON versiculos (capitulo,versiculo)");
    }
    @Override
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // A version 1 database is rebuilt from nothing: all four tables are dropped and recreated
        // empty, so stored favorites and notes are lost. The early return skips the incremental
        // steps below.
        if (oldVersion == 1) {
            database.execSQL("DROP TABLE IF EXISTS capitulos");
            database.execSQL("DROP TABLE IF EXISTS versiculos");
            database.execSQL("DROP TABLE IF EXISTS ciudades");
            database.execSQL("DROP TABLE IF EXISTS temas");
            onCreate(database);
            return;
        }
        // A version 2 database gets both ciudades and temas and a version 3 database gets only
        // temas, each created empty. Any other old version leaves the schema as it is.
        if (oldVersion == 2) {
            database.execSQL("create table ciudades(_id integer primary key autoincrement, ciudad text not null collate nocase, latitud real not null, longitud real not null, codigoadmin text not null, region text not null, offset real not null, pais text not null);");
        }
        if (oldVersion == 2 || oldVersion == 3) {
            database.execSQL("create table temas(_id integer primary key autoincrement, nombre text not null collate nocase, cursiva text not null collate nocase, cadenagen text not null collate nocase);");
        }
    }
    /**
     * The version argument decides whether onCreate or onUpgrade runs when the database is first
     * opened.
     */
    public QuranDbHelper(final Context context, final String name, final SQLiteDatabase.CursorFactory cursorFactory, final int version) {
        super(context, name, cursorFactory, version);
    }
}
