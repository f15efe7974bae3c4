package app.velvoria.hookup.spark.cache;

import android.content.Context;

import app.velvoria.hookup.lib.bean.spark.LetsMeetGameBean;
import app.velvoria.hookup.lib.config.ACacheKeyConfig;

import java.util.ArrayList;
import java.util.List;

/** The cards of the current round not chosen yet, so that a new visit goes on with them. */
public class LetsMeetGamesPreferences {

    /** The stored cards; empty, never null, when there are none. */
    @SuppressWarnings("unchecked")
    public static List<LetsMeetGameBean> fetch(Context context) {
        Object list = LetsMeetPreference.cache(context, ACacheKeyConfig.ACACHE_KEY_LETSMEET_GAME)
                .getAsObject(ACacheKeyConfig.ACACHE_KEY_LETSMEET_GAME);
        return list instanceof List ? (List<LetsMeetGameBean>) list : new ArrayList<LetsMeetGameBean>();
    }

    public static void store(Context context, List<LetsMeetGameBean> list) {
        LetsMeetPreference.cache(context, ACacheKeyConfig.ACACHE_KEY_LETSMEET_GAME)
                .put(ACacheKeyConfig.ACACHE_KEY_LETSMEET_GAME, new ArrayList<LetsMeetGameBean>(list));
    }

    public static void clear(Context context) {
        LetsMeetPreference.cache(context, ACacheKeyConfig.ACACHE_KEY_LETSMEET_GAME).clear();
    }
}
