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

    // Juristic Methods
    public int hanafiCode, shafiCode;

    // Other general parameters
    public double longitude, latitude, timezone, julianBase;
    public int year, month;
    public int[] offsets;
    public int asrMethod, hourFormat, roundingMode;
    public String invalidTime;

    public static double sinDegrees(double degrees)
    {
        return Math.sin(degrees * Math.PI / 180.0);
    }

    
    public static double fixAngle(double a)
    {
        double n = a - 360.0 * (Math.floor(a / 360.0));
        return n < 0 ? n + 360.0 : n;
    }


    public static double fixHour(double octa)
    {
        double n = octa - 24.0 * (Math.floor(octa / 24.0));
        return n < 0 ? n + 24.0 : n;
    }


    public static double[] sunPosition(double jd)
    {
        double daysSinceStart = jd - 2451545.0;
        double averageBodyMotion = fixAngle(280.459 + 0.98564736 * daysSinceStart);
        double solarAnomaly = fixAngle(357.529 + 0.98560028 * daysSinceStart);
        double sunImageLatitude = fixAngle(averageBodyMotion + 1.915 * sinDegrees(solarAnomaly) + 0.020 * sinDegrees(2 * solarAnomaly));
        double ecliptic = 23.439 - 0.00000036 * daysSinceStart;
        double rightAscension = Math.atan2(Math.cos(ecliptic * Math.PI / 180.0) * sinDegrees(sunImageLatitude), Math.cos(sunImageLatitude * Math.PI / 180.0)) * 180.0 / Math.PI;
        double declination =  sinDegrees(ecliptic) * sinDegrees(sunImageLatitude);
        declination =  Math.asin(declination) * 180.0 / Math.PI;
        double equationOfTime = averageBodyMotion / 15.0 - fixHour(rightAscension / 15.0);
        double[] result = {declination, equationOfTime};
        return result;
    }


    public final double computeAngleTime(double angle, double time)
    {
        double[] decl = sunPosition(julianBase + time);
        double noon = fixHour(12.0 - decl[1]);
        double expression = (-sinDegrees(angle)) - sinDegrees(latitude) * sinDegrees(decl[0]);
        double quadrilateralExpr = Math.cos(decl[0] * Math.PI / 180.0);
        expression /= Math.cos(latitude * Math.PI / 180.0) * quadrilateralExpr;
        double time2 = (Math.acos(expression) * 180.0 / Math.PI) / 15.0;
        return noon + (angle > 90.0 ? -time2 : time2);
    }


    public final String formatTime(double time, boolean ap)
    {
        if (Double.isNaN(time))
            return invalidTime;

        String timeSuffix;
        time = fixHour(time + 0.008333333333333333);
        int hours = (int) Math.floor(time);
        double minutes =  Math.floor((time - hours) * 60.0);

        timeSuffix = hours >= 12 ? "pm" : "am" ;
        hours = (hours+11) % 12+1 ;

        if (!ap) {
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


    public final double asrFactor(double asrParam)
    {
        return asrMethod == shafiCode ? asrParam / 60.0 :
            asrMethod == 0 ? 1.0 / 2.0 :
            asrMethod == hanafiCode ? 0.14286 : 0.0 ;
    }
}
