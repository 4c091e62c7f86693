package util;

import java.util.Comparator;

import data.Verse;

/**
 * Orders verses by chapter, then by verse number. Mode 2: the search results.
 */
public final class VerseComparator implements Comparator<Verse> {
    public final int mode;

    public VerseComparator(int mode) {
        this.mode = mode;
    }

    @Override
    public int compare(Verse a, Verse b) {
        // Integer.compare avoids overflow from subtraction. mode has no effect on the order.
        if (a.chapter != b.chapter) return Integer.compare(a.chapter, b.chapter);
        return Integer.compare(a.verse, b.verse);
    }
}
