package app.velvoria.hookup.spark.cache;

import android.content.Context;

import app.velvoria.hookup.lib.bean.spark.LetsMeetGameBean;
import app.velvoria.hookup.lib.config.ACacheKeyConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Likes and passes chosen in the game whose request has not reached the server yet. Recommended
 * cards already chosen here are not shown again; a choice the server took is removed.
 */
public class LetsMeetGameUploadCachePreferences {

    public static List<LetsMeetGameBean> fetchLike(Context context) {
        return fetch(context, ACacheKeyConfig.ACACHE_KEY_LETSMEET_KEY_LIKE_DATA);
    }

    public static List<LetsMeetGameBean> fetchDisLike(Context context) {
        return fetch(context, ACacheKeyConfig.ACACHE_KEY_LETSMEET_KEY_FAILED_DATA);
    }

    /** Keeps a choice until the server took it (like true, pass false). */
    public static void add(Context context, LetsMeetGameBean bean, boolean like) {
        String key = like ? ACacheKeyConfig.ACACHE_KEY_LETSMEET_KEY_LIKE_DATA : ACacheKeyConfig.ACACHE_KEY_LETSMEET_KEY_FAILED_DATA;
        List<LetsMeetGameBean> list = fetch(context, key);
        list.add(bean);
        LetsMeetPreference.cache(context, key).put(key, new ArrayList<LetsMeetGameBean>(list));
    }

    /** The server took the choice of this member. */
    public static void remove(Context context, String usrId, boolean like) {
        String key = like ? ACacheKeyConfig.ACACHE_KEY_LETSMEET_KEY_LIKE_DATA : ACacheKeyConfig.ACACHE_KEY_LETSMEET_KEY_FAILED_DATA;
        List<LetsMeetGameBean> list = fetch(context, key);
        for (int i = list.size() - 1; i >= 0; i--) {
            if (usrId.equals(list.get(i).getUsr_id())) {
                list.remove(i);
            }
        }
        LetsMeetPreference.cache(context, key).put(key, new ArrayList<LetsMeetGameBean>(list));
    }

    @SuppressWarnings("unchecked")
    private static List<LetsMeetGameBean> fetch(Context context, String key) {
        Object list = LetsMeetPreference.cache(context, key).getAsObject(key);
        return list instanceof List ? (List<LetsMeetGameBean>) list : new ArrayList<LetsMeetGameBean>();
    }
}
