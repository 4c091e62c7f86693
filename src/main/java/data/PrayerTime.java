package data;

import java.util.Calendar;

/**
 * One prayer of a day: its name (one of the AppConstants.PRAYER_* strings) and its time.
 */
public final class PrayerTime {
    public final String name;
    /**
     * Carries the date too, since one list can hold two days' prayers.
     */
    public final Calendar time;

    public PrayerTime(String name, Calendar time) {
        this.name = name;
        this.time = time;
    }
}
