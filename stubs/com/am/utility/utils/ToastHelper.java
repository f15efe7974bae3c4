package com.am.utility.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for the com.am.utility toast helper (outside code): a plain short toast.
 */
public class ToastHelper {

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
