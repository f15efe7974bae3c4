package app.velvoria.hookup.lib.mustache.listener;

import java.util.Map;
import java.util.Set;

/** What a MustacheBase option picker hands back. */
public interface OnMustacheDataPickedListener {
    /** The picker was closed without a pick. */
    void back();

    /**
     * The picked entries, their keys and labels each joined with ",", and the sum of the
     * (numeric) keys, which multi-choice fields store as one number.
     */
    void onMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet, String selectKeys, String selectValues, int selectKeysTotal);
}
