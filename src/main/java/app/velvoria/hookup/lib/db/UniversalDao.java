package app.velvoria.hookup.lib.db;

import android.content.Context;

import com.am.utility.cache.ACache;

import app.velvoria.hookup.lib.app.App;
import app.velvoria.hookup.lib.bean.profile.UserBean;

/** Reads what the app stored on the device. */
public class UniversalDao {
    private final Context context;

    public UniversalDao(Context context) {
        this.context = context;
    }

    /** The user that App stored, or null. */
    public UserBean queryUser() {
        Object stored = ACache.get(context).getAsObject(App.KEY_USER);
        return stored instanceof UserBean ? (UserBean) stored : null;
    }
}
