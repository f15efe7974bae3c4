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

    /** The chat server login state (IMType.IMLOGINTYPE), null before the first login. */
    private volatile String imLoginState;

    public String isIMLoginState() {
        return imLoginState;
    }

    public void setIMLoginState(String state) {
        imLoginState = state;
    }

    /** "0" the first time a photo is sent in a chat (the tip shows then), "1" afterwards. */
    public String getAndSetSendPhoto() {
        String sent = ACache.get(App.getInstance()).getAsString("send_photo");
        ACache.get(App.getInstance()).put("send_photo", "1");
        return sent == null ? "0" : sent;
    }
}
