package app.velvoria.hookup.basic.main.utils;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.am.utility.cache.ACache;

import java.util.ArrayList;
import java.util.List;

import app.velvoria.hookup.basic.R;
import app.velvoria.hookup.basic.main.widget.LeftMenuView;
import app.velvoria.hookup.lib.app.App;
import app.velvoria.hookup.lib.baseenum.MainMenuItemEnum;
import app.velvoria.hookup.lib.bean.BannerListBean;
import app.velvoria.hookup.lib.bean.BaseBean;
import app.velvoria.hookup.lib.bean.profile.UserBean;
import app.velvoria.hookup.lib.bean.profile.UserProfileBean;
import app.velvoria.hookup.lib.config.ACacheKeyConfig;
import app.velvoria.hookup.lib.corepage.CorePageManager;
import app.velvoria.hookup.lib.dialog.CustomAlertDialog;
import app.velvoria.hookup.lib.event.ApprovalEvent;
import app.velvoria.hookup.lib.event.MainMenuItemClickEvent;
import app.velvoria.hookup.lib.event.ShowOrHideBannerEvent;
import app.velvoria.hookup.lib.http.CustomCallBack;
import app.velvoria.hookup.lib.http.RestClient;
import app.velvoria.hookup.lib.utils.DateUtils;
import app.velvoria.hookup.lib.utils.EventUtils;
import app.velvoria.hookup.lib.utils.ViewUtils;
import app.velvoria.hookup.lib.widget.SimpleImageBanner;
import app.velvoria.hookup.lib.widget.SnackTopPopup;

import retrofit2.Call;

/**
 * What the main screen shows around its pages: the day's banner in a window just above the menu,
 * the short tips under the toolbar (offline, waiting for approval), and its dialogs.
 */
public class MainActivityHelper {
    private final WindowManager mWindowManager;
    private final Activity mActivity;
    private final Toolbar mToolbar;
    private final LeftMenuView mLeftMenuView;
    private OnBannerClickListener mListener;
    private SimpleImageBanner mBanner;
    private Call<BannerListBean> bannerCall;
    private SnackTopPopup mTipsPopup;
    /** A tip that was still on screen when the screen was left; showTips brings it back. */
    private String mPendingTip;

    public MainActivityHelper(WindowManager windowManager, Activity activity, Toolbar toolbar, LeftMenuView leftMenuView) {
        mWindowManager = windowManager;
        mActivity = activity;
        mToolbar = toolbar;
        mLeftMenuView = leftMenuView;
    }

    /**
     * Suspended by the user record or by the profile it carries (1 means suspended).
     */
    public static boolean isUserSuspended() {
        UserBean user = App.getSignedInUser();
        if (user == null) {
            return false;
        }
        return user.getUser_suspended() == 1
                || (user.getComplete_profile_info() != null && user.getComplete_profile_info().getUser_suspended() == 1);
    }

    public void setListener(OnBannerClickListener listener) {
        mListener = listener;
    }

    /**
     * Asks the server for the user's banners, once a day: those that lead to a page the app has
     * are shown.
     */
    public void initBanner() {
        final UserBean user = App.getSignedInUser();
        if (user == null || DateUtils.getTodayDate().equals(ACache.get(mActivity).getAsString(bannerDayKey(user)))) {
            return;
        }
        bannerCall = RestClient.getBanners();
        bannerCall.enqueue(new CustomCallBack<BannerListBean>() {
            @Override
            public void onSuccess(Call<BannerListBean> call, BannerListBean response) {
                final List<SimpleImageBanner.BannerBean> banners = new ArrayList<SimpleImageBanner.BannerBean>();
                if (response.getRes() != null) {
                    for (SimpleImageBanner.BannerBean banner : response.getRes()) {
                        if (canOpen(banner)) {
                            banners.add(banner);
                        }
                    }
                }
                if (banners.isEmpty()) {
                    return;
                }
                // The banner is a panel of the activity's window: it waits for the window to be on
                // screen.
                mActivity.getWindow().getDecorView().post(new Runnable() {
                    @Override
                    public void run() {
                        if (!mActivity.isFinishing()) {
                            showBanner(banners);
                            ACache.get(mActivity).put(bannerDayKey(user), DateUtils.getTodayDate());
                        }
                    }
                });
            }

            @Override
            public void onError(BaseBean errorBean) {
            }
        });
    }

