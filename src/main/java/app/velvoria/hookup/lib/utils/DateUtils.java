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
}
