package app.velvoria.hookup.lib.utils;

import android.content.Context;

/** The installed app's version. */
public class PackageUtils {

    /** The version name, or "" when it can't be read; never null. */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }
}
