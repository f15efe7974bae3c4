package app.velvoria.hookup.lib.analysis;

import android.util.Log;

/**
 * Records the app's named user events. No analytics service is joined to the app, so the events
 * go to the log.
 */
public class AnalyticsHelper {
    private static final String TAG = "Analytics";

    public static void logEvent(String event) {
        Log.i(TAG, event);
    }
}
