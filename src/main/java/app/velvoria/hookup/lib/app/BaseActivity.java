/*
 * Gives screens a shared setup order, pause and finish flags, page opening through ActivityUtils,
 * user access forwarded to App, and a runtime permission request answered through a single stored
 * listener. Subclasses must implement initUI and may override the empty hooks; an override of
 * onRequestPermissionsResult must call super for the listener to be told.
 */
package app.velvoria.hookup.lib.app;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.velvoria.hookup.lib.R;
import app.velvoria.hookup.lib.bean.profile.UserBean;
import app.velvoria.hookup.lib.dialog.CustomAlertDialog;
import app.velvoria.hookup.lib.utils.ActivityUtils;
import app.velvoria.hookup.lib.utils.ScreenUtils;
import app.velvoria.hookup.lib.viewinject.annotation.BindLayoutById;
import app.velvoria.hookup.lib.viewinject.utils.MasonViewUtils;

/**
 * Base of every screen. onCreate sets the context fields, then runs setContentBefore, the
 * @BindLayoutById layout, the view injection, getExtraData and initUI, in that order.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Marks the requests made by requestRunTimePermission, so the result callback can tell them
     * from others.
     */
    private static final int PERMISSION_REQUEST_CODE = 0x7101;

    /** The log tag of the screen: its class name. */
    protected String TAG = getClass().getSimpleName();
    /**
     * Set before any hook runs, so subclasses may use these fields in setContentBefore already.
     */
    protected Context mContext;
    protected Activity mActivity;
    protected Resources mResources;
    protected boolean isPause;
    private boolean finished;
    private BasePermissionListener permissionListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
        mResources = getResources();
        setContentBefore();
        BindLayoutById layout = getClass().getAnnotation(BindLayoutById.class);
        if (layout != null) {
            // The annotation holds the layout's name, looked up in the app's package;
            // getIdentifier gives 0 when no layout has that name.
            setContentView(getResources().getIdentifier(layout.layoutId(), "layout", getPackageName()));
            // Without the annotation, neither the layout nor the injection happens here.
            MasonViewUtils.getInstance(this).inject(this);
        }
        // Runs before initUI, so initUI can use what the extras set; ImageSelectorActivity picks
        // its photo source this way.
        getExtraData();
        initUI();
    }

    protected void setContentBefore() {
    }

    protected void getExtraData() {
    }

    protected abstract void initUI();

    @Override
    protected void onResume() {
        super.onResume();
        // isPause is false from the start and true only between onPause and the next onResume.
        isPause = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPause = true;
    }

    @Override
    public void finish() {
        // Recorded so that isFinished answers true from this call on.
        finished = true;
        super.finish();
    }

    public boolean isFinished() {
        return finished || isFinishing();
    }

    public void openPage(String pageName) {
        ActivityUtils.getInstance().openPage(this, pageName);
    }

    public void openPage(String pageName, Bundle bundle) {
        ActivityUtils.getInstance().openPage(this, pageName, bundle);
    }

    public void openPage(String pageName, int flags) {
        ActivityUtils.getInstance().openPage(this, pageName, flags);
    }

    public void openPageForResult(String pageName, int requestCode) {
        ActivityUtils.getInstance().openPageForResult(this, pageName, requestCode);
    }

    public UserBean getSignedInUser() {
        return App.getSignedInUser();
    }

    public void saveUser() {
        App.saveUser();
    }

    public void saveUser(UserBean user) {
        App.saveUser(user);
    }

    @Override
    public void onClick(View v) {
    }

    /** Tells the member that the account's name changed; OK runs the listener. */
    public void showUsernameChangedDialog(String title, String msg, View.OnClickListener onOk) {
        new CustomAlertDialog(this).builder().setTitle(title).setMsg(msg)
                .setPositiveButton(R.string.OK, onOk).setCanceledOnTouchOutside(false).show();
    }

    public void closeKeyBoard() {
        ScreenUtils.closeInputMethod(this);
    }

    public void requestRunTimePermission(String[] permissions, BasePermissionListener listener) {
        // Below Android 6 permissions are granted at install, so no check is made and onLessTarget
        // is called instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            listener.onLessTarget();
            return;
        }
        List<String> missing = new ArrayList<String>();
        for (String permission : permissions) {
            // Only permissions not yet granted are asked for; for example, with the camera granted
            // and storage not, just storage is requested.
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // When all are granted, onGranted is called at once, with no dialog and nothing stored.
        if (missing.isEmpty()) {
            listener.onGranted();
            return;
        }
        // One listener is kept; a later request before the answer replaces it.
        permissionListener = listener;
        ActivityCompat.requestPermissions(this, missing.toArray(new String[missing.size()]), PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes, or with no stored listener, are ignored.
        if (requestCode != PERMISSION_REQUEST_CODE || permissionListener == null) {
            return;
        }
        BasePermissionListener listener = permissionListener;
        // Cleared before the call, so each result reaches the listener once and its callback may
        // start a new request.
        permissionListener = null;
        // The arrays cover only the permissions that were missing, not every one that was passed
        // in.
        listener.onRequestResult(permissions, grantResults);
    }
}
