/*
 * Asks a newly signed-in user to upload a profile photo, then offers photo verification before the
 * main page. initUI prepares the avatar view with a placeholder and any existing photo and
 * registers for EventBus; tapping the avatar or the button opens the upload dialog. Either
 * upload-success event refreshes the avatar, disables the button and, after GOTO_NEXT_PAGE_TIMEOUT
 * ms, the handler reveals flVerifyPhoto. From that overlay, btnLate opens Main with the flag read
 * from the intent, and btnVerifyNow requests camera and storage permissions before opening
 * PhotoVerifyActivity. The back key and toolbar home are swallowed, and onDestroy unregisters and
 * clears pending messages.
 */
package app.velvoria.hookup.basic.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import app.velvoria.hookup.basic.R;
import app.velvoria.hookup.basic.profile.activity.PhotoVerifyActivity;
import app.velvoria.hookup.lib.analysis.AnalyticsHelper;
import app.velvoria.hookup.lib.app.BaseActivity;
import app.velvoria.hookup.lib.app.BasePermissionListener;
import app.velvoria.hookup.lib.app.ToolbarActivity;
import app.velvoria.hookup.lib.event.PhotoUploadSuccessEvent;
import app.velvoria.hookup.lib.event.PhotoUploadSuccessWithInsAndFbEvent;
import app.velvoria.hookup.lib.manager.PhotoLoader;
import app.velvoria.hookup.lib.utils.EventUtils;
import app.velvoria.hookup.lib.utils.UploadPhotoUtil;
import app.velvoria.hookup.lib.utils.ViewUtils;
import app.velvoria.hookup.lib.viewinject.annotation.BindLayoutById;
import app.velvoria.hookup.lib.viewinject.annotation.BindViewById;
import app.velvoria.hookup.lib.viewinject.annotation.OnClickEvent;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@BindLayoutById(layoutId = "activity_init_profile")
public class InitUserProfileActivity extends ToolbarActivity {
    /**
     * Message id posted with a delay by the upload-success subscribers and handled by mHandler.
     */
    private static final int MSG_UPLOADED_PHOTO = 1;
    /**
     * Intent extra key read in getExtraData; when absent the flag defaults to true.
     */
    public static final String SHOW_FEATURED_CONTENT = "SHOW_FEATURED_CONTENT";
    /**
     * 照片上传成功后，3000ms，自动跳转预验证界面
     */
    private static final int GOTO_NEXT_PAGE_TIMEOUT = 3000;
    @BindViewById
    private Button btnUploadPhoto;
    @BindViewById
    private SimpleDraweeView ivUploadPhoto;
    @BindViewById
    private View topBar;
    @BindViewById
    private FrameLayout flVerifyPhoto;

    private int defaultIcon = R.drawable.ic_complete_profile_upload;
    /**
     * Forwarded to the main page only through btnLate.
     */
    private boolean isShowFeaturedContent;


