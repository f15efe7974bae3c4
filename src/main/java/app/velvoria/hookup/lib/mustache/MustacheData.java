package app.velvoria.hookup.lib.mustache;

import android.content.Context;

/** Labels of the location keys (countries and states of LocationDao). */
public class MustacheData {
    /** Dictionary type of the countries. */
    public static final int TYPE_COUNTRY = 1001;

    /** The label of key in the dictionary of type, or "" when there is none. */
    public static String getDataItem(Context context, int type, String key) {
        if (type != TYPE_COUNTRY || key == null) {
            return "";
        }
        return new LocationDao(context).queryCountryByID(key).getValue();
    }

    /** The states of a country. */
    public static MustacheBean[] getState(String country, Context context) {
        return new LocationDao(context).queryStatesByCountryID(country, 0);
    }

    /** The label of the state key among states, or "" when there is none. */
    public static String getStateItem(MustacheBean[] states, String key) {
        if (states == null || key == null) {
            return "";
        }
        for (MustacheBean state : states) {
            if (state.getKey().equals(key)) {
                return state.getValue();
            }
        }
        return "";
    }
}
