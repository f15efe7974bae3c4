package app.velvoria.hookup.lib.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Times of chat messages as the lists show them (HTML text). */
public class TimeUtils {

    /** A conversation row's time: the hour today, else the day; "" without a time. */
    public static String transformTimeOutSide(Date time) {
        if (time == null) {
            return "";
        }
        return new SimpleDateFormat(isToday(time) ? "HH:mm" : "MMM d", Locale.getDefault()).format(time);
    }

    /** A message's time inside a chat: the hour today, else the day and the hour. */
    public static String transformTimeInside(Date time) {
        if (time == null) {
            return "";
        }
        return new SimpleDateFormat(isToday(time) ? "HH:mm" : "MMM d, HH:mm", Locale.getDefault()).format(time);
    }

    private static boolean isToday(Date time) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(time);
        return now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
    }
}
