package app.velvoria.hookup.basic.main.cache;

import android.content.Context;
import android.text.TextUtils;

import com.am.utility.cache.ACache;

import app.velvoria.hookup.lib.app.App;
import app.velvoria.hookup.lib.config.ACacheKeyConfig;

/**
 * When the "complete your profile" prompt was last shown to the signed-in user; it comes back
 * after SHOW_AGAIN_AFTER_MS.
 */
public class ProfileCompletionPreferences {
    /** Three days. */
    private static final long SHOW_AGAIN_AFTER_MS = 3L * 24 * 60 * 60 * 1000;

    /** True when the prompt was never shown to this user, or not within the last three days. */
    public static boolean shouldShow(Context context) {
        String shown = ACache.get(context).getAsString(key());
        if (TextUtils.isEmpty(shown)) {
            return true;
        }
        try {
            return System.currentTimeMillis() - Long.parseLong(shown) >= SHOW_AGAIN_AFTER_MS;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    /** Records that the prompt is shown now. */
    public static void store(Context context) {
        ACache.get(context).put(key(), String.valueOf(System.currentTimeMillis()));
    }

    private static String key() {
        String userId = App.getSignedInUser() == null ? "" : App.getSignedInUser().getUsr_id();
        return userId + "_" + ACacheKeyConfig.ACACHE_KEY_PROFIILE_COMPLETION_TIME;
    }
}
