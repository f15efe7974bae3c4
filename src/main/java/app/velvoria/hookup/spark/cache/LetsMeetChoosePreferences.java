package app.velvoria.hookup.spark.cache;

import android.content.Context;

import app.velvoria.hookup.lib.config.ACacheKeyConfig;

/** The choices of the current round ("letsmeet_choose"); cleared when new cards arrive. */
public class LetsMeetChoosePreferences {

    public static void clear(Context context) {
        LetsMeetPreference.cache(context, ACacheKeyConfig.ACACHE_KEY_LETSMEET_CHOOSE).clear();
    }
}
