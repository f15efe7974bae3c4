package app.velvoria.hookup.spark.cache;

import android.content.Context;

import app.velvoria.hookup.lib.config.ACacheKeyConfig;

/** The liked and passed counts of the cooldown's round ("letsmeet_times"); cleared when it ends. */
public class LetsMeetCountDownPreferences {

    public static void clear(Context context) {
        LetsMeetPreference.cache(context, ACacheKeyConfig.ACACHE_KEY_LETSMEET_KEY_TIMES).clear();
    }
}
