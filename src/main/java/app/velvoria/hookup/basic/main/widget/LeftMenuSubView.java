/*
 * Builds the secondary side menu from an inflated layout and turns taps on its rows into menu-item
 * events posted on the event bus. The header shows the signed-in user's name, avatar, summary line
 * and an upgrade link; initUI fills it, and each onStateChanged call fills it again. Bus events
 * about notices, moments and avatars keep the badges and the avatar current. showNotice also
 * reports a combined count to an optional listener. The inherited notice counters are refreshed by
 * getNewNoticeNum before any badge reads them.
 */
package app.velvoria.hookup.basic.main.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.velvoria.hookup.basic.R;
import app.velvoria.hookup.lib.app.App;
import app.velvoria.hookup.lib.baseenum.MainMenuItemEnum;
import app.velvoria.hookup.lib.bean.profile.UserBean;
import app.velvoria.hookup.lib.event.AvatarUpdatedEvent;
import app.velvoria.hookup.lib.event.MainMenuItemClickEvent;
import app.velvoria.hookup.lib.event.MomentNotificationsUpdatedEvent;
import app.velvoria.hookup.lib.event.NoticeEvent;
import app.velvoria.hookup.lib.manager.PhotoLoader;
import app.velvoria.hookup.lib.sharedpreference.LockSharedpreferences;
import app.velvoria.hookup.lib.utils.CustomAlertDialogUtil;
import app.velvoria.hookup.lib.utils.EventUtils;
import app.velvoria.hookup.lib.utils.StringUtils;
import app.velvoria.hookup.lib.utils.ViewUtils;
import app.velvoria.hookup.lib.widget.BadgeView;
import app.velvoria.hookup.lib.viewinject.annotation.BindViewById;
import app.velvoria.hookup.lib.viewinject.annotation.OnClickEvent;
import app.velvoria.hookup.lib.viewinject.utils.MasonViewUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LeftMenuSubView extends MenuView {

    /**
     * Last item chosen from this menu. onItemClick sets it back to null after posting, while
     * onHeadItemClick leaves PROFILE or UPGRADE in it.
     */
    public MainMenuItemEnum currentItem = MainMenuItemEnum.BLOG;

    @BindViewById
    private SimpleDraweeView sdvProfile;
    @BindViewById
    private TextView tvUpgrade;
    @BindViewById
    private ImageView ivFaves;
    @BindViewById
    private TextView tvUserName;
    @BindViewById
    private ImageView ivVisitors;
    @BindViewById
    private TextView tvGold;
    @BindViewById
    private TextView tvSubtitleInfo;
    @BindViewById
    private TextView tvSubtitle;
    /**
     * Optional receiver for the summed badge count. recycle clears it, so the menu keeps no
     * reference to it after teardown.
     */
    private OnNoticeCountChangedListener mListener;

    public LeftMenuSubView(Context context) {
        super(context);
    }

    public void setListener(OnNoticeCountChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void setContextView() {
        setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        LayoutInflater.from(mContext).inflate(R.layout.layout_left_menu_sub, this);
        // Runs after inflation so the annotated fields and click handlers can be bound to views of
        // the inflated layout.
        MasonViewUtils.getInstance(mContext).inject(this, this);
    }

    @Override
    protected void initUI() {
        initHeadLayout();
        onStateChanged();
    }

    @Override
    public void onStateChanged() {
        // The subtitle row is visible only while the hide-to-all lock preference is on. Tapping it
        // opens a dialog instead of navigating.
        if (LockSharedpreferences.getHideToAll(mContext)) {
            tvSubtitle.setVisibility(View.VISIBLE);
        } else {
            tvSubtitle.setVisibility(View.GONE);
        }
        initHeadLayout();
    }

    private void initHeadLayout() {
        // Does nothing while App.getSignedInUser() is null.
        if (App.getSignedInUser() != null) {
            UserBean myInfo = App.getSignedInUser();
            if (tvUserName != null) {
                tvUserName.setText(myInfo.getUsername());
            }

            // Non-gold users see the upgrade link, but a false left_menu_has_gold_item further
            // down hides it anyway, so that resource flag wins.
            if (myInfo.isGolden()) {
                tvUpgrade.setVisibility(View.GONE);
            } else {
                tvUpgrade.setVisibility(View.VISIBLE);
            }

            if (tvSubtitleInfo != null) {
                tvSubtitleInfo.setText(StringUtils.getMyBaseInfoString());
            }

            if (sdvProfile != null) {
                PhotoLoader.setMyAvatar(sdvProfile);
                if (tvUpgrade != null) {
                    if (!ViewUtils.getBoolean(R.bool.left_menu_has_gold_item)) {
                        tvUpgrade.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    @OnClickEvent(ids = {
            "flHeadLayout", "sdvProfile", "tvUserName", "tvUpgrade"
    })
    public void onHeadItemClick(View view) {
        // Rapid repeat taps rejected by isFastClick are dropped, and currentItem is left as it
        // was.
        if (!ViewUtils.isFastClick()) {
            int Id = view.getId();
            if (Id == R.id.flHeadLayout || Id == R.id.sdvProfile
                    || Id == R.id.tvUserName) {
                currentItem = MainMenuItemEnum.PROFILE;
            } else if (Id == R.id.tvUpgrade) {
                currentItem = MainMenuItemEnum.UPGRADE;
            }

            // Each of the four bound ids sets an item, so an event is posted for each accepted
            // tap. Unlike onItemClick, currentItem is not reset afterwards.
            if (currentItem != null) {
                MainMenuItemClickEvent event = new MainMenuItemClickEvent(currentItem);
                // Both handlers in this menu tag their events with direction 2. LeftMenuView posts
                // its events without setting a direction.
                event.setDirection(2);
                EventUtils.post(event);
            }
        }
    }

    @OnClickEvent(ids = {
            "lnlQuiz", "lnlCelebrityInterviews", "lnlCertifiedMillionaires",
            "lnlStories", "lnlVisitors", "lnlFaves", "lnlSettings", "tvSubtitle",
            "lnlLiveSupport"
    })
    public void onItemClick(View view) {
        if (!ViewUtils.isFastClick()) {
            int Id = view.getId();
            if (Id == R.id.lnlQuiz) {
                currentItem = MainMenuItemEnum.QUIZ;
            } else if (Id == R.id.lnlCelebrityInterviews) {
                currentItem = MainMenuItemEnum.CELEBRITY_INTERVIEWS;
            } else if (Id == R.id.lnlCertifiedMillionaires) {
                currentItem = MainMenuItemEnum.CERTIFIED_MILLIONAIRES;
            } else if (Id == R.id.lnlStories) {
                currentItem = MainMenuItemEnum.STORIES;
            } else if (Id == R.id.lnlVisitors) {
                currentItem = MainMenuItemEnum.CONNECTION_VISITORS;
            } else if (Id == R.id.lnlFaves) {
                currentItem = MainMenuItemEnum.CONNECTION_FAVES;
            } else if (Id == R.id.lnlSettings) {
                currentItem = MainMenuItemEnum.SETTING;
            } else if (Id == R.id.tvSubtitle) {
                // Null here means the block below posts nothing. The dialog is shown with
                // R.string.open_profile_to_use_feature as its message.
                currentItem = null;
                CustomAlertDialogUtil.getOpenProfileDialog(mContext, new Runnable() {
                    @Override
                    public void run() {

                    }
                }).setMsg(ViewUtils.getString(R.string.open_profile_to_use_feature)).show();

            } else if (Id == R.id.lnlLiveSupport) {
                currentItem = MainMenuItemEnum.LIVE_SUPPORT;
            }

            if (currentItem != null) {
                MainMenuItemClickEvent event = new MainMenuItemClickEvent(currentItem);
                event.setDirection(2);
                EventUtils.post(event);
                // Reset after posting, so between taps currentItem is null rather than the last
                // item.
                currentItem = null;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showOrHideRedPoint(NoticeEvent event) {
        showNotice();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMomentNotificationsUpdatedEvent(MomentNotificationsUpdatedEvent event) {
        showNotice();
    }

    private void showNotice() {
        // Refreshes the inherited counters first, because the badges below read them.
        getNewNoticeNum();
        if (sdvProfile != null) {
            showRedPoint(sdvProfile, mPrivateRequestNum, BadgeView.POSITION_TOP_RIGHT);
        }
        if (ivVisitors != null) {
            showRedPoint(ivVisitors, viewedNum, BadgeView.POSITION_BOTTOM_RIGHT);
        }

        if (ivFaves != null) {
            showRedPoint(ivFaves, interestedNum, BadgeView.POSITION_BOTTOM_RIGHT);
        }

        // The total adds profileNoticeNum, not the mPrivateRequestNum shown on the avatar badge.
        // For example, profileNoticeNum 1, viewedNum 2 and interestedNum 3 report 6.
        if (mListener != null) {
            mListener.onNoticeCountChanged(profileNoticeNum + viewedNum + interestedNum);
        }
    }

    @Subscribe
    public void onAvatarUpdated(AvatarUpdatedEvent event) {
        if (sdvProfile != null) {
            PhotoLoader.setMyAvatar(sdvProfile);
        }
    }

    @Override
    public void recycle() {
        super.recycle();
        mListener = null;
    }

    /**
     * Implemented by the owner of this menu to receive the summed badge count from showNotice.
     */
    public interface OnNoticeCountChangedListener {
        public void onNoticeCountChanged(int count);
    }
}
