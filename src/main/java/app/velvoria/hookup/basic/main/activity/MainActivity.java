/*
 * Runs the main screen, where a left menu swaps pages inside one content frame. Menu events come
 * from the event bus, banner clicks and the toolbar home button, and all of them pass through
 * onLeftMenuItemClickEvent. That method calls gotoPage with the target page name and the previous
 * one, then stores the new page name in currentPageStr and the item in currentMenuItem. Back
 * handling, network tips and the profile-dialog check all read those two fields.
 * MainActivityHelper owns the banner, tips and dialogs, and it is created in initUI, so the
 * subscribers and onStop depend on initUI having run first.
 */
package app.velvoria.hookup.basic.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;
import android.view.View;

import app.velvoria.hookup.basic.R;
import app.velvoria.hookup.basic.main.cache.ProfileCompletionPreferences;
import app.velvoria.hookup.basic.main.utils.MainActivityHelper;
import app.velvoria.hookup.basic.main.widget.LeftMenuView;
import app.velvoria.hookup.lib.analysis.AnalyticsHelper;
import app.velvoria.hookup.lib.app.App;
import app.velvoria.hookup.lib.app.BaseFragment;
import app.velvoria.hookup.lib.baseenum.MainMenuItemEnum;
import app.velvoria.hookup.lib.bean.profile.UserBean;
import app.velvoria.hookup.lib.bean.profile.UserProfileBean;
import app.velvoria.hookup.lib.config.ActivityIntentConfig;
import app.velvoria.hookup.lib.config.FragmentPageConfig;
import app.velvoria.hookup.lib.config.IntentExtraDataKeyConfig;
import app.velvoria.hookup.lib.event.AgreementEvent;
import app.velvoria.hookup.lib.event.ApprovalEvent;
import app.velvoria.hookup.lib.event.ImageUploadFailedEvent;
import app.velvoria.hookup.lib.event.MainMenuItemClickEvent;
import app.velvoria.hookup.lib.event.NetworkChangeEvent;
import app.velvoria.hookup.lib.event.ShowOrHideBannerEvent;
import app.velvoria.hookup.lib.event.UserGoldServiceEvent;
import app.velvoria.hookup.lib.event.UserSuspendedEvent;
import app.velvoria.hookup.lib.utils.ViewUtils;
import app.velvoria.hookup.lib.viewinject.annotation.BindLayoutById;
import app.velvoria.hookup.lib.widget.SimpleImageBanner;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@BindLayoutById(layoutId = "activity_main_aries")
public class MainActivity extends MainBaseActivity implements FragmentPageConfig, ActivityIntentConfig, IntentExtraDataKeyConfig {


    /**
     * The fragment returned by the most recent gotoPage; onBackPressed asks it whether the
     * activity may handle back.
     */
    private Fragment currPage;

    /**
     * Snapshot of the suspension state, refreshed only by onUserSuspendedEvent.
     */
    private boolean isUserSuspended;

    private MainActivityHelper mMainActivityHelper;

    @Override
    protected void setContentBefore() {
        isUserSuspended = MainActivityHelper.isUserSuspended();
    }

    @Override
    protected void initTopBar() {
        // Called again from onResume, so every return to this activity clears the navigation icon
        // and title.
        mToolbar.setNavigationIcon(null);
        mToolbar.setTitle("");
    }

