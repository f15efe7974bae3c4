package com.am.utility.utils;

import android.content.Context;

/**
 * Stand-in for the com.am.utility view helpers (outside code): only dip2px, which the app uses.
 */
public class ViewUtil {

    /** dp in pixels for the context's screen density, rounded. */
    public static float dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
