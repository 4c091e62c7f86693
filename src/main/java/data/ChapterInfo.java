package data;

import java.util.ArrayList;

/**
 * One capitulos row: the chapter number, its French name and its Arabic name, with the list of
 * verses the screens group under it.
 */
public final class ChapterInfo {
    public final int number;
    public final String name;
    public final String arabicName;
    /**
     * Starts empty; readChapters never fills it.
     */
    public final ArrayList<Verse> verses = new ArrayList<Verse>();

    public ChapterInfo(int number, String name, String arabicName) {
        this.number = number;
        this.name = name;
        this.arabicName = arabicName;
    }
}