    @Override
    protected void initUI() {
        super.initUI();
        // Created before initBanner and before any subscriber or onStop calls into it.
        mMainActivityHelper = new MainActivityHelper(getWindowManager(), mActivity, mToolbar, mLeftMenuView);


        mMainActivityHelper.initBanner();
        mMainActivityHelper.setListener(new MainActivityHelper.OnBannerClickListener() {
            @Override
            public void onBannerClick(SimpleImageBanner.BannerBean item) {
                // Type 0 opens Let's meet as a new task, and type 1 depends on the is_friend
                // resource. Types 2 and 3 go to Connection, and other types are ignored. For
                // example, type 3 sets CONNECTION and routes through the menu handler, so the
                // suspension check and the menu focus both apply.
                switch (item.getType()) {
                    case 0:
                        // 跳到 Let's meet
                        openPage("LetsmeetMatch", Intent.FLAG_ACTIVITY_NEW_TASK);
                        break;
                    case 1:
                        if (ViewUtils.getBoolean(R.bool.is_friend)) {
                            //跳到fav
                            openPage("Fav");
                        } else {
                            // 跳到 Connection
                            currentMenuItem = MainMenuItemEnum.CONNECTION;
                            // Going through the menu handler rather than gotoPage keeps focus, the
                            // suspension check and currentPageStr in step.
                            onLeftMenuItemClickEvent(new MainMenuItemClickEvent(currentMenuItem));
                        }
                        break;
                    case 2:
                    case 3:
                        // 跳到 Connection
                        currentMenuItem = MainMenuItemEnum.CONNECTION;
                        onLeftMenuItemClickEvent(new MainMenuItemClickEvent(currentMenuItem));

                        break;
                    default:
                        break;
                }
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        initTopBar();

        // Replaced on every resume. It shows the complete-profile dialog only when all three hold:
        // the current item is MATCH, the user has agreed to the terms, and the preference says the
        // dialog should show. store runs before the dialog opens.
        mRequestProfileSuccessCallback = new RequestProfileSuccessCallback() {
            @Override
            public void requestProfileSuccess(UserProfileBean userProfileBean) {
                if (currentMenuItem == MainMenuItemEnum.MATCH && getSignedInUser().isAgreeServiceAndPrivacy() && ProfileCompletionPreferences.shouldShow(MainActivity.this)) {
                    ProfileCompletionPreferences.store(mContext);
                    mMainActivityHelper.showCompleteProfileDialog(userProfileBean);
                }
            }
        };
    }

    @Subscribe
    public void onUserGoldServiceEvent(UserGoldServiceEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAgreementEvent(AgreementEvent event) {
        // The flag saved here is the one the profile callback in onResume reads.
        getSignedInUser().setAgreeServiceAndPrivacy(event.isAgreed);
        saveUser();
    }

    /**
     * 初始化设置左侧菜单的焦点
     */
    @Override
    protected void setLeftMenuFocus() {
        //默认第一个获取焦点
        currentMenuItem = MainMenuItemEnum.MATCH;
        // Items are initialised with MATCH in focus before the view is added to its frame.
        mLeftMenuView.initItems(currentMenuItem);
        flLeftMenuFrame.addView(mLeftMenuView);
    }

    /**
     * 点击了左侧菜单栏的某一项  currentMenuItem
     */
    @Override
    @Subscribe
    public void onLeftMenuItemClickEvent(MainMenuItemClickEvent event) {

        // NONE and GO_TOP return before any toolbar or focus change, so the current page stays as
        // it is.
        if (event.menuItem == MainMenuItemEnum.NONE || event.menuItem == MainMenuItemEnum.GO_TOP) return;

        // Every other item hides the toolbar's left image and text before routing.
        setLeftImgVisible(View.GONE);
        setLeftTextVisible(View.GONE);

        if (event != null && event.menuItem != null) {
            mLeftMenuView.setItemFocus(event.menuItem);

            UserBean userBean = App.getSignedInUser();

            if (userBean != null) {
                // While suspended, any item except the two profile items is recorded and then
                // replaced by the suspension page. For example, MESSAGE shows "UserSuspended"
                // while currentMenuItem becomes MESSAGE.
                if (isUserSuspended && event.menuItem != MainMenuItemEnum.PROFILE && event.menuItem != MainMenuItemEnum.PROFILE_WITH_SCROLL) {
                    //如果被暂停了 不能跳到别的地方
                    currentMenuItem = event.menuItem;
                    openSuspendPage();
                    return;
                }
            }

            // Each case passes the previous currentPageStr to gotoPage and then stores the new
            // name. The two reset items reach the same pages as MATCH and MESSAGE.
            switch (event.menuItem) {
                case MATCH:
                case MATCH_RESET:
                    //The "match" page
                    currPage = gotoPage(R.id.flContentFrame, "Browse", currentPageStr);
                    currentPageStr = "Browse";
                    break;
                case LET_MEET:
                    //The "Let's meet" page
                    currPage = gotoPage(R.id.flContentFrame, "LetsMeet", currentPageStr);
                    currentPageStr = "LetsMeet";
                    break;
                case ACTIVITY:
                    //The "Moment" page
                    currPage = gotoPage(R.id.flContentFrame, "Moments", currentPageStr);
                    currentPageStr = "Moments";
                    break;
                case MESSAGE:
                    //The "Chats" page
                    currPage = gotoPage(R.id.flContentFrame, "Message", currentPageStr);
                    currentPageStr = "Message";
                    break;
                case MESSAGE_RESET:
                    currPage = gotoPage(R.id.flContentFrame, "Message", currentPageStr);
                    currentPageStr = "Message";
                    break;
                case CONNECTION:
                    currPage = gotoPage(R.id.flContentFrame, "Connection", currentPageStr);
                    currentPageStr = "Connection";
                    break;
                case PROFILE:
                    //The "profile" page
                    currPage = gotoPage(R.id.flContentFrame, "MyProfile", currentPageStr);
                    currentPageStr = "MyProfile";
                    break;
                case PROFILE_WITH_SCROLL:
                    //打开个人资料页并让其滚动
                    Bundle bundle = new Bundle();
                    // This flag travels with MyProfile through gotoPage; the plain PROFILE case
                    // sends no bundle.
                    bundle.putBoolean("EXTRA_MY_PROFILE_NEED_SCROLL", true);
                    currPage = gotoPage(R.id.flContentFrame, "MyProfile", currentPageStr, bundle);
                    currentPageStr = "MyProfile";
                    break;
            }
            // The switch has no default. An item with no case changes no page but is still
            // recorded here.
            currentMenuItem = event.menuItem; //记录当前点击了哪一个
        }
    }


    private void openSuspendPage() {
        // Uses the same show-then-record pattern, so a later allowed click switches away from the
        // suspension page.
        currPage = gotoPage(R.id.flContentFrame, "UserSuspended", currentPageStr);
        currentPageStr = "UserSuspended";
    }

    @Override
    protected void createLeftMenu() {
        mLeftMenuView = new LeftMenuView(this, 2);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true on both branches, so the superclass never sees the home button.
        if (item.getItemId() == android.R.id.home) {
            // On the profile page, the button clears its icon and replays the current menu item to
            // restore that page. Anywhere else it logs an upgrade event and opens Upgrade with
            // that event name as its source.
            if (currentPageStr.equals("UserProfileFragment")) {
                mToolbar.setNavigationIcon(null);  //如果点的是返回  将 tab 的图标响应的 focus 中
                onLeftMenuItemClickEvent(new MainMenuItemClickEvent(currentMenuItem));
            } else {
                AnalyticsHelper.logEvent("EVENT_UPGRADE_MAIN_ACTIVITY_LEFT_TOP_UPGRADE");
                Bundle bundle = new Bundle();
                bundle.putString("masonPayItFrom", "EVENT_UPGRADE_MAIN_ACTIVITY_LEFT_TOP_UPGRADE");
                openPage("Upgrade", bundle);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request code 1 shows the tips whatever the resultCode is.
        if (requestCode == 1) {
            mMainActivityHelper.showTips();
        }
    }


    /**
     * 当前页面可以拦截返回键，拦截时不退出
     */
    @Override
    public void onBackPressed() {
        // back() returning false means the fragment used the press and the activity stays open. A
        // null page or any other fragment type falls through to the default handling.
        if (currPage != null && currPage instanceof BaseFragment) {
            BaseFragment baseFragment = (BaseFragment) currPage;
            if (!baseFragment.back()) {
                return;
            }
        }
        super.onBackPressed();
    }

    /**
     * 检查网络状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void checkNetState(NetworkChangeEvent event) {
        // Only a lost connection triggers the tip, and not while on the Chatroom or Message pages.
        // Events reporting the network as available do nothing.
        if (!event.networkAvailable) {
            if (!currentPageStr.equals("Chatroom") && !currentPageStr.equals("Message")) {
                mMainActivityHelper.showNetWorkTip();
            }
        }
    }

    /**
     * 控制通知栏显示与隐藏
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showOrHideBanner(ShowOrHideBannerEvent showOrHideBannerEvent) {
        // The helper decides what to do with the event's show or hide request.
        mMainActivityHelper.showOrHideBanner(showOrHideBannerEvent);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addWaitForApprovalWindow(ApprovalEvent event) {
        // The helper builds the waiting-for-approval window from the event.
        mMainActivityHelper.addWaitForApprovalWindow(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserSuspendedEvent(UserSuspendedEvent event) {
        // The flag is refreshed on every event, but only a userSuspended value of 1 opens the
        // suspension page now. Other values only update the flag, which the next menu click
        // checks.
        isUserSuspended = MainActivityHelper.isUserSuspended();
        if (event.userSuspended == 1) {
            openSuspendPage();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void imageUploadFailedEvent(ImageUploadFailedEvent event) {
        // Tests the static PHTOT_FROM field of the event class rather than this event instance,
        // and shows the failure message unless that field is 1.
        if (ImageUploadFailedEvent.PHTOT_FROM != 1) {
            mMainActivityHelper.showUploadFailed();
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        // The banner and tips are dismissed whenever the activity stops, and the next resume does
        // not rebuild them.
        mMainActivityHelper.dismissBanner();
        mMainActivityHelper.dismissTips();

    }
}
