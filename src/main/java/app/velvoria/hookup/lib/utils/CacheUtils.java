package app.velvoria.hookup.lib.utils;

import com.am.utility.cache.ACache;

import app.velvoria.hookup.lib.app.App;
import app.velvoria.hookup.lib.config.ACacheKeyConfig;

/** Values the app keeps in its cache between runs. */
public class CacheUtils {
    private static final CacheUtils INSTANCE = new CacheUtils();

    public static CacheUtils getInstance() {
        return INSTANCE;
    }

    /** The day (yyyy-MM-dd) the Friday push was last shown, "" before the first one. */
    public String getFridayPushDate() {
        String date = ACache.get(App.getInstance()).getAsString(ACacheKeyConfig.ACACHE_KEY_FRIDAY_PUSH_DATE);
        return date == null ? "" : date;
    }

    /** Forgets the browse filter of the signed-out member. */
    public void clearFilterBean() {
        ACache.get(App.getInstance()).remove("filter");
    }

    /** Whether the user already asked the member usrId for photos. */
    public boolean getIsRequested(String usrId) {
        String userId = App.getUser_2() == null ? "" : App.getUser_2().getUsr_id();
        return "1".equals(ACache.get(App.getInstance()).getAsString(userId + "_photo_requested_" + usrId));
    }

    public void putIsRequested(String usrId) {
        String userId = App.getUser_2() == null ? "" : App.getUser_2().getUsr_id();
        ACache.get(App.getInstance()).put(userId + "_photo_requested_" + usrId, "1");
    }
}
