package app.velvoria.hookup.lib.app;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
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

    /** Tells this listener the answer of a permission request: all granted, or part of it. */
    public void onRequestResult(String[] permissions, int[] grantResults) {
        List<String> granted = new ArrayList<String>();
        List<String> denied = new ArrayList<String>();
        for (int i = 0; i < permissions.length; i++) {
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            onGranted();
        } else {
            onGranted(granted);
            onDenied(denied);
        }
    }
}
