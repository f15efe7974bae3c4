package app.velvoria.hookup.lib.utils;

import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.view.View;

import app.velvoria.hookup.lib.app.App;

/**
 * Resource look-ups through the Application, and the fast-click guard.
 */
public class ViewUtils {
    private static final long FAST_CLICK_MS = 500;
    private static long lastClickTime;

    public static String getString(int resId) {
        return App.getInstance().getString(resId);
    }

    public static String getString(int resId, Object... args) {
        return App.getInstance().getString(resId, args);
    }

    public static String[] getStringArray(int resId) {
        return App.getInstance().getResources().getStringArray(resId);
    }

    public static boolean getBoolean(int resId) {
        return App.getInstance().getResources().getBoolean(resId);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(App.getInstance(), resId);
    }

    public static int getInteger(int resId) {
        return App.getInstance().getResources().getInteger(resId);
    }

    public static Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(App.getInstance(), resId);
    }

    public static int getDimensionPixelSize(int resId) {
        return App.getInstance().getResources().getDimensionPixelSize(resId);
    }

    /** True when the previous accepted click was less than half a second ago. */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now >= lastClickTime && now - lastClickTime < FAST_CLICK_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewById(View parent, int id) {
        return (T) parent.findViewById(id);
    }

    // Moments area.
    /**
     * Sizes a moment's picture to the screen width less marginDp, with the height of its
     * width x height ratio (square when the size is unknown), and loads url into it.
     */
    public static void adjustMomentAndBlogImageView(android.content.Context context, int width, int height,
                                                    com.facebook.drawee.view.SimpleDraweeView view, String url, int marginDp) {
        int viewWidth = ScreenUtils.getScreenWidth(context) - ScreenUtils.dip2px(context, marginDp);
        int viewHeight = width > 0 && height > 0 ? (int) ((long) viewWidth * height / width) : viewWidth;
        android.view.ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = viewWidth;
        params.height = viewHeight;
        view.setLayoutParams(params);
        app.velvoria.hookup.lib.manager.PhotoLoader.setOriginPicture(view, url, null);
    }
}
