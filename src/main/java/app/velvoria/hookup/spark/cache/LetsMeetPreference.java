package app.velvoria.hookup.spark.cache;

import android.content.Context;

import app.velvoria.hookup.lib.app.App;
import app.velvoria.hookup.lib.config.ACacheKeyConfig;
import app.velvoria.hookup.spark.model.LetsMeetStatus;

import com.am.utility.cache.ACache;

/**
 * The Let's meet game state of the signed-in user (rounds, cooldown stamp, first visit), kept in
 * the user's own cache file "usr_id_lets_meet_status".
 */
public class LetsMeetPreference {

    /** The stored state, or null before the first visit. */
    public static LetsMeetStatus getLetsMeetStatus(Context context) {
        Object status = cache(context).getAsObject(ACacheKeyConfig.ACACHE_KEY_LETSMEET_STATUS);
        return status instanceof LetsMeetStatus ? (LetsMeetStatus) status : null;
    }

    public static void saveLetsMeetStatus(Context context, LetsMeetStatus status) {
        cache(context).put(ACacheKeyConfig.ACACHE_KEY_LETSMEET_STATUS, status);
    }

    /** The signed-in user's cache file of the key: one file per user, as SearchHistoryStore. */
    static ACache cache(Context context, String key) {
        return ACache.get(context, App.getSignedInUser().getUsr_id() + "_" + key);
    }

    private static ACache cache(Context context) {
        return cache(context, ACacheKeyConfig.ACACHE_KEY_LETSMEET_STATUS);
    }
}
