package app.velvoria.hookup.basic.main.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import app.velvoria.hookup.basic.R;
import app.velvoria.hookup.lib.app.App;
import app.velvoria.hookup.lib.bean.NoticeBean;
import app.velvoria.hookup.lib.utils.EventUtils;
import app.velvoria.hookup.lib.utils.ScreenUtils;
import app.velvoria.hookup.lib.widget.BadgeView;

/**
 * Base of the main menus: sets up the content (setContextView, then initUI), registers the menu
 * for the events it subscribes to until recycle(), and turns the unread counts into badges.
 */
public abstract class MenuView extends FrameLayout {
    protected Context mContext;
    /** Where the badges go: 2 on the item icons, otherwise on the labels. */
    protected int redPointPos;

    protected int profileNoticeNum;
    protected int momentNewNoticeNum;
    protected int blogNewCommentNum;
    protected int connectionNum;
    protected int newMessageNum;
    protected int mPrivateRequestNum;
    protected int viewedNum;
    protected int interestedNum;

    public MenuView(Context context) {
        this(context, 0);
    }

    public MenuView(Context context, int showRedPoint) {
        super(context);
        mContext = context;
        redPointPos = showRedPoint;
        setContextView();
        initUI();
        EventUtils.registerEventBus(this);
    }

    protected abstract void setContextView();

    protected abstract void initUI();

    public abstract void onStateChanged();

    /**
     * Reads the counts of the last server answer (App.getInstance().cache_noticeBean); the ones
     * it does not carry stay 0.
     */
    protected void getNewNoticeNum() {
        NoticeBean notice = App.getInstance().cache_noticeBean;
        newMessageNum = notice == null ? 0 : notice.getMessage_count();
        momentNewNoticeNum = notice == null ? 0 : notice.getMoment_new_notification_count();
    }

    /**
     * A red badge with count on target, placed at badgePosition (BadgeView positions), hidden
     * when count is 0. A missing target (an item this layout lacks) gets none.
     */
    protected void showRedPoint(View target, int count, int badgePosition) {
        if (target == null) {
            return;
        }
        BadgeView badge = target.getTag() instanceof BadgeView ? (BadgeView) target.getTag() : null;
        if (badge == null) {
            badge = new BadgeView(mContext, target);
            target.setTag(badge);
            badge.setBadgePosition(badgePosition);
            badge.setMinWidth(ScreenUtils.dip2px(mContext, 16));
            badge.setHeight(ScreenUtils.dip2px(mContext, 16));
        }
        if (count > 0) {
            badge.setText(count > 99 ? mContext.getString(R.string.message_number_max) : String.valueOf(count));
            badge.show();
        } else {
            badge.hide();
        }
    }

    /** The menu is no longer used: it stops hearing events. */
    public void recycle() {
        EventUtils.unregisterEventBus(this);
    }
}
