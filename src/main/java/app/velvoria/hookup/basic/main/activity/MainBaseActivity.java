package app.velvoria.hookup.basic.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.FrameLayout;

import app.velvoria.hookup.basic.main.utils.MainActivityHelper;
import app.velvoria.hookup.basic.main.widget.LeftMenuView;
import app.velvoria.hookup.lib.app.App;
import app.velvoria.hookup.lib.app.ToolbarActivity;
import app.velvoria.hookup.lib.baseenum.MainMenuItemEnum;
import app.velvoria.hookup.lib.bean.BaseBean;
import app.velvoria.hookup.lib.bean.NoticeBean;
import app.velvoria.hookup.lib.bean.profile.UserBean;
import app.velvoria.hookup.lib.bean.profile.UserProfileBean;
import app.velvoria.hookup.lib.corepage.CorePageManager;
import app.velvoria.hookup.lib.event.AvatarUpdatedEvent;
import app.velvoria.hookup.lib.event.MainMenuItemClickEvent;
import app.velvoria.hookup.lib.event.NoticeEvent;
import app.velvoria.hookup.lib.event.UserGoldServiceEvent;
import app.velvoria.hookup.lib.event.UserSuspendedEvent;
import app.velvoria.hookup.lib.http.CustomCallBack;
import app.velvoria.hookup.lib.http.RestClient;
import app.velvoria.hookup.lib.utils.EventUtils;
import app.velvoria.hookup.lib.viewinject.annotation.BindViewById;

import retrofit2.Call;

/**
 * The frame of the main screen: the menu (tab bar) in flLeftMenuFrame, the pages of the menu
 * items as fragments, each added once and then shown or hidden by its page name, and the data
 * the menu shows (unread counts, the user's own profile), fetched on every resume.
 * <p>
 * The screen opens at the item of the extra "extra_taeget_menu_item" (MATCH without one). A
 * notification's "bundle_extra" with a "sender" opens the chat with that member over it.
 */
public abstract class MainBaseActivity extends ToolbarActivity {
    protected LeftMenuView mLeftMenuView;
    protected MainMenuItemEnum currentMenuItem = MainMenuItemEnum.MATCH;
    /** The page name of the fragment on screen; "" before the first one. */
    protected String currentPageStr = "";
    @BindViewById
    protected FrameLayout flLeftMenuFrame;
    protected RequestProfileSuccessCallback mRequestProfileSuccessCallback;

    private Call<UserProfileBean> profileCall;
    private Call<NoticeBean> noticeCall;

    @Override
    protected void initUI() {
        createLeftMenu();
        setLeftMenuFocus();
        EventUtils.registerEventBus(this);
        openTarget(getIntent(), MainMenuItemEnum.MATCH);
        if (getIntent().getBooleanExtra("EXTRA_NEED_SHOW_FEATURED_CONTENT", false)) {
            openPage("FeaturedContent");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        openTarget(intent, null);
    }

    /**
     * Opens the menu item the intent asks for (or defaultItem), then the chat of a notification.
     */
    private void openTarget(Intent intent, MainMenuItemEnum defaultItem) {
        MainMenuItemEnum item = (MainMenuItemEnum) intent.getSerializableExtra("extra_taeget_menu_item");
        Bundle push = intent.getBundleExtra("bundle_extra");
        int sender = push == null ? 0 : push.getInt("sender");
        if (item == null) {
            item = sender != 0 ? MainMenuItemEnum.MESSAGE : defaultItem;
        }
        if (item != null) {
            onLeftMenuItemClickEvent(new MainMenuItemClickEvent(item));
        }
        if (sender != 0) {
            Bundle chat = new Bundle();
            chat.putInt("messageUserID", sender);
            chat.putString("extra_open_from", "notification");
            openPage("Chat", chat);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        requestNoticeCount();
        requestMyProfile();
    }

    protected abstract void createLeftMenu();

    protected abstract void setLeftMenuFocus();

    public abstract void onLeftMenuItemClickEvent(MainMenuItemClickEvent event);

    protected Fragment gotoPage(int containerId, String pageName, String currentPageName) {
        return gotoPage(containerId, pageName, currentPageName, null);
    }

    /**
     * Shows the fragment of pageName in containerId and hides the one of currentPageName. A page
     * is made once (with args) and kept; a page whose class is not in the app shows nothing and
     * gives null.
     */
    protected Fragment gotoPage(int containerId, String pageName, String currentPageName, Bundle args) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment target = manager.findFragmentByTag(pageName);
        Fragment current = TextUtils.isEmpty(currentPageName) ? null : manager.findFragmentByTag(currentPageName);
        if (current != null && current != target) {
            transaction.hide(current);
        }
        if (target != null) {
            transaction.show(target);
        } else {
            Class<?> page = CorePageManager.getInstance().getFragmentByName(pageName);
            if (page != null) {
                target = Fragment.instantiate(this, page.getName(), args);
                transaction.add(containerId, target, pageName);
            }
        }
        transaction.commitAllowingStateLoss();
        return target;
    }

    /** The unread counts for the menu badges: stored in App, announced by a NoticeEvent. */
    private void requestNoticeCount() {
        if (getSignedInUser() == null) {
            return;
        }
        noticeCall = RestClient.getNoticeCount();
        noticeCall.enqueue(new CustomCallBack<NoticeBean>() {
            @Override
            public void onSuccess(Call<NoticeBean> call, NoticeBean response) {
                // unread chat messages are counted in the app's store, not by the server
                response.message_count = App.getInstance().cache_noticeBean.message_count;
                App.getInstance().cache_noticeBean = response;
                EventUtils.post(new NoticeEvent());
            }

            @Override
            public void onError(BaseBean errorBean) {
            }
        });
    }

    /**
     * The user's own profile: it becomes the stored user's complete_profile_info, with the gold
     * state and the suspension it carries; the avatar, gold and (when it changed) suspension
     * events follow, then mRequestProfileSuccessCallback.
     */
    private void requestMyProfile() {
        if (getSignedInUser() == null) {
            return;
        }
        profileCall = RestClient.getUserProfile(getSignedInUser().getUsr_id());
        profileCall.enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean profile) {
                UserBean me = getSignedInUser();
                if (me == null || isFinished()) {
                    return;
                }
                boolean wasSuspended = MainActivityHelper.isUserSuspended();
                if (profile.getStatus() != null && !TextUtils.isEmpty(profile.getStatus().getIsGuest())) {
                    me.setIsGuest(Integer.parseInt(profile.getStatus().getIsGuest()));
                }
                me.setUser_suspended(profile.getUser_suspended());
                me.setComplete_profile_info(profile);
                App.saveUser();
                EventUtils.post(new AvatarUpdatedEvent(false));
                EventUtils.post(new UserGoldServiceEvent(me.isGolden()));
                if (wasSuspended != MainActivityHelper.isUserSuspended()) {
                    EventUtils.post(new UserSuspendedEvent(profile.getUser_suspended()));
                }
                if (mRequestProfileSuccessCallback != null) {
                    mRequestProfileSuccessCallback.requestProfileSuccess(profile);
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        EventUtils.unregisterEventBus(this);
        if (mLeftMenuView != null) {
            mLeftMenuView.recycle();
        }
        if (profileCall != null) {
            profileCall.cancel();
        }
        if (noticeCall != null) {
            noticeCall.cancel();
        }
        super.onDestroy();
    }

    /** Hears the user's own profile each time it arrives. */
    public interface RequestProfileSuccessCallback {
        void requestProfileSuccess(UserProfileBean userProfileBean);
    }
}
