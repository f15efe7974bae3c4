package app.velvoria.hookup.lib.sharedpreference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * When the rate-us dialog was shown: it shows once, and again 30 days later after
 * setShowAfter30.
 */
public class RateUsPreferences {
    private static final String NAME = "rate_us";
    private static final long DAYS_30 = 30L * 24 * 60 * 60 * 1000;

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean shouldShow(Context context) {
        long shown = preferences(context).getLong("shown", 0);
        return shown == 0 || (preferences(context).getBoolean("after30", false)
                && System.currentTimeMillis() - shown > DAYS_30);
    }

    /** Records that the dialog is shown now. */
    public static void store(Context context) {
        preferences(context).edit().putLong("shown", System.currentTimeMillis()).putBoolean("after30", false).apply();
    }

    public static void setShowAfter30(Context context, boolean after30) {
        preferences(context).edit().putBoolean("after30", after30).apply();
    }
}
