/*
 * Resolves a page name through CorePageManager to an activity class, builds an Intent with the
 * given extras and flags, and starts it. Every openPage overload funnels into the four-argument
 * form through pageIntent and intent. An unknown page name yields no Intent, and the call then
 * does nothing. openPageMain chooses between the pattern-lock page and "Main" from a value stored
 * in ACache.
 */
package app.velvoria.hookup.lib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.am.utility.cache.ACache;

import app.velvoria.hookup.lib.corepage.CorePageManager;

/**
 * Opens pages by their names (CorePageManager) or by class.
 */
public class ActivityUtils {
    private static final ActivityUtils INSTANCE = new ActivityUtils();

    public static ActivityUtils getInstance() {
        return INSTANCE;
    }

    public void openPage(Context context, String pageName) {
        openPage(context, pageName, null, 0);
    }

    public void openPage(Context context, String pageName, Bundle bundle) {
        openPage(context, pageName, bundle, 0);
    }

    public void openPage(Context context, String pageName, int flags) {
        openPage(context, pageName, null, flags);
    }

    public void openPage(Context context, String pageName, Bundle bundle, int flags) {
        Intent intent = pageIntent(context, pageName, bundle, flags);
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    public void openPageForResult(Activity activity, String pageName, int requestCode) {
        Intent intent = pageIntent(activity, pageName, null, 0);
        if (intent != null) {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    public void openPageMain(Context context, boolean showPattern) {
        openPageMain(context, false, null, showPattern);
    }

    public void openPageMain(Context context, boolean isFromLogin, boolean showPattern) {
        openPageMain(context, isFromLogin, null, showPattern);
    }

    /**
     * Opens "Main", or the pattern lock first when it is asked for and a pattern is stored.
     */
    public void openPageMain(Context context, boolean isFromLogin, Bundle extras, boolean showPattern) {
        // A caller's extras bundle is used as it is, so is_from_login and the lock flag are
        // written into the caller's own object.
        Bundle bundle = extras == null ? new Bundle() : extras;
        bundle.putBoolean("is_from_login", isFromLogin);
        // The lock page opens only when it is asked for, a pattern is stored under
        // lock_pattern_password, and the page is registered. Otherwise "Main" opens with the same
        // bundle.
        if (showPattern && !TextUtils.isEmpty(ACache.get(context).getAsString("lock_pattern_password"))
                && CorePageManager.getInstance().getPageByName("ValidateLockPattern") != null) {
            bundle.putBoolean("open_validate_lock_from_disppatch", true);
            openPage(context, "ValidateLockPattern", bundle);
        } else {
            openPage(context, "Main", bundle);
        }
    }

    public void switchActivity(Context context, Class<?> clazz, Bundle bundle) {
        switchActivity(context, clazz, bundle, 0);
    }

    public void switchActivity(Context context, Class<?> clazz, Bundle bundle, int flags) {
        // Unlike openPage, this does no name lookup, so any class given is started directly.
        context.startActivity(intent(context, new Intent(context, clazz), bundle, flags));
    }

    private Intent pageIntent(Context context, String pageName, Bundle bundle, int flags) {
        Class<?> page = CorePageManager.getInstance().getPageByName(pageName);
        if (page == null) {
            return null;
        }
        return intent(context, new Intent(context, page), bundle, flags);
    }

    private Intent intent(Context context, Intent intent, Bundle bundle, int flags) {
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an Activity, such as the
            // application, needs FLAG_ACTIVITY_NEW_TASK. flags is a local copy, so the caller's
            // value is untouched.
            flags |= Intent.FLAG_ACTIVITY_NEW_TASK;
        }
        intent.addFlags(flags);
        return intent;
    }
}
