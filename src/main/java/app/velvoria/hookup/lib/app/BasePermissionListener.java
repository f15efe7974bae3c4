package app.velvoria.hookup.lib.app;

import android.content.Context;

import java.util.List;

/**
 * The answer to BaseActivity.requestRunTimePermission: everything granted, part of it granted
 * (with the rest denied), or a device below API 23 that asks nothing.
 */
public abstract class BasePermissionListener {
    protected Context mContext;

    public BasePermissionListener(Context context) {
        this.mContext = context;
    }

    public abstract void onGranted();

    public abstract void onGranted(List<String> granted);

    public abstract void onLessTarget();

    public void onDenied(List<String> denied) {
    }
}
