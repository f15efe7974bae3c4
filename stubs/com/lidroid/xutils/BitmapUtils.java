package com.lidroid.xutils;

import android.content.Context;

/**
 * Stand-in for xUtils' BitmapUtils (not served on Maven Central): only what the app calls, one
 * shared loader whose loading can be paused while a list scrolls. Nothing in the app loads
 * through it, so pausing holds no work back.
 */
public class BitmapUtils {
    private static BitmapUtils instance;
    private boolean paused;

    public static synchronized BitmapUtils getInstance(Context context) {
        if (instance == null) {
            instance = new BitmapUtils();
        }
        return instance;
    }

    public void pauseTasks() {
        paused = true;
    }

    public void resumeTasks() {
        paused = false;
    }

    public boolean isTaskPaused() {
        return paused;
    }
}
