package app.velvoria.hookup.lib.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the app stores them.
 */
public class DateUtils {

    /** Today as yyyy-MM-dd, in the device's time zone. */
    public static String getTodayDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    public static long getTimestampMillis(Date date) {
        return date.getTime();
    }

    // Profile area.
    /** The time, in milliseconds, of this moment the given number of years ago. */
    public static long getTimeMillisBeforeYear(int years) {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.add(java.util.Calendar.YEAR, -years);
        return calendar.getTimeInMillis();
    }

    // Let's meet (spark area).
    /** Whether today is a later calendar day (local time) than the day of millis. */
    public static boolean isPassAtLeastADay(long millis) {
        java.util.Calendar then = java.util.Calendar.getInstance();
        then.setTimeInMillis(millis);
        java.util.Calendar now = java.util.Calendar.getInstance();
        return now.get(java.util.Calendar.YEAR) > then.get(java.util.Calendar.YEAR)
                || now.get(java.util.Calendar.YEAR) == then.get(java.util.Calendar.YEAR)
                && now.get(java.util.Calendar.DAY_OF_YEAR) > then.get(java.util.Calendar.DAY_OF_YEAR);
    }

    /** The weekday name of a "yyyy-MM-dd HH:mm:ss" date ("" when it can't be read). */
    public static String getWeekDay(String date) {
        try {
            java.util.Date day = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US).parse(date);
            return new java.text.SimpleDateFormat("EEEE", java.util.Locale.getDefault()).format(day);
        } catch (java.text.ParseException e) {
            return "";
        }
    }
}
