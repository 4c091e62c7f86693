package data;

/**
 * One of the thirty parts (juz) of the Quran: its number, the verses it spans as title and its
 * opening verse as subtitle.
 */
public final class JuzInfo {
    /**
     * 1 to 30, in the order getSections builds them.
     */
    public final int number;
    public final String title;
    public final String subtitle;

    public JuzInfo(int number, String title, String subtitle) {
        this.number = number;
        this.title = title;
        this.subtitle = subtitle;
    }

    /** Label shown before the title, e.g. "Juz' 2". */
    public String getLabel() {
        // The number is not padded, so juz 10 reads "Juz' 10".
        return "Juz' " + number;
    }
}
