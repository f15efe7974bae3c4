/*
 * Saves a list of profile items as search history in an ACache file that belongs to the signed-in
 * user. store serializes the list to bytes, turns them into a hex string and saves it under a
 * single key. fetch reads that string back and turns it into a list, or returns an empty list when
 * none comes back. clear empties the whole file. Each call builds the file name from the signed-in
 * user, so a user must be signed in.
 */
package app.velvoria.hookup.lib.cache;

import android.content.Context;

import app.velvoria.hookup.lib.app.App;
import app.velvoria.hookup.lib.bean.profile.UserProfileItemBean;
import app.velvoria.hookup.lib.config.ACacheKeyConfig;
import app.velvoria.hookup.lib.utils.ObjectToSerializeUtil;

import com.am.utility.cache.ACache;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表浏览和找对象搜索历史存储
 */
public class SearchHistoryStore {

    public static void store(Context context, List<UserProfileItemBean> data) {
        ACache mCache = ACache.get(context, getFileName());
        byte[] dataByte = ObjectToSerializeUtil.getBytes(data);
        String dataStr = ObjectToSerializeUtil.bytesToHexString(dataByte);
        mCache.put(ACacheKeyConfig.ACACHE_KEY_SEARCH_HISTORY,dataStr);

    }

    public static List<UserProfileItemBean> fetch(Context context) {
        ACache mCache = ACache.get(context, getFileName());
        String dataStr = mCache.getAsString(ACacheKeyConfig.ACACHE_KEY_SEARCH_HISTORY);
        // Unchecked cast of the decoded object; when nothing is stored or decoding yields null,
        // the code below swaps in an empty list.
        List<UserProfileItemBean> dataList = (List<UserProfileItemBean>) ObjectToSerializeUtil.getObject(dataStr);
        if(null==dataList){
            dataList = new ArrayList<>();
        }
        return dataList;
    }

    public static void clear(Context context) {
        ACache mCache = ACache.get(context, getFileName());
        // Empties the whole per-user file, not only the history key, but it affects no other
        // user's file.
        mCache.clear();
    }
    /**
     * The name is the user id, an underscore and the history key; for example, user id 42 gives
     * 42_search_history, which keeps each user's history in a separate file.
     */
    private static String getFileName(){
        String userId = App.getSignedInUser().getUsr_id();
        return userId+"_"+ACacheKeyConfig.ACACHE_KEY_SEARCH_HISTORY;
    }
}
