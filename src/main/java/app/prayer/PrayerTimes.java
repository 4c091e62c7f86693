package app.prayer;

import java.util.HashMap;

/**
 * Praytime calculations
 */
public final class PrayerTimes
{
    public HashMap settings;
    public int dstOffset = 0;
    public int dstMode = 0;

    // Calculation Methods
    public int sunriseMethod, dhuhrMethod, fajrAngleMethod, asrFactorMethod,
        highLatMethod, ishaMethod, maghribMethod, adjustMethod;

    // High latitude rules
    public int oneSeventhCode, angleBasedCode;

    // Other general parameters
    public double longitude, latitude, timezone, julianBase;
    public int year, month;
    public int[] offsets;
    public int highLatRule, hourFormat, roundingMode;
    public String invalidTime;

    public static double sinDegrees(double degrees)
    {
        return Math.sin(degrees * Math.PI / 180.0);
    }

    
    public static double fixAngle(double angle)
    {
        double n = angle - 360.0 * (Math.floor(angle / 360.0));
        return n < 0 ? n + 360.0 : n;
    }


    public static double fixHour(double hours)
    {
        double n = hours - 24.0 * (Math.floor(hours / 24.0));
        return n < 0 ? n + 24.0 : n;
    }


    public static double[] sunPosition(double jd)
    {
        double daysSinceStart = jd - 2451545.0;
        double meanLongitude = fixAngle(280.459 + 0.98564736 * daysSinceStart);
        double solarAnomaly = fixAngle(357.529 + 0.98560028 * daysSinceStart);
        double eclipticLongitude = fixAngle(meanLongitude + 1.915 * sinDegrees(solarAnomaly) + 0.020 * sinDegrees(2 * solarAnomaly));
        double obliquity = 23.439 - 0.00000036 * daysSinceStart;
        double rightAscension = Math.atan2(Math.cos(obliquity * Math.PI / 180.0) * sinDegrees(eclipticLongitude), Math.cos(eclipticLongitude * Math.PI / 180.0)) * 180.0 / Math.PI;
        double declination =  sinDegrees(obliquity) * sinDegrees(eclipticLongitude);
        declination =  Math.asin(declination) * 180.0 / Math.PI;
        double equationOfTime = meanLongitude / 15.0 - fixHour(rightAscension / 15.0);
        return new double[] {declination, equationOfTime};
    }


    public final double computeAngleTime(double angle, double time)
    {
        double[] sunPos = sunPosition(julianBase + time);
        double noon = fixHour(12.0 - sunPos[1]);
        double expression = (-sinDegrees(angle)) - sinDegrees(latitude) * sinDegrees(sunPos[0]);
        expression /= Math.cos(latitude * Math.PI / 180.0) * Math.cos(sunPos[0] * Math.PI / 180.0);
        double hourAngle = (Math.acos(expression) * 180.0 / Math.PI) / 15.0;
        return noon + (angle > 90.0 ? -hourAngle : hourAngle);
    }


    public final String formatTime(double time, boolean noSuffix)
    {
        if (Double.isNaN(time))
            return invalidTime;

        String timeSuffix;
        time = fixHour(time + 0.008333333333333333);
        int hours = (int) Math.floor(time);
        double minutes =  Math.floor((time - hours) * 60.0);

        timeSuffix = hours >= 12 ? "pm" : "am" ;
        hours = (hours+11) % 12+1 ;

        if (!noSuffix) {
            if (hours>=0 && hours<=9 && minutes >= 0 && minutes <= 9) {
                return (("0"+hours) + ":"+("0"+(int) Math.round(minutes))) +" "+ timeSuffix;
            }
            else if (hours>=0 && hours<=9) {
                return (("0"+hours) + ":"+(int) Math.round(minutes)) +" "+ timeSuffix;
            }
            else if (minutes >= 0 && minutes <= 9) {
                    return (hours + ":"+("0"+(int) Math.round(minutes))) +" "+ timeSuffix;
            }
            else {
                return (hours+":"+(int) Math.round(minutes)) +" "+ timeSuffix;
            }
        } else {
            if (hours>=0 && hours<=9 && minutes >= 0 && minutes <= 9) {
                return (("0"+hours) + ":"+("0"+(int) Math.round(minutes)));
            }
            else if (hours>=0 && hours<=9) {
                return (("0"+hours) + ":"+(int) Math.round(minutes));
            }
            else if (minutes >= 0 && minutes <= 9) {
                return (hours + ":"+("0"+(int) Math.round(minutes)));
            }
            else {
                return (hours + ":"+(int) Math.round(minutes));
            }
        }
    }


