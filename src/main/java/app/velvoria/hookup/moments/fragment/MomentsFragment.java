/*
 * Shows the moments feed in an XRecyclerView by supplying DataLoadFragment with its views,
 * adapter, layout manager and filter, and adds a toolbar title, a notification badge and a
 * floating publish menu. The filter is the cached filter bean with the gender the signed-in user
 * wants to match written onto it. The badge is redrawn from the cached notice counts on resume, on
 * options-menu preparation, on becoming visible and on each NoticeEvent. The publish button opens
 * a two-item radial menu; picking camera or gallery closes it, asks for runtime permissions and
 * opens ImageSelectorActivity tagged with code 25 and "moment". Upload events carrying that same
 * tag then add a local placeholder, start the upload and refresh the list.
 */
package app.velvoria.hookup.moments.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.velvoria.hookup.lib.activity.ImageSelectorActivity;
import app.velvoria.hookup.lib.app.App;
import app.velvoria.hookup.lib.app.BaseActivity;
import app.velvoria.hookup.lib.app.BasePermissionListener;
import app.velvoria.hookup.lib.app.ToolbarActivity;
import app.velvoria.hookup.lib.bean.MomentsFilterBean;
import app.velvoria.hookup.lib.bean.profile.UserProfileAboutBean;
import app.velvoria.hookup.lib.event.MomentsPublishEvent;
import app.velvoria.hookup.lib.event.NoticeEvent;
import app.velvoria.hookup.lib.event.PhotoUploadSuccessEvent;
import app.velvoria.hookup.lib.utils.ActivityUtils;
import app.velvoria.hookup.lib.utils.CacheUtils;
import app.velvoria.hookup.lib.utils.ScreenUtils;
import app.velvoria.hookup.lib.utils.ViewUtils;
import app.velvoria.hookup.lib.view.RecyclerViewVerticalDivider;
import app.velvoria.hookup.lib.viewinject.annotation.BindViewById;
import app.velvoria.hookup.lib.viewinject.annotation.OnClickEvent;
import app.velvoria.hookup.lib.widget.ProgressCombineView;
import app.velvoria.hookup.moments.R;
import app.velvoria.hookup.moments.adapter.ActivityAdapter;
import app.velvoria.hookup.moments.model.MomentsStatusBean;
import app.velvoria.hookup.moments.view.LocalCacheHeadView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MomentsFragment extends DataLoadFragment {

    /**
     * The radius is in dp and converted to pixels when animating; the degree step places the first
     * menu item at 0° and the second at 90°.
     */
    private static final int PATH_MENU_RADIUS = 80;
    private static final int PATH_MENU_DEGREE = 90;

    @BindViewById
    protected XRecyclerView mRecyclerView;

    @BindViewById
    private ProgressCombineView mProgressCombineView;

    @BindViewById
    private Button btnChangeFilter;

    @BindViewById
    private TextView tvEmptyTips;

    @BindViewById
    protected ImageView ivPublish;
    @BindViewById
    protected ImageView ivPublishCamera;
    @BindViewById
    protected ImageView ivPublishGallery;

    /**
     * A view's index here sets its angle in the radial menu; filled by initPublishMenuView before
     * any tap can arrive.
     */
    private List<ImageView> pathMenuViewList = new ArrayList<ImageView>();
    /**
     * Changed only in the animation end listeners, so while an animation runs it still holds the
     * previous state.
     */
    private boolean isMenuOpen = false;

    private View menuItemView;


    /**
     * A null bundle leaves the fragment with no arguments at all.
     */
    public static MomentsFragment newInstance(Bundle bundle) {
        MomentsFragment fragment = new MomentsFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    protected MomentsFilterBean getFilter() {
        String gender;
        // The gender in the profile's About section wins when non-empty; otherwise the user's
        // top-level match gender is used, even if that is empty too.
        UserProfileAboutBean aboutBean = App.getSignedInUser().getComplete_profile_info().getAbout();
        if (!TextUtils.isEmpty(aboutBean.getMatch_gender())) {
            gender = aboutBean.getMatch_gender();
        } else {
            gender = App.getSignedInUser().getMatch_gender();
        }

        MomentsFilterBean mMomentsFilterBean = CacheUtils.getInstance().getMomentsFilterBean();
        // The gender is written onto the bean CacheUtils returns, and that bean is what the data
        // load uses.
        mMomentsFilterBean.setGender(gender);

        return mMomentsFilterBean;
    }

    @Override
    protected ProgressCombineView getProgressCombineView() {
        return mProgressCombineView;
    }

    @Override
    protected XRecyclerView getRecyclerView() {
        // Focus is turned off on every call so the list does not take focus from other views.
        mRecyclerView.setFocusable(false);
        mRecyclerView.setFocusableInTouchMode(false);
        return mRecyclerView;
    }

    @Override
    protected TextView getEmptyTips() {
        return tvEmptyTips;
    }

    @Override
    protected Button getChangeFilter() {
        return btnChangeFilter;
    }

    @Override
    protected ActivityAdapter getAdapter() {
        return new ActivityAdapter(mActivity, true, MOMENTTAG, activityList, profileId, false, needFooter, true, false, mToolbar);
    }

    @Override
    protected void initLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        mRecyclerView.addItemDecoration(new RecyclerViewVerticalDivider(5));
    }

    @Override
    protected LocalCacheHeadView getLocalCacheHeadView() {
        return new LocalCacheHeadView(mContext, false);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_moments, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {

        // The recycler setup, toolbar and publish menu list are prepared before super.viewCreated
        // starts loading, and the badge is refreshed afterwards.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);
        setToolBar();
        initPublishMenuView();
        super.viewCreated(view, savedInstanceState);
        refreshNotice();

    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first removes items added by the host or other fragments so the moments menu is
        // not stacked onto them.
        menu.clear();
        inflater.inflate(R.menu.menu_moment, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        MenuItem item = menu.findItem(R.id.action_notification);
        View view = MenuItemCompat.getActionView(item);
        // The notification action view is taken as a ViewGroup whose first child handles the click
        // and carries the badge; refreshNotice draws on this view.
        menuItemView = ((ViewGroup) view).getChildAt(0);
        menuItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPage("Notification");
            }
        });
        refreshNotice();
    }

    @Override
    protected void onHiddenChanged() {
        // Only when the fragment becomes visible again is the title and badge redrawn.
        if (isVisible) {
            setToolBar();
            refreshNotice();
        }
    }

    private void refreshNotice() {
        // Nothing is drawn until the fragment is visible and the menu view exists. A count of 3
        // shows 3; 0 or less passes 0 to clear the badge.
        if (isVisible) {
            if (menuItemView != null) {
                if (App.getInstance().cache_noticeBean.getMoment_new_notification_count() > 0) {
                    showNumRedPoint(menuItemView, App.getInstance().cache_noticeBean.getMoment_new_notification_count());
                } else {
                    showNumRedPoint(menuItemView, 0);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        refreshNotice();
    }

    /** The counts the main screen fetches (as it resumes) arrive after onResume. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoticeEvent(NoticeEvent event) {
        refreshNotice();
    }

    private void initPublishMenuView() {

        pathMenuViewList.clear();
        pathMenuViewList.add(ivPublishCamera);
        pathMenuViewList.add(ivPublishGallery);
    }

    public void setToolBar() {
        ToolbarActivity activity = (ToolbarActivity) mActivity;
        activity.getToolBar().setVisibility(View.VISIBLE);
        if (activity != null) {
            // The title reads moments only for the user's own profile; an empty profileId or
            // another user's id shows the square title.
            if (!TextUtils.isEmpty(profileId) && profileId.equals(App.getSignedInUser().getUsr_id())) {
                activity.setCenterTitle(R.string.label_moments);
            } else {
                activity.setCenterTitle(R.string.label_square);
            }
        }
    }

    @Override
    @OnClickEvent(ids = {"ivPublish", "ivPublishCamera", "ivPublishGallery"})
    public void onClick(View v) {
        // Calls that come too fast or after the activity is gone are dropped after the parent has
        // handled the click.
        super.onClick(v);
        if (mActivity == null) return;
        if (ViewUtils.isFastClick()) return;
        final int viewId = v.getId();
        if (viewId == R.id.ivPublish) {
            displayPublishMenu();
        } else if (viewId == R.id.ivPublishCamera || viewId == R.id.ivPublishGallery) {

            // The menu is closed before leaving the screen so it is not left open on return.
            showCloseAnim(PATH_MENU_RADIUS);

            // Code 25 and "moment" are the values onPhotoUploaded and onPhotoUploading check for.
            // The bundle is final so the permission callbacks can add the source before launching.
            final Bundle bundle = new Bundle();
            bundle.putBoolean("extra_can_edit_photo", true);
            bundle.putInt("ImageSelectorCallFrom", 25);
            bundle.putString("UploadPhotoFrom", "moment");
            bundle.putBoolean("EXTRA_IMPORT_PHOTO_RETURNURL", true);
            bundle.putInt("EXTRA_FROM_ME", MOMENTTAG);
            bundle.putInt("EXTRA_MOMENTS_OUT", 1);
            // The camera needs camera and storage permissions, the gallery only storage; in both
            // cases onLessTarget and onGranted() launch the selector, while onGranted with a list
            // does nothing.
            if (viewId == R.id.ivPublishCamera) {
                ((BaseActivity) mActivity).requestRunTimePermission(new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, new BasePermissionListener(mActivity) {

                    @Override
                    public void onLessTarget() {
                        bundle.putInt("show_camera_intent", ImageSelectorActivity.SOURCE_CAMERA);
                        ActivityUtils.getInstance().switchActivity(mActivity, ImageSelectorActivity.class, bundle, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    }

                    @Override
                    public void onGranted() {
                        bundle.putInt("show_camera_intent", ImageSelectorActivity.SOURCE_CAMERA);
                        ActivityUtils.getInstance().switchActivity(mActivity, ImageSelectorActivity.class, bundle, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    }

                    @Override
                    public void onGranted(List<String> grantPermissions) {

                    }
                });
            } else if (viewId == R.id.ivPublishGallery) {
                ((BaseActivity) mActivity).requestRunTimePermission(new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, new BasePermissionListener(mActivity) {

                    @Override
                    public void onLessTarget() {
                        bundle.putInt("show_camera_intent", ImageSelectorActivity.SOURCE_PICK_PHOTO);
                        ActivityUtils.getInstance().switchActivity(mActivity, ImageSelectorActivity.class, bundle, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    }

                    @Override
                    public void onGranted() {
                        bundle.putInt("show_camera_intent", ImageSelectorActivity.SOURCE_PICK_PHOTO);
                        ActivityUtils.getInstance().switchActivity(mActivity, ImageSelectorActivity.class, bundle, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    }

                    @Override
                    public void onGranted(List<String> grantPermissions) {

                    }
                });
            }
        }
    }

    private void displayPublishMenu() {

        // Because isMenuOpen changes only when an animation ends, a tap during an animation
        // repeats the same direction.
        if (!isMenuOpen) {
            showOpenAnim(PATH_MENU_RADIUS);
        } else {
            showCloseAnim(PATH_MENU_RADIUS);
        }

    }

    private void showOpenAnim(final int pathMenuRadius) {
        ivPublishCamera.setVisibility(View.VISIBLE);
        ivPublishGallery.setVisibility(View.VISIBLE);

        for (int i = 0; i < pathMenuViewList.size(); i++) {
            AnimatorSet animSet = new AnimatorSet();

            // Example with the 80 dp radius: item 0 at 0° gets X = -80 dp, Y = 0, moving left;
            // item 1 at 90° gets X ≈ 0, Y = -80 dp, moving up. Each starts at a quarter of its
            // offset (-20 dp) and bounces out to the full one.
            int pathAngle = i * PATH_MENU_DEGREE;
            double radian = Math.toRadians(pathAngle);
            double translationX = -Math.cos(radian) * ScreenUtils.dip2px(mContext, pathMenuRadius);
            double translationY = -Math.sin(radian) * ScreenUtils.dip2px(mContext, pathMenuRadius);

            ObjectAnimator translationx = ObjectAnimator.ofFloat(pathMenuViewList.get(i),
                    "translationX", (float) (translationX * 0.25), (float) translationX);
            ObjectAnimator translationy = ObjectAnimator.ofFloat(pathMenuViewList.get(i),
                    "translationY", (float) (translationY * 0.25), (float) translationY);
            ObjectAnimator alpha = ObjectAnimator.ofFloat(pathMenuViewList.get(i), "alpha", 0f, 1f).setDuration(2000);


            animSet.playTogether(translationx, translationy, alpha);

            animSet.setInterpolator(new BounceInterpolator());
            // The set's 500 ms duration is applied to every child, so the 2000 ms given to alpha
            // does not last; the 100 ms start delay then the bounce interpolator shape the whole
            // move.
            animSet.setDuration(500).setStartDelay(100);
            animSet.start();

            // Adding the listener after start still catches the end callback, which comes at least
            // 600 ms later; each item's set marks the menu open.
            animSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    isMenuOpen = true;
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });

        }

        ivPublish.setImageResource(R.drawable.ic_post_moments_close);
        // rotation() sets an absolute angle, so the button swings between 90° when open and -90°
        // when closed.
        ivPublish.animate().rotation(90f).setDuration(400);
    }

    private void showCloseAnim(final int pathMenuRadius) {


        // The same offsets as showOpenAnim run in reverse, from the full distance back to a
        // quarter, fading out, with no delay and the default interpolator.
        for (int i = 0; i < pathMenuViewList.size(); i++) {
            AnimatorSet animSet = new AnimatorSet();

            int pathAngle = (i) * PATH_MENU_DEGREE;
            double radian = Math.toRadians(pathAngle);
            double translationX = -Math.cos(radian) * ScreenUtils.dip2px(mContext, pathMenuRadius);
            double translationY = -Math.sin(radian) * ScreenUtils.dip2px(mContext, pathMenuRadius);

            ObjectAnimator translationx = ObjectAnimator.ofFloat(pathMenuViewList.get(i),
                    "translationX", (float) translationX, (float) (translationX * 0.25));
            ObjectAnimator translationy = ObjectAnimator.ofFloat(pathMenuViewList.get(i),
                    "translationY", (float) translationY, (float) (translationY * 0.25));
            ObjectAnimator alpha = ObjectAnimator.ofFloat(pathMenuViewList.get(i), "alpha", 1f, 0f).setDuration(2000);

            animSet.playTogether(translationx, translationy, alpha);

            animSet.setDuration(500);
            animSet.start();
            animSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {

                    // The items are set GONE only once the fade ends, so they take no taps while
                    // the menu is closed.
                    isMenuOpen = false;
                    ivPublishCamera.setVisibility(View.GONE);
                    ivPublishGallery.setVisibility(View.GONE);

                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        }

        ivPublish.setImageResource(R.drawable.ic_post_moments_open);
        ivPublish.animate().rotation(-90f).setDuration(400);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoUploaded(PhotoUploadSuccessEvent event) {
        if (event == null) return;
        // Only uploads started from this screen's publish flow (code 25, source "moment") trigger
        // a pull-to-refresh of the feed.
        if (event.code != 25) return;
        if (TextUtils.isEmpty(event.uploadPhotoFrom)) return;
        if ("moment".equals(event.uploadPhotoFrom)) {
            mRecyclerView.refresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhotoUploading(MomentsPublishEvent event) {
        if (event == null) return;
        // Events from other feeds or photo types are ignored, so each list adds only its own
        // placeholder.
        if (event.photoType != 25 || event.momentTag != MOMENTTAG) return;
        mLocalCacheHeadView.addCache(event, new LocalCacheHeadView.DataCacheListener() {
            @Override
            public void onDataCached(MomentsStatusBean statusBean) {
                // After the placeholder is cached, the list scrolls to the top with a 10-pixel
                // offset so it is visible, then the tagged bean is handed to uploadPhoto.
                LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                layoutManager.scrollToPositionWithOffset(0, 10);
                statusBean.setMomentTag(MOMENTTAG);
                uploadPhoto(statusBean);
            }
        });
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isHidden tracks the visibility hint even before the activity or toolbar exist; the
        // toolbar is made clickable only while this fragment is visible.
        isHidden = !isVisibleToUser;
        if (mActivity == null || mToolbar == null)
            return;
        if (!isVisibleToUser) {
            mToolbar.setClickable(false);
        } else {
            mToolbar.setClickable(true);
        }
    }
}
