/*
 * Works out how many milliseconds remain until a Friday evening push is due, using the device's
 * local calendar, where DAY_OF_WEEK 6 is Friday. A zero result means push now, and a cached
 * last-push date limits that to once per day.
 */
package app.velvoria.hookup.lib.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.Calendar;

public class NotificationUtil {
    /**
     * Returns 0 only between Friday 18:00 and 22:00 when nothing was pushed today; otherwise it
     * returns the wait until the next Friday 18:00.
     */
    private static long getFridayGapMills() {
        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        if (day == 6 && hour >= 18 && hour < 22 && !todayPushed()) {
            return 0;
        }
        return caculateFridayGapMills(day, hour, minute, second);
    }

    /**
     * True only when the cached date is non-empty and equals today's date string.
     */
    private static boolean todayPushed() {
        String lastPushDate = CacheUtils.getInstance().getFridayPushDate();
        if (!TextUtils.isEmpty(lastPushDate)) {
            String now = DateUtils.getTodayDate();
            if (lastPushDate.equals(now)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Example: Wednesday (4) at 20:15:30 gives (6-4-1)*24 + (24-20+18) = 46 hours, less 15 min 30
     * s. On Friday at or after 18:00 the target moves a full week ahead.
     */
    private static long caculateFridayGapMills(int day, int hour, int minute, int second) {
        int fridayGap = 0;
        if (day == 6 && hour < 18) {
            fridayGap = 18 - hour;
        }
        if (fridayGap == 0) {
            if (day < 6) {
                if (hour > 18) {
                    fridayGap = (6 - day - 1) * 24 + (24 - hour + 18);
                } else {
                    fridayGap = (6 - day) * 24 + (18 - hour);
                }
            } else {
                if (hour > 18) {
                    fridayGap = (6 - day - 1 + 7) * 24 + (24 - hour + 18);
                } else {
                    fridayGap = (6 - day + 7) * 24 + (18 - hour);
                }
            }
        }
        long fridayMill = fridayGap * 3600 * 1000;
        long millGap = fridayMill - minute * 60 * 1000 - second * 1000;
        if (millGap <= 0) {
            millGap = 0;
        }
        return millGap;
    }

    public static void startFridayAlarm(Context context){
    }
    public static void showFridayPush(Context context,String showContent) {
    }
}