    /**
     * Night portion of the high-latitude rule in highLatRule: 0 MidNight, 1 OneSeventh, 2 AngleBased
     * (the angle over 60).
     */
    public final double nightPortion(double angle)
    {
        return highLatRule == angleBasedCode ? angle / 60.0 :
            highLatRule == 0 ? 1.0 / 2.0 :
            highLatRule == oneSeventhCode ? 0.14286 : 0.0 ;
    }


    /**
     * Method table by the settings spinner's order: {fajr angle, maghrib is minutes (1) or angle (0),
     * its value, isha is minutes (1) or angle (0), its value}.
     */
    public PrayerTimes()
    {
        angleBasedCode = 2;
        oneSeventhCode = 1;
        settings = new HashMap();
        settings.put(0, new double[] {16.0, 0, 4.0, 0, 14.0});   // Jafari
        settings.put(1, new double[] {18.0, 1, 0, 0, 18.0});     // Karachi
        settings.put(2, new double[] {15.0, 1, 0, 0, 15.0});     // ISNA
        settings.put(3, new double[] {18.0, 1, 0, 0, 17.0});     // MWL
        settings.put(4, new double[] {18.5, 1, 0, 1, 90.0});     // Makkah
        settings.put(5, new double[] {19.5, 1, 0, 0, 17.5});     // Egypt
        settings.put(6, new double[] {17.7, 0, 4.5, 0, 14.0});   // Tehran
    }


    /** Julian date of a Gregorian date, month 1 to 12. */
    public static double julianDate(int year, int month, int day)
    {
        if (month <= 2) {
            year -= 1;
            month += 12;
        }
        double a = Math.floor(year / 100.0);
        double b = 2 - a + Math.floor(a / 4.0);
        return Math.floor(365.25 * (year + 4716)) + Math.floor(30.6001 * (month + 1)) + day + b - 1524.5;
    }


    /** Dhuhr: the sun's transit, as a local solar hour. */
    public final double computeMidDay(double time)
    {
        return fixHour(12.0 - sunPosition(julianBase + time)[1]);
    }


    /** Asr: the time a thing's shadow is step times its length plus its noon shadow. */
    public final double computeAsr(int step, double time)
    {
        double decl = sunPosition(julianBase + time)[0];
        double angle = -Math.atan(1.0 / (step + Math.tan(Math.abs(latitude - decl) * Math.PI / 180.0))) * 180.0 / Math.PI;
        return computeAngleTime(angle, time);
    }


    /**
     * Fajr, Sunrise, Dhuhr, Asr, Sunset, Maghrib and Isha of a date (month 1 to 12) as hours of
     * that day in the zone timeZone hours from UTC. method is a settings key; juristic 0 Shafii,
     * 1 Hanafi; highLat as in nightPortion.
     */
    public final double[] getPrayerTimes(int year, int month, int day, double lat, double lng, double timeZone,
            int method, int juristic, int highLat)
    {
        latitude = lat;
        longitude = lng;
        timezone = timeZone;
        highLatRule = highLat;
        julianBase = julianDate(year, month, day) - lng / (15.0 * 24.0);
        double[] params = (double[]) settings.get(method);

        // First guesses as day portions: 5, 6, 12, 13, 18, 18 and 18 hours.
        double[] times = {
            computeAngleTime(180.0 - params[0], 5.0 / 24.0),
            computeAngleTime(180.0 - 0.833, 6.0 / 24.0),
            computeMidDay(12.0 / 24.0),
            computeAsr(1 + juristic, 13.0 / 24.0),
            computeAngleTime(0.833, 18.0 / 24.0),
            computeAngleTime(params[2], 18.0 / 24.0),
            computeAngleTime(params[4], 18.0 / 24.0)};

        for (int i = 0; i < times.length; i++)
            times[i] += timezone - longitude / 15.0;
        if (params[1] == 1)
            times[5] = times[4] + params[2] / 60.0;
        if (params[3] == 1)
            times[6] = times[5] + params[4] / 60.0;

        // High latitudes: Fajr, Isha and Maghrib kept within their portion of the night.
        double night = timeDiff(times[4], times[1]);
        double fajrDiff = nightPortion(params[0]) * night;
        if (Double.isNaN(times[0]) || timeDiff(times[0], times[1]) > fajrDiff)
            times[0] = times[1] - fajrDiff;
        double ishaDiff = nightPortion(params[3] == 0 ? params[4] : 18.0) * night;
        if (Double.isNaN(times[6]) || timeDiff(times[4], times[6]) > ishaDiff)
            times[6] = times[4] + ishaDiff;
        double maghribDiff = nightPortion(params[1] == 0 ? params[2] : 4.0) * night;
        if (Double.isNaN(times[5]) || timeDiff(times[4], times[5]) > maghribDiff)
            times[5] = times[4] + maghribDiff;
        return times;
    }


    /** Hours from time1 forward to time2. */
    public static double timeDiff(double time1, double time2)
    {
        return fixHour(time2 - time1);
    }
}
