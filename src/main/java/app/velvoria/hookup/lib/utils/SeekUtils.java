/*
 * When the can_click_seek boolean resource is false, sets the signed-in user's match gender to the
 * first key in the cached match-gender map that differs from the user's own gender. "First"
 * follows the map's iteration order. If every key equals the user's gender, match_gender stays
 * unchanged; when the resource is true, nothing happens.
 */
package app.velvoria.hookup.lib.utils;

import app.velvoria.hookup.lib.R;
import app.velvoria.hookup.lib.app.App;
import app.velvoria.hookup.lib.mustache.manager.MustacheManager;

import java.util.Iterator;
import java.util.Map;

/**
 * Description: 强制修改seek
 *
 */
public class SeekUtils {


    public static void setMatchGender() {
        //强制修改seek
        if (!ViewUtils.getBoolean(R.bool.can_click_seek)) {
            Map<String, String> maps_matchgender = MustacheManager.getInstance().getMatchGender().getCacheDataMap();
            Iterator<Map.Entry<String, String>> iterator = maps_matchgender.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> gener = iterator.next();
                if (gener.getKey().equals(App.getSignedInUser().getGender())) {
                    continue;
                }
                App.getSignedInUser().setMatch_gender(gener.getKey());
                break;
            }
        }

    }
}
