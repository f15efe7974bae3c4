/*
 * Reads and writes the on-device privacy switches in one private SharedPreferences file named
 * lock_preferences. Each setter writes one boolean or int with apply(), which returns before the
 * write reaches disk. The getters return false for a key that was never saved. Only hide_to_all
 * and show_to_favorite_only have getters here.
 */
package app.velvoria.hookup.lib.sharedpreference;

import app.velvoria.hookup.lib.app.App;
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

    private static void save(Context context, String key, boolean value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    public static void saveHideToAll(Context context, boolean value) {
        save(context, KEY_HIDE_TO_ALL, value);
    }

    public static void saveShowtofavoriteonly(Context context, boolean value) {
        // This key text must match the one in getShowtofavoriteonly, since both places spell it
        // out as a literal.
        save(context, "show_to_favorite_only", value);
    }

    public static void saveMyStateOnly(Context context, boolean value) {
        save(context, "my_state_only", value);
    }

    public static void savePremiumAndFavorites(Context context, boolean value) {
        save(context, "premium_and_favorites", value);
    }

    public static void saveHideMyCity(Context context, boolean value) {
        save(context, "hide_my_city", value);
    }

    public static void saveMyCountryOnly(Context context, boolean value) {
        save(context, "my_country_only", value);
    }

    /** The genders the profile is shown to (0: all). */
    public static void saveGenderPrivacy(int value) {
        // Uses the application context instead of a passed one; the file name is the same, so the
        // value lands in the same store as the other settings.
        App.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putInt("gender_privacy", value).apply();
    }

    /** Whether the user shows their profile to their favourites only. */
    public static boolean getShowtofavoriteonly(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getBoolean("show_to_favorite_only", false);
    }
}
