package app.velvoria.hookup.lib.utils;

import com.am.utility.cache.ACache;

import app.velvoria.hookup.lib.app.App;
import app.velvoria.hookup.lib.bean.MomentsFilterBean;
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
        filterBean = null;
    }

    // Browse area.
    private app.velvoria.hookup.lib.bean.FilterBean filterBean;

    /**
     * The browse filter: one shared instance (screens edit it in place), read from the cache
     * (key "filter") on first use, a new one when none was kept.
     */
    public synchronized app.velvoria.hookup.lib.bean.FilterBean getFilterBean() {
        if (filterBean == null) {
            Object kept = ACache.get(App.getInstance()).getAsObject("filter");
            filterBean = kept instanceof app.velvoria.hookup.lib.bean.FilterBean
                    ? (app.velvoria.hookup.lib.bean.FilterBean) kept : new app.velvoria.hookup.lib.bean.FilterBean();
        }
        return filterBean;
    }

    /** Makes bean the shared filter and keeps it. */
    public synchronized void putFilterBean(app.velvoria.hookup.lib.bean.FilterBean bean) {
        filterBean = bean;
        ACache.get(App.getInstance()).put("filter", bean);
    }

    /** The moments feed's filter (gender, sort order); a new one before the first choice. */
    public MomentsFilterBean getMomentsFilterBean() {
        Object filter = ACache.get(App.getInstance()).getAsObject(ACacheKeyConfig.ACACHE_KEY_MOMENTS_FILTER);
        return filter instanceof MomentsFilterBean ? (MomentsFilterBean) filter : new MomentsFilterBean();
    }

    public void putMomentsFilterBean(MomentsFilterBean filter) {
        ACache.get(App.getInstance()).put(ACacheKeyConfig.ACACHE_KEY_MOMENTS_FILTER, filter);
    }

    /** Whether the user uid was already asked once to upload a profile picture. */
    public boolean getIsUpLoadProfilePicture(String uid) {
        return "1".equals(ACache.get(App.getInstance()).getAsString("upload_profile_picture_asked_" + uid));
    }

    public void putIsUpLoadProfilePicture(String uid) {
        ACache.get(App.getInstance()).put("upload_profile_picture_asked_" + uid, "1");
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

    /** Whether the user already asked the member usrId for photos. */
    public boolean getIsRequested(String usrId) {
        String userId = App.getSignedInUser() == null ? "" : App.getSignedInUser().getUsr_id();
        return "1".equals(ACache.get(App.getInstance()).getAsString(userId + "_photo_requested_" + usrId));
    }

    public void putIsRequested(String usrId) {
        String userId = App.getSignedInUser() == null ? "" : App.getSignedInUser().getUsr_id();
        ACache.get(App.getInstance()).put(userId + "_photo_requested_" + usrId, "1");
    }
}
