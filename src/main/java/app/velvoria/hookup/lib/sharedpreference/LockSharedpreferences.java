package app.velvoria.hookup.lib.sharedpreference;

import android.content.Context;

/**
 * The privacy settings kept on the device: whether the user hides their profile from everyone.
 */
public class LockSharedpreferences {
    private static final String NAME = "lock_preferences";
    private static final String KEY_HIDE_TO_ALL = "hide_to_all";

    public static boolean getHideToAll(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getBoolean(KEY_HIDE_TO_ALL, false);
    }

    /** Whether the user shows their profile to their favourites only. */
    public static boolean getShowtofavoriteonly(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getBoolean("show_to_favorite_only", false);
    }
}
