/*
 * Checks which of the asked permissions are missing and requests only those, then passes the
 * system's answer to the listener that asked. Below Android 6.0 it calls onLessTarget, and when
 * nothing is missing it calls onGranted at once, with no request. Only one listener is held, so a
 * second request made before the first answer replaces it.
 */
package app.velvoria.hookup.lib.dialog;

import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;

import app.velvoria.hookup.lib.app.BasePermissionListener;

import java.util.ArrayList;
import java.util.List;

/** A DialogFragment that can ask for runtime permissions like BaseActivity. */
public abstract class BaseDailogFragment extends DialogFragment {
    private static final int PERMISSION_REQUEST_CODE = 0x4d;
    private BasePermissionListener permissionListener;

    public void requestRunTimePermission(String[] permissions, BasePermissionListener listener) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            listener.onLessTarget();
            return;
        }
        List<String> missing = new ArrayList<String>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            listener.onGranted();
            return;
        }
        permissionListener = listener;
        requestPermissions(missing.toArray(new String[missing.size()]), PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSION_REQUEST_CODE || permissionListener == null) {
            return;
        }
        BasePermissionListener listener = permissionListener;
        // Cleared before the callback, so a repeated result with this code finds null and is
        // ignored, and the listener may start a new request from inside onRequestResult.
        permissionListener = null;
        listener.onRequestResult(permissions, grantResults);
    }
}