    /**
     * Whether the main screen can open what the banner leads to (MainActivity: type 0 the
     * Let's-meet matches, 1 the favourites or the connections, 2 and 3 the connections).
     */
    private boolean canOpen(SimpleImageBanner.BannerBean banner) {
        CorePageManager pages = CorePageManager.getInstance();
        switch (banner.getType()) {
            case 0:
                return pages.getPageByName("LetsmeetMatch") != null;
            case 1:
                return ViewUtils.getBoolean(R.bool.is_friend) ? pages.getPageByName("Fav") != null
                        : pages.getFragmentByName("Connection") != null;
            case 2:
            case 3:
                return pages.getFragmentByName("Connection") != null;
            default:
                return false;
        }
    }

    private void showBanner(List<SimpleImageBanner.BannerBean> banners) {
        if (mBanner == null) {
            mBanner = new SimpleImageBanner(mActivity);
            mBanner.setOnItemClickListener(new SimpleImageBanner.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    SimpleImageBanner.BannerBean item = mBanner.getItem(position);
                    dismissBanner();
                    if (mListener != null) {
                        mListener.onBannerClick(item);
                    }
                }
            });
        }
        mBanner.setSource(banners);
        if (mBanner.getParent() == null) {
            DisplayMetrics metrics = new DisplayMetrics();
            mWindowManager.getDefaultDisplay().getMetrics(metrics);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    metrics.widthPixels / 4, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.BOTTOM;
            params.y = mLeftMenuView.getHeight();
            mWindowManager.addView(mBanner, params);
        }
        mBanner.setVisibility(View.VISIBLE);
    }

    private static String bannerDayKey(UserBean user) {
        return user.getUsr_id() + "_" + ACacheKeyConfig.ACACHE_KEY_FIRST_BANNER;
    }

    public void showOrHideBanner(ShowOrHideBannerEvent event) {
        if (mBanner != null && mBanner.getParent() != null) {
            mBanner.setVisibility(event.isShow ? View.VISIBLE : View.GONE);
        }
    }

    /** Takes the banner off the screen (it does not come back before tomorrow). */
    public void dismissBanner() {
        if (bannerCall != null) {
            bannerCall.cancel();
        }
        if (mBanner != null && mBanner.getParent() != null) {
            mWindowManager.removeViewImmediate(mBanner);
        }
    }

    public void showNetWorkTip() {
        showTip(ViewUtils.getString(R.string.network_unavailable));
    }

    /** The approval tip of an upload; AddPhotoActivity shows its own. */
    public void addWaitForApprovalWindow(ApprovalEvent event) {
        if (event == null || event.getApprovalTag() == ApprovalEvent.AddPotoActivityApproval) {
            return;
        }
        showTip(ViewUtils.getString(event.needPending ? R.string.successful_please_wait_for_approval
                : R.string.tips_upload_photo_successful_ins_fb));
    }

    private void showTip(String text) {
        dismissTips();
        mPendingTip = null;
        if (mToolbar.getWindowToken() == null) {
            return;
        }
        mTipsPopup = new SnackTopPopup(mActivity, text);
        mTipsPopup.showAsDropDown(mToolbar);
    }

    /** Brings back the tip that leaving the screen cut short. */
    public void showTips() {
        if (mPendingTip != null) {
            showTip(mPendingTip);
        }
    }

    public void dismissTips() {
        if (mTipsPopup != null && mTipsPopup.isShowing()) {
            mPendingTip = mTipsPopup.getText();
            mTipsPopup.dismiss();
        }
    }

    public void showUploadFailed() {
        new CustomAlertDialog(mActivity)
                .builder()
                .setMsg(R.string.upload_photo_failed_tip)
                .setNegativeButton(R.string.label_ok, null)
                .show();
    }

    /**
     * Invites the user to complete the profile (to add a photo first when it has none); yes
     * opens the profile tab scrolled to what is missing.
     */
    public void showCompleteProfileDialog(UserProfileBean userProfileBean) {
        boolean noPhoto = userProfileBean.getPictures() == null || userProfileBean.getPictures().isEmpty();
        new CustomAlertDialog(mActivity)
                .builder()
                .setMsg(noPhoto ? R.string.main_complete_profile_photo : R.string.main_complete_profile)
                .setNegativeButton(R.string.label_cancel, null)
                .setPositiveButton(R.string.label_ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventUtils.post(new MainMenuItemClickEvent(MainMenuItemEnum.PROFILE_WITH_SCROLL));
                    }
                })
                .show();
    }

    /** Hears a tap on a banner. */
    public interface OnBannerClickListener {
        void onBannerClick(SimpleImageBanner.BannerBean item);
    }
}
