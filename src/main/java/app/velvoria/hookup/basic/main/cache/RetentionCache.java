package app.velvoria.hookup.basic.main.cache;

import android.content.Context;

import com.am.utility.cache.ACache;

/** When the member first came into the app (set once, after registration). */
public class RetentionCache {

    public static void setFirstInTime(Context context) {
        ACache cache = ACache.get(context);
        if (cache.getAsString("first_in_time") == null) {
            cache.put("first_in_time", String.valueOf(System.currentTimeMillis()));
        }
    }
}
