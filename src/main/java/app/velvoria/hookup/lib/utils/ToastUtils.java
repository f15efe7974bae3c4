/*
 * Shows short custom toasts pinned to the top of the screen across its full width, using the
 * popup_snack_top layout. Every textToast and textToastOnce overload fills in a default level and
 * duration, and may resolve a string resource or use the application context from
 * App.getInstance(). Each then ends in topToast, which drops empty text, any text containing
 * "Session expired" and a null context. The textToastOnce family shares one static timestamp, so
 * at most one of its toasts appears per two-second window. Plain textToast calls neither read nor
 * update that timestamp.
 */
package app.velvoria.hookup.lib.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.velvoria.hookup.lib.R;
import app.velvoria.hookup.lib.app.App;

import java.util.Date;

public class ToastUtils {
    /**
     * These match Toast.LENGTH_LONG (1) and Toast.LENGTH_SHORT (0), so they go straight to
     * Toast.setDuration.
     */
    public static int LENGTH_LONG = 1;
    private static int LENGTH_SHORT = 0;
    private static long MIN_INTERVAL_BETWEEN_TWO_TOAST = 2000;
    /**
     * Millisecond time of the last toast shown through textToastOnce. Because it starts at 0, the
     * first such call always passes the interval check.
     */
    private static long timeOfLastToast = 0;

    public static int TOAST_LEVEL_SUCCESS = 10; // toast info level: success or fail
    public static int TOAST_LEVEL_FAIL = -10; // toast info level: success or fail


    /**
     * Without a level the toast counts as a failure, so it keeps the layout's own background.
     */
    public static void textToast(Context context, CharSequence mTxt) {
        if (!StringUtils.isEmpty(mTxt +""))
            textToast(context, mTxt , TOAST_LEVEL_FAIL);
    }

    public static void textToast(Context context,
                                 CharSequence mTxt, int level) {
        if(!StringUtils.isEmpty(mTxt+""))
            topToast(context, mTxt, LENGTH_SHORT, level, 0);
    }

    public static void textToast(CharSequence mTxt) {
        if (!StringUtils.isEmpty(mTxt +""))
            textToast(mTxt, TOAST_LEVEL_FAIL);
    }
    /**
     * Uses the application context, so no Activity is needed.
     */
    public static void textToast(CharSequence mTxt, int level) {
        if (!StringUtils.isEmpty(mTxt +""))
            textToast(App.getInstance(), mTxt, LENGTH_SHORT, level);
    }

    public static void textToast(Context context, int id) {
        if (id >= 0)
            textToast(context, id, TOAST_LEVEL_FAIL);
    }
    public static void textToast(Context context, int id, int level) {
        if (id >= 0)
            textToast(context, ViewUtils.getString(id), level);
    }

    public static void textToast(int id) {
        if (id >= 0)
            textToast(ViewUtils.getString(id));
    }
    public static void textToast(int id, int level) {
        if (id >= 0)
            textToast(ViewUtils.getString(id), level);
    }

    public static void textToast(Context context, CharSequence mTxt,
                                 int duration, int level) {
        topToast(context, mTxt, duration, level, 0);
    }

    /**
     * Every overload ends here. marginTop is the offset from the top edge, and all callers here
     * pass 0.
     */
    private static void topToast(Context context, CharSequence mTxt,
                               int duration, int level, int marginTop) {
        if (!StringUtils.isEmpty(mTxt + "")) {
            if (mTxt.toString().contains("Session expired")) {
                return;
            }
            if (context==null) {
                return;
            }

            View toastview = LayoutInflater.from(context).inflate(R.layout.popup_snack_top,null);
            LinearLayout content_layout = (LinearLayout)toastview.findViewById(R.id.content_layout);
            TextView tvPrompt = (TextView) toastview.findViewById(R.id.tvPrompt);
            tvPrompt.setText(mTxt);

            // Only TOAST_LEVEL_SUCCESS changes the background. Any other value keeps the layout's
            // default.
            if (level == TOAST_LEVEL_SUCCESS) {
                content_layout.setBackgroundResource(R.color.wait_for_approval_color);
            }
            Toast toast = new Toast(context);
            // FILL_HORIZONTAL stretches the custom view across the width, and TOP anchors it at
            // the top edge.
            toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.TOP, 0, marginTop);

            toast.setDuration(duration);
            toast.setView(toastview);
            toast.show();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // toast 每次只能显示一个
    ///////////////////////////////////////////////////////////////////////////

    public static void textToastOnce(Context context, CharSequence mTxt) {
        if (!StringUtils.isEmpty(mTxt+""))
            textToastOnce(context, mTxt, TOAST_LEVEL_FAIL);
    }
    public static void textToastOnce(Context context, CharSequence mTxt, int level) {
        if (!StringUtils.isEmpty(mTxt+""))
            textToastOnce(context, mTxt, LENGTH_SHORT, level);
    }
    public static void textToastOnce(Context context, int id) {
        if (id >= 0) {
            // The caller's context is replaced by the application context, so it is never used on
            // this path.
            context = App.getInstance();
            textToastOnce(context, id, TOAST_LEVEL_FAIL);
        }
    }
    public static void textToastOnce(Context context, int id, int level) {
        if (id >= 0) {
            context = App.getInstance();
            textToastOnce(context, ViewUtils.getString(id), LENGTH_SHORT, level);
        }
    }
    public static void textToastOnce(Context context, CharSequence mTxt, int duration, int level) {
        // The null check uses the application context, but topToast below still receives the
        // caller's context.
        Context appContext = App.getInstance();
        if (appContext == null)
            return;

        if (TextUtils.isEmpty(mTxt) || mTxt.toString().contains("Session expired"))
            return;

        long curTime = DateUtils.getTimestampMillis(new Date());
        // Suppose a toast was shown at time T. A call at T+1500 ms is dropped and leaves the
        // timestamp alone, while a call at T+2100 ms is shown and moves the timestamp to T+2100.
        if (curTime - timeOfLastToast >= MIN_INTERVAL_BETWEEN_TWO_TOAST) {
            timeOfLastToast = curTime;

            topToast(context, mTxt, duration, level, 0);
        }
    }

}