    /**
     * The no-argument Handler binds to the looper of the thread creating the activity, the main
     * thread, so handleMessage can touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Despite its name, openMain here only makes the verification overlay visible; it
                // opens no page.
                case MSG_UPLOADED_PHOTO:
                    //上传成功3s后，显示人脸预验证界面。
                    openMain();
                    break;
            }
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home is consumed with no navigation, matching the removed navigation icon in initTopBar.
        if (item.getItemId() == android.R.id.home) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the layout draw behind the status bar while keeping the reported insets stable.
        int mUIFlag = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        getWindow().getDecorView().setSystemUiVisibility(mUIFlag);

    }


    @Override
    protected void initTopBar() {
        mToolbar.setNavigationIcon(null);// 使ToolBar不显示左侧返回键
        mToolbar.setTitle("");
        setCenterTitle(R.string.btn_upload_photo);
    }

    @Override
    protected void getExtraData() {
        super.getExtraData();
        Intent intent = getIntent();
        if (intent != null) {
            // With the default true, the main page receives true unless the caller passed false.
            isShowFeaturedContent = intent.getBooleanExtra(SHOW_FEATURED_CONTENT, true);
        }
    }

    @Override
    protected void initUI() {
        if (getSignedInUser() != null) {
            GenericDraweeHierarchy mHierarchy = ivUploadPhoto.getHierarchy();
            // Both branches end with a 300 ms fade and defaultIcon as placeholder and failure
            // image.
            if (mHierarchy == null) {
                GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(mResources);
                mHierarchy = builder.setFadeDuration(300)
                        .setPlaceholderImage(defaultIcon)
                        .setFailureImage(defaultIcon).build();
            } else {
                mHierarchy.setFadeDuration(300);
                mHierarchy.setPlaceholderImage(defaultIcon);
                mHierarchy.setFailureImage(defaultIcon);
            }
            ivUploadPhoto.setHierarchy(mHierarchy);
            if (getSignedInUser() != null) {
                // An existing photo is loaded only when profile info and its photo are both
                // present; otherwise the placeholder stays.
                if (getSignedInUser().getComplete_profile_info() != null){
                    if (getSignedInUser().getComplete_profile_info().getPhoto() != null) {
                        PhotoLoader.setCropPictureSmall(ivUploadPhoto, getSignedInUser().getComplete_profile_info().getPhoto().getPicture(),
                                getResources().getDrawable(defaultIcon));
                    }
                }
            }
        }
        // Registered here and unregistered in onDestroy, so upload events are received only while
        // this activity exists.
        EventUtils.registerEventBus(this);
    }

    private void openMain() {
        flVerifyPhoto.setVisibility(View.VISIBLE);
    }

    @OnClickEvent(ids = {"ivUploadPhoto","btnUploadPhoto"})
    public void onClickEvent(View view) {
        int id = view.getId();
        // Guard in case the method is invoked for any id other than the two listed in the
        // annotation.
        if (id != R.id.ivUploadPhoto && id != R.id.btnUploadPhoto) {
            return;
        }

        if (ViewUtils.isFastClick()) {
            return;
        }

        // Each source logs its own analytics event before the shared dialog is opened.
        if (id == R.id.ivUploadPhoto){
            AnalyticsHelper.logEvent("Button_Avatar Scope_RS4");
        }

        if (id == R.id.btnUploadPhoto){
            AnalyticsHelper.logEvent("Button_Upload a photo_RS4");
        }

        Bundle options = new Bundle();
        options.putInt("ImageSelectorCallFrom", 2);
        options.putBoolean("UploadPhotoWithoutDesc", true);//直接上传头像， 不需要动态描述页面
        options.putString("UploadPhotoFrom", "uploadPhoto");
        UploadPhotoUtil.showUploadPhotoDialog(mContext, options);
    }

    @OnClickEvent(ids = {"btnLate", "btnVerifyNow"})
    public void onVerifyClick(View view) {
        if (ViewUtils.isFastClick()) {
            return;
        }
        int id = view.getId();
        // Hides the overlay, opens Main with the flag, and finishes so this screen is not returned
        // to.
        if (id == R.id.btnLate) {
            flVerifyPhoto.setVisibility(View.GONE);
            Bundle main = new Bundle();
            main.putBoolean("EXTRA_NEED_SHOW_FEATURED_CONTENT", isShowFeaturedContent);
            openPage("Main", main);
            finish();
        } else if (id == R.id.btnVerifyNow) {
            BaseActivity baseActivity = (BaseActivity) mActivity;
            // onLessTarget and the no-argument onGranted both open PhotoVerifyActivity and finish;
            // the list variant does nothing.
            baseActivity.requestRunTimePermission(new String[]{"android.permission.CAMERA",
                    "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"},
                    new BasePermissionListener(mContext) {
                @Override
                public void onLessTarget() {
                    startActivity(new Intent(mContext, PhotoVerifyActivity.class));
                    finish();
                }

                @Override
                public void onGranted() {
                    startActivity(new Intent(mContext, PhotoVerifyActivity.class));
                    finish();
                }

                @Override
                public void onGranted(List<String> grantedPermission) {

                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoUploadSuccessEvent(PhotoUploadSuccessEvent event) {
        // Both success events are handled the same way.
        PhotoLoader.setMyAvatar(ivUploadPhoto);
        // Only the button is disabled; the avatar view stays clickable during the wait.
        btnUploadPhoto.setEnabled(false);
        // A repeated event queues another message, and each one just sets the overlay visible
        // again.
        mHandler.sendEmptyMessageDelayed(MSG_UPLOADED_PHOTO, GOTO_NEXT_PAGE_TIMEOUT);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoUploadSuccessWithInsAndFbEvent(PhotoUploadSuccessWithInsAndFbEvent event) {
        PhotoLoader.setMyAvatar(ivUploadPhoto);
        btnUploadPhoto.setEnabled(false);
        mHandler.sendEmptyMessageDelayed(MSG_UPLOADED_PHOTO, GOTO_NEXT_PAGE_TIMEOUT);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed, so the user cannot leave this screen with it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        EventUtils.unregisterEventBus(this);
        // A null token removes every pending message, so a queued MSG_UPLOADED_PHOTO cannot reach
        // the views after destruction.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


}
