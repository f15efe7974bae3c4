/*
 * Builds the main side menu: a header with the signed-in user's name, avatar and gold status, plus
 * rows such as match, activity, messages, connections, profile, blog, chat room and spark. Each
 * row forwards its touches to one shared GestureDetector. A confirmed single tap is mapped back to
 * a row by testing the raw screen point against each row's screen bounds, then posted as a
 * MainMenuItemClickEvent. initItems hides rows according to resource flags and marks the current
 * item through setItemFocus, which tracks the selected row in choosedItem. Bus events update gold
 * status, the avatar and the badges.
 */
package app.velvoria.hookup.basic.main.widget;

import android.content.Context;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.velvoria.hookup.basic.R;
import app.velvoria.hookup.lib.app.App;
import app.velvoria.hookup.lib.baseenum.MainMenuItemEnum;
import app.velvoria.hookup.lib.event.AvatarUpdatedEvent;
import app.velvoria.hookup.lib.event.MainMenuItemClickEvent;
import app.velvoria.hookup.lib.event.MessageAllUnReadCountEvent;
import app.velvoria.hookup.lib.event.MomentNotificationsUpdatedEvent;
import app.velvoria.hookup.lib.event.NoticeEvent;
import app.velvoria.hookup.lib.event.UserGoldServiceEvent;
import app.velvoria.hookup.lib.manager.PhotoLoader;
import app.velvoria.hookup.lib.utils.EventUtils;
import app.velvoria.hookup.lib.utils.ViewUtils;
import app.velvoria.hookup.lib.viewinject.annotation.BindViewById;
import app.velvoria.hookup.lib.viewinject.annotation.OnClickEvent;
import app.velvoria.hookup.lib.viewinject.utils.MasonViewUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LeftMenuView extends MenuView implements View.OnTouchListener {

    /**
     * Item the menu was last initialised with, or that the header last posted. It starts at MATCH.
     */
    public MainMenuItemEnum currentItem = MainMenuItemEnum.MATCH;

    @BindViewById
    private LinearLayout rlHeader;
    @BindViewById
    private LinearLayout lnlBlog;
    @BindViewById
    private View rlMatch;
    @BindViewById
    private View rlActivity;
    @BindViewById
    private View rlMessage;
    @BindViewById
    private View rlConnection;
    @BindViewById
    private View rlProfile;
    @BindViewById
    private View rlBlog;
    @BindViewById
    private View rlPublishBlog;
    @BindViewById
    private View ivSetting;
    @BindViewById
    private TextView tvLetsMeet;
    @BindViewById
    private TextView tvMatch;
    @BindViewById
    private TextView tvActivity;
    @BindViewById
    private TextView tvConnection;
    @BindViewById
    private TextView tvMessage;
    @BindViewById
    private TextView tvProfile;
    @BindViewById
    private TextView tvBlog;
    @BindViewById
    private TextView tvUserName;
    @BindViewById
    private ImageView ivLevel;
    @BindViewById
    private TextView tvUpgrade;
    @BindViewById
    private SimpleDraweeView sdvProfile;
    @BindViewById
    private SimpleDraweeView ivHeaderImg;
    @BindViewById
    private ImageView ivActivity;
    @BindViewById
    private ImageView ivMatch;
    @BindViewById
    private ImageView ivMessage;
    @BindViewById
    private ImageView ivConnection;
    @BindViewById
    private ImageView ivBlog;


    @BindViewById
    private View rlSpark;
    @BindViewById
    private TextView tvChatroom;
    @BindViewById
    private View rlChatroom;
    @BindViewById
    private ImageView ivChatroom;
    @BindViewById
    private ImageView ivSpark;

    @BindViewById
    FrameLayout rlcProfile;

    /**
     * Shared by every row's touch listener. It is created in singleAndDoubleClick, so onTouch
     * depends on initUI having run.
     */
    private GestureDetector mGestureDetector;

    /**
     * Row-availability flags read from resources in initItems. Until then they are all true, so a
     * showNotice call before initItems puts the moment badge on ivBlog when redPointPos is 2.
     */
    private boolean hasChartRoom = true;
    private boolean hasBlog = true;
    private boolean hasBrowse = true;
    private boolean hasConnections = true;

    /**
     * Row view currently shown as selected. setItemFocus clears and replaces it, and items that
     * name no row select it again.
     */
    private View choosedItem;

    public LeftMenuView(Context context) {
        super(context);
    }

    public LeftMenuView(Context context, int showRedPoint) {
        super(context, showRedPoint);
    }

    @Override
    protected void setContextView() {
        setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        LayoutInflater.from(mContext).inflate(R.layout.custm_left_menu, this);
        MasonViewUtils.getInstance(mContext).inject(this, this);
    }

    @Override
    protected void initUI() {
        // The header is filled only if the layout has rlHeader, because initUserInfo does not
        // check its own views for null.
        if (rlHeader != null) {
            initUserInfo();
        }
        if (sdvProfile != null) {
            PhotoLoader.setMyAvatar(sdvProfile);
        }
        singleAndDoubleClick();
    }

    private void singleAndDoubleClick() {
        SimpleGestureListener sgl = new SimpleGestureListener();
        mGestureDetector = new GestureDetector(mContext, sgl);
        mGestureDetector.setOnDoubleTapListener(sgl);

        if (rlProfile != null) {
            // Rows get a touch listener rather than a click listener. All of them feed the same
            // detector, and the row is worked out later from coordinates.
            rlProfile.setOnTouchListener(this);
        }
        if (rlMatch != null) {
            rlMatch.setOnTouchListener(this);
        }
        if (rlActivity != null) {
            rlActivity.setOnTouchListener(this);
        }
        if (rlConnection != null) {
            rlConnection.setOnTouchListener(this);
        }
        if (rlMessage != null) {
            rlMessage.setOnTouchListener(this);
        }
        if (rlBlog != null) {
            rlBlog.setOnTouchListener(this);
        }
        if (tvLetsMeet != null) {
            tvLetsMeet.setOnTouchListener(this);
        }
        if (rlPublishBlog != null) {
            rlPublishBlog.setOnTouchListener(this);
        }
        if (ivSetting != null) {
            ivSetting.setOnTouchListener(this);
        }
        if (rlChatroom != null) {
            rlChatroom.setOnTouchListener(this);
        }

        if (rlSpark != null) {
            rlSpark.setOnTouchListener(this);
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every event of the gesture goes through the detector, which decides between a single tap
        // and a double tap.
        return mGestureDetector.onTouchEvent(event);
    }

    private class SimpleGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // Consuming the down event makes onTouch report it as handled, so the row keeps
            // receiving the rest of the gesture and the detector can track taps and double taps.
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent ev) {
            int x = (int) ev.getRawX();
            int y = (int) ev.getRawY();
            return getCurrentItem(x, y);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            int x = (int) e.getRawX();
            int y = (int) e.getRawY();
            // A double tap on the profile row posts GO_TOP. Anywhere else it posts NONE rather
            // than a row item.
            if (isTouchPointInView(rlProfile, x, y)) {
                EventUtils.post(new MainMenuItemClickEvent(MainMenuItemEnum.GO_TOP));
            } else {
                EventUtils.post(new MainMenuItemClickEvent(MainMenuItemEnum.NONE));
            }
            return true;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return true;
        }
    }

    /**
     * Rows are tested in the fixed order below and the first hit wins. A point inside no row, or
     * rows missing from the layout, leave the MATCH default, so every confirmed tap posts some
     * item. Badges are refreshed afterwards, and the result is always true.
     */
    private boolean getCurrentItem(int x, int y) {
        MainMenuItemEnum tempItem = MainMenuItemEnum.MATCH;
        if (isTouchPointInView(rlMatch, x, y)) {
            tempItem = MainMenuItemEnum.MATCH;
        } else if (isTouchPointInView(rlActivity, x, y)) {
            tempItem = MainMenuItemEnum.ACTIVITY;
        } else if (isTouchPointInView(rlMessage, x, y)) {
            tempItem = MainMenuItemEnum.MESSAGE;
        } else if (isTouchPointInView(rlConnection, x, y)) {
            tempItem = MainMenuItemEnum.CONNECTION;
        } else if (isTouchPointInView(rlProfile, x, y)) {
            tempItem = MainMenuItemEnum.PROFILE;
        } else if (isTouchPointInView(rlBlog, x, y)) {
            tempItem = MainMenuItemEnum.BLOG;
        } else if (isTouchPointInView(rlPublishBlog, x, y)) {
            tempItem = MainMenuItemEnum.BLOG_PUBLISH;
        } else if (isTouchPointInView(ivSetting, x, y)) {
            tempItem = MainMenuItemEnum.SETTING;
        } else if (isTouchPointInView(rlChatroom, x, y)) {
            tempItem = MainMenuItemEnum.CHAT_ROOM;
        } else if (isTouchPointInView(rlSpark, x, y)) {
            tempItem = MainMenuItemEnum.LET_MEET;
        }

        EventUtils.post(new MainMenuItemClickEvent(tempItem));
        showNotice();
        return true;
    }

    /**
     * Bounds come from getLocationOnScreen plus the measured size, with every edge inclusive.
     * Example: a view at screen (0, 300) measured 400 x 120 spans x 0..400 and y 300..420, so a
     * tap at (400, 420) counts as inside. A view with measured size 0 matches only its corner
     * point.
     */
    private boolean isTouchPointInView(View view, int x, int y) {
        if (view == null) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = left + view.getMeasuredWidth();
        int bottom = top + view.getMeasuredHeight();
        return y >= top && y <= bottom && x >= left && x <= right;
    }

    @Override
    public void onStateChanged() {
    }

    private void showNotice() {
        // The counters come from the base class and are refreshed here before any badge reads
        // them.
        getNewNoticeNum();
        if (rlcProfile != null) {
            showRedPoint(rlcProfile, profileNoticeNum, redPointPos);
        }
        // When redPointPos is 2 the badges go on icon views, otherwise on text labels. With icons,
        // the moment count goes on ivBlog, or on ivActivity when the blog row is disabled. With
        // labels, moments go on tvActivity and blog comments on tvBlog, so blogNewCommentNum
        // appears only in label mode.
        if (redPointPos == 2) {
            if (hasBlog) {
                showRedPoint(ivBlog, momentNewNoticeNum, redPointPos);
            } else {
                showRedPoint(ivActivity, momentNewNoticeNum, redPointPos);
            }

        } else {
            showRedPoint(tvActivity, momentNewNoticeNum, redPointPos);
            showRedPoint(tvBlog, blogNewCommentNum, redPointPos);
        }
        if (redPointPos == 2) {
            showRedPoint(ivConnection, connectionNum, redPointPos);
            showRedPoint(ivMessage, newMessageNum, redPointPos);
        } else {
            showRedPoint(tvConnection, connectionNum, redPointPos);
            showRedPoint(tvMessage, newMessageNum, redPointPos);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyGoldInfo(UserGoldServiceEvent event) {
        // Changes nothing unless both views exist. Gold users see the level icon, all others see
        // the upgrade link.
        if (tvUpgrade != null && ivLevel != null) {
            if (event.isGold) {
                this.tvUpgrade.setVisibility(View.GONE);
                this.ivLevel.setVisibility(View.VISIBLE);
            } else {
                this.tvUpgrade.setVisibility(View.VISIBLE);
                this.ivLevel.setVisibility(View.GONE);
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageAllUnReadCountEvent(MessageAllUnReadCountEvent event) {
        // Uses the event's sum directly and targets the same message view as showNotice. The
        // next showNotice call sets it from newMessageNum again.
        showRedPoint(redPointPos == 2 ? ivMessage : tvMessage, event.getSumCount(), redPointPos);
    }

    @Subscribe
    public void onAvatarUpdated(AvatarUpdatedEvent event) {
        if (sdvProfile != null) {
            PhotoLoader.setMyAvatar(sdvProfile);
        }
    }

    /**
     * Hides rows whose resource flag is false, then replays a click on the current item's label
     * for MATCH, for BLOG, or for LET_MEET only when is_affaird_app is true, and finally marks the
     * selection. Example: with left_menu_has_browse_item false, tvMatch is hidden and never
     * clicked, even when currentMenuItem is MATCH.
     */
    public void initItems(MainMenuItemEnum currentMenuItem) {
        currentItem = currentMenuItem;
        hasConnections = ViewUtils.getBoolean(R.bool.left_menu_has_connections_item);

        if (!hasConnections && tvConnection != null) {
            tvConnection.setVisibility(View.GONE);
        }

        hasChartRoom = ViewUtils.getBoolean(R.bool.left_menu_has_chart_room_item);
        if (!hasChartRoom && tvChatroom != null) {
            tvChatroom.setVisibility(View.GONE);
        }
        hasBlog = ViewUtils.getBoolean(R.bool.left_menu_has_blog_item);
        if (!hasBlog && lnlBlog != null) {
            lnlBlog.setVisibility(View.GONE);
        }

        if (tvActivity != null) {
            // Visibility is set on the label's parent, so the whole row is shown or hidden, not
            // just the text. This value is not kept in a field.
            boolean hasActivity = ViewUtils.getBoolean(R.bool.left_menu_has_acvitiy_item);
            View acvitityParent = (View) tvActivity.getParent();
            acvitityParent.setVisibility(hasActivity ? View.VISIBLE : View.GONE);
        }

        hasBrowse = ViewUtils.getBoolean(R.bool.left_menu_has_browse_item);
        if (!hasBrowse && tvMatch != null) {
            tvMatch.setVisibility(View.GONE);
        } else {
            if (currentItem == MainMenuItemEnum.MATCH && tvMatch != null) {
                tvMatch.performClick();
            }
        }

        if (ViewUtils.getBoolean(R.bool.is_affaird_app) && tvLetsMeet != null) {
            if (currentItem == MainMenuItemEnum.LET_MEET) {
                tvLetsMeet.performClick();
            }
        }
        if (tvBlog != null && currentItem == MainMenuItemEnum.BLOG) {
            tvBlog.performClick();
        }
        setItemFocus(currentMenuItem);
        invalidate();
    }

    private void initUserInfo() {

        if (App.getSignedInUser() != null) {
            tvUserName.setText(App.getSignedInUser().getUsername());
            PhotoLoader.setMyAvatar(ivHeaderImg);
            if (App.getSignedInUser().isGolden()) {
                ivLevel.setVisibility(View.VISIBLE);
                tvUpgrade.setVisibility(View.GONE);
            } else {
                ivLevel.setVisibility(View.GONE);
                tvUpgrade.setVisibility(View.VISIBLE);
            }
            // Checked after the gold test, so a false left_menu_has_gold_item hides both the level
            // icon and the upgrade link for every user.
            if (!(getResources().getBoolean(R.bool.left_menu_has_gold_item))) {
                ivLevel.setVisibility(View.GONE);
                tvUpgrade.setVisibility(View.GONE);
            }
        }
    }

    @OnClickEvent(ids = {
            "rlHeader", "tvUpgrade"
    })
    public void onHeadItemClick(View view) {
        if (!ViewUtils.isFastClick()) {
            int Id = view.getId();
            if (Id == R.id.rlHeader) {
                // The header posts MY_PROFILE, while the sub menu's header posts PROFILE. No
                // direction is set, and currentItem keeps the posted value.
                currentItem = MainMenuItemEnum.MY_PROFILE;
            } else if (Id == R.id.tvUpgrade) {
                currentItem = MainMenuItemEnum.UPGRADE;
            }

            if (currentItem != null) {
                EventUtils.post(new MainMenuItemClickEvent(currentItem));
            }
        }
    }

    /**
     * item must not be null: a null passes the first test, and switching on a null enum throws
     * NullPointerException.
     */
    public void setItemFocus(MainMenuItemEnum item) {
        // items from the sub menu leave the focus unchanged
        if (item == MainMenuItemEnum.QUIZ || item == MainMenuItemEnum.STORIES
                || item == MainMenuItemEnum.CONNECTION_VISITORS
                || item == MainMenuItemEnum.CONNECTION_FAVES
                || item == MainMenuItemEnum.SETTING) {
            return;
        } else {
            // Nothing is cleared until a row has been chosen once. After that, the previous row
            // and each icon view present are deselected.
            if (choosedItem != null) {
                choosedItem.setSelected(false);
                if (ivActivity != null) {
                    this.ivActivity.setSelected(false);
                }

                if (this.ivConnection != null) {
                    this.ivConnection.setSelected(false);
                }

                if (this.ivMatch != null) {
                    this.ivMatch.setSelected(false);
                }

                if (this.ivMessage != null) {
                    this.ivMessage.setSelected(false);
                }

                if (this.ivChatroom != null) {
                    this.ivChatroom.setSelected(false);
                }

                if (this.sdvProfile != null) {
                    this.sdvProfile.setSelected(false);
                }

                if (this.ivBlog != null) {
                    this.ivBlog.setSelected(false);
                }
                if (this.ivSpark != null) {
                    this.ivSpark.setSelected(false);
                }
            }
        }

        // Rows are selected and recorded in choosedItem. LET_MEET_MATCH and any item without its
        // own case select the previous row again, so the highlight stays in place while its icon
        // stays cleared.
        switch (item) {
            case PROFILE:
            case PROFILE_WITH_SCROLL:
                if (rlProfile != null) {
                    rlProfile.setSelected(true);
                    choosedItem = rlProfile;
                }
                break;
            case ACTIVITY:
                if (rlActivity != null) {
                    rlActivity.setSelected(true);
                    choosedItem = rlActivity;
                }
                break;
            case CONNECTION:
                if (rlConnection != null) {
                    rlConnection.setSelected(true);
                    choosedItem = rlConnection;
                }
                break;
            case LET_MEET_MATCH:
                if (choosedItem != null) {
                    choosedItem.setSelected(true);
                }
                break;
            case SEARCH:
            case MATCH:
            case MATCH_RESET:
                if (rlMatch != null) {
                    rlMatch.setSelected(true);
                    choosedItem = rlMatch;
                }
                break;
            case LET_MEET:
                if (rlSpark != null) {
                    rlSpark.setSelected(true);
                    choosedItem = rlSpark;
                }
                break;
            case MESSAGE:
            case MESSAGE_RESET:
                if (rlMessage != null) {
                    rlMessage.setSelected(true);
                    choosedItem = rlMessage;
                }
                break;
            case CHAT_ROOM:
                if (rlChatroom != null) {
                    rlChatroom.setSelected(true);
                    choosedItem = rlChatroom;
                }
                break;
            case BLOG_MY_BLOG:
            case BLOG:
            case BLOG_COMMENTS:
            case BLOG_TO_MY_BLOG:
                if (rlBlog != null) {
                    rlBlog.setSelected(true);
                    choosedItem = rlBlog;
                }
                break;
            case SETTING:
                break;

            default:
                if (choosedItem != null) {
                    choosedItem.setSelected(true);
                }
                break;
        }
    }

}
