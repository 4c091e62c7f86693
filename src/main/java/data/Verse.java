package data;

/**
 * One verse as QuranQueries.readVerse reads it from versiculos: chapter and verse numbers, the
 * French text, the Arabic text and the user's note ("" when there is none).
 */
public final class Verse {
    public int chapter;
    /**
     * 1-based within its chapter; juz screens open at verse 1.
     */
    public int verse;
    public String text;
    public String arabic;
    public String note;
}
