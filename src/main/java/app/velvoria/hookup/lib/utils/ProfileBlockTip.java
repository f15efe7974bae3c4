/*
 * Manages the banner telling the viewer that this profile's member is blocked, along with the
 * block and unblock requests behind it. The constructor builds a 40dp TextView holding the
 * blocked-member message, measures it once while attached to the root view, detaches it again, and
 * registers this object on the event bus. Blocking goes through blockUser or doBlock, and
 * unblocking through unBlock or blockUser's unblock branch. Each path sends RestClient.block,
 * posts a UserBlockEvent, updates blockState, the item bean and Utils.upBlockStatus, and tells the
 * optional listener. The banner is mostly attached and detached by the UserBlockEvent and
 * ProfileRequestPrivateAlbumEvent handlers, so it follows events from other screens too; onDestroy
 * cancels pending requests and unregisters from the bus.
 */
package app.velvoria.hookup.lib.utils;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.velvoria.hookup.lib.R;
import app.velvoria.hookup.lib.adapter.BaseMomentsAdapter;
import app.velvoria.hookup.lib.app.App;
import app.velvoria.hookup.lib.bean.BaseBean;
import app.velvoria.hookup.lib.bean.profile.UserProfileBean;
import app.velvoria.hookup.lib.bean.profile.UserProfileItemBean;
import app.velvoria.hookup.lib.callback.UnBlockCallBack;
import app.velvoria.hookup.lib.dialog.CustomAlertDialog;
import app.velvoria.hookup.lib.dialog.CustomProgressDialog;
import app.velvoria.hookup.lib.event.BrowseRefreshEvent;
import app.velvoria.hookup.lib.event.LetMeetRemoveEvent;
import app.velvoria.hookup.lib.event.ProfileRequestPrivateAlbumEvent;
import app.velvoria.hookup.lib.event.UserBlockEvent;
import app.velvoria.hookup.lib.event.UserProfileBlockEvent;
import app.velvoria.hookup.lib.http.CustomCallBack;
import app.velvoria.hookup.lib.http.RestClient;

import com.am.utility.utils.NetworkUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class ProfileBlockTip {

    protected Context mContext;
    private TextView mBlockTip = null;

    /**
     * Profile being shown. Its user id is the target of every block request and is matched against
     * incoming events. Setting it later does not rebuild the banner text, which addBlockTip
     * refills only when that text is empty.
     */
    protected UserProfileItemBean userProfileItemBean;

    public void setUserProfileItemBean(UserProfileItemBean userProfileItemBean) {
        this.userProfileItemBean = userProfileItemBean;
    }

    private ViewGroup mRootView;
    /**
     * Optional. It is told setBlock(true) or setBlock(false) whenever the banner is added or
     * removed, and it is null for the profile-page overload of getInstance.
     */
    private BaseMomentsAdapter mActivityAdapter;

    /**
     * Pending requests: call4 is the unblock from blockUser, call5 the block from doBlock, and
     * call7 the unblock from unBlock. onDestroy cancels whichever ones were started.
     */
    private Call call4;
    private Call call5;
    private Call call7;

    private UserProfileBlockLegoListener legoListener;
    private String blockState = "0";    //是否Block过

    /**
     * When isFinished is true, each success callback stops before updating the listener and the
     * beans. isPause only makes blockUser skip its confirmation dialog.
     */
    protected boolean isFinished;
    protected boolean isPause;

    /**
     * Built once in initBlockTip and reused by every addBlockTip: full width, 40dp tall, aligned
     * to the parent's top.
     */
    private RelativeLayout.LayoutParams lp;

    public ProfileBlockTip(Context c, UserProfileItemBean profileItemBean, ViewGroup rootView,
                           BaseMomentsAdapter activityAdapter) {
        mContext = c;
        userProfileItemBean = profileItemBean;
        mRootView = rootView;
        mActivityAdapter = activityAdapter;
        // The banner is built and the bus registration made here, so events can reach this object
        // as soon as the constructor returns.
        initBlockTip();
    }

    public static ProfileBlockTip getInstance(Context context, UserProfileItemBean profileItemBean,
                                              ViewGroup rootView,
                                              BaseMomentsAdapter activityAdapter) {
        return new ProfileBlockTip(context, profileItemBean, rootView, activityAdapter);
    }

    /** The block tip of a profile page, with no moments list to tell. */
    public static ProfileBlockTip getInstance(Context context, UserProfileItemBean profileItemBean,
                                              ViewGroup rootView) {
        return new ProfileBlockTip(context, profileItemBean, rootView, null);
    }

    /**
     * Progress dialog for the latest doBlock request; each call replaces it.
     */
    CustomProgressDialog blockdialog;

    public void onDestroy() {
        if (call4 != null) {
            call4.cancel();
        }

        if (call5 != null) {
            call5.cancel();
        }

        if (call7 != null) {
            call7.cancel();
        }
        // Any exception from unregistering is swallowed, for example when initBlockTip never
        // registered because mContext was null.
        try {
            EventUtils.unregisterEventBus(this);
        } catch (Exception e) {
        }
    }

    public void initBlockTip() {
        if (mContext != null) {
            mBlockTip = new TextView(mContext);
            mBlockTip.setTextColor(Color.WHITE);
            mBlockTip.setBackgroundColor(mContext.getResources().getColor(R.color.block_tip_bg));
            mBlockTip.setTextSize(14f);
            // LinkMovementMethod lets clickable spans in the text respond to taps, and the
            // transparent highlight hides their pressed color.
            mBlockTip.setMovementMethod(LinkMovementMethod.getInstance());
            mBlockTip.setGravity(Gravity.CENTER);
            mBlockTip.setMaxLines(2);
            mBlockTip.setHighlightColor(Color.TRANSPARENT);
            // Stays empty when no profile is known yet; addBlockTip fills it in later.
            String s = "";
            if (userProfileItemBean != null) {
                s = String.format(mContext.getResources().getString(R.string.message_blocked_member),
                        userProfileItemBean.getUsername());
            }

            SpannableString spanStr = new SpannableString(s);
            lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    ScreenUtils.dip2px(mContext, 40));
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            mBlockTip.setText(spanStr);
            mBlockTip.setPadding(ScreenUtils.dip2px(mContext, 10), 0, ScreenUtils.dip2px(mContext, 10), 0);
            // Attach, measure, then detach. measure(0, 0) passes UNSPECIFIED specs, so the view
            // takes its natural size. The banner starts hidden but already measured.
            mRootView.addView(mBlockTip, lp);
            mBlockTip.measure(0, 0);
            mRootView.removeView(mBlockTip);
            EventUtils.registerEventBus(this);
        }
    }

    /**
     * Dismisses and drops the dialog only while it is showing; otherwise the reference is kept.
     */
    public void closeBlogLoadingDialog() {
        if (blockdialog != null && blockdialog.isShowing()) {
            blockdialog.dismiss();
            blockdialog = null;
        }
    }

    /**
     * The banner must not already have a parent, because adding a view that has one throws
     * IllegalStateException. Every caller in this class checks getParent() first.
     */
    public void addBlockTip() {
        if (mBlockTip != null) {
            // Refills the message when the constructor ran without a profile and one has been set
            // since.
            if (mBlockTip.getText() == null || TextUtils.isEmpty(mBlockTip.getText().toString())) {
                String s = "";
                if (userProfileItemBean != null) {
                    s = String.format(mContext.getResources().getString(R.string.message_blocked_member),
                            userProfileItemBean.getUsername());
                }
                SpannableString spanStr = new SpannableString(s);
                mBlockTip.setText(spanStr);
            }
        }
        if (mRootView != null) {
            mRootView.addView(mBlockTip, lp);
        }
        if (mActivityAdapter != null) {
            mActivityAdapter.setBlock(true);
        }
    }

    public TextView getBlockTip() {
        return mBlockTip;
    }

    /**
     * The adapter is reset to unblocked whether or not the banner was attached.
     */
    public void removeBlockTip() {
        if (mRootView != null) {
            mRootView.removeView(mBlockTip);
        }
        if (mActivityAdapter != null) {
            mActivityAdapter.setBlock(false);
        }
    }

    public void setBlockLegoListener(UserProfileBlockLegoListener legoListener) {
        this.legoListener = legoListener;
    }

    /**
     * Takes "1" for blocked or "0" for not blocked. It is read only by blockUser when no
     * UserProfileBean is passed.
     */
    public void setBlockState(String blockState) {
        this.blockState = blockState;
    }

    /**
     * 显示解除阻止弹窗
     */
    public void showUnblockDialog(final UserProfileBean profileBean) {
        CustomAlertDialogUtil.getUnblockedDialog(mContext, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unBlock(new UnBlockCallBack() {
                    @Override
                    public void onSuccess() {
                        // The UserBlockEvent "0" posted at the start of unBlock has already
                        // detached the banner through onEventUserBlock. This check stops
                        // removeBlockTip from running a second time.
                        if (mBlockTip.getParent() != null) {
                            removeBlockTip();
                        }
                    }
                }, profileBean);
            }
        }).show();
    }

    /**
     * Asks for confirmation before blocking; unblocking never asks.
     */
    public void blockUser(UserProfileBean userProfileBean) {
        blockUser(true, userProfileBean);
    }

    /**
     * 屏蔽用户
     */
    public void blockUser(boolean hasAlertDialog, final UserProfileBean userProfileBean) {

        // The state comes from the bean when one is passed, otherwise from blockState. For
        // example, a null bean with blockState "1" takes the unblock path, while a bean whose
        // isBlocked is "0" takes the block path.
        if ("1".equals(userProfileBean == null ? blockState : userProfileBean.getStatus().getIsBlocked())) {
            // 如果已经block了
            final UserBlockEvent ube = new UserBlockEvent(userProfileItemBean.getUsr_id(), "0");
            // Posted before the request so the UI updates at once. With the default posting mode,
            // EventBus runs this object's onEventUserBlock inside post, which detaches the banner.
            EventBus.getDefault().post(ube);
            call4 = RestClient.block("un_block", userProfileItemBean.getUsr_id());
            call4.enqueue(new CustomCallBack<BaseBean>() {

                @Override
                public void onSuccess(Call<BaseBean> call, BaseBean response) {
                    if (mContext == null || isFinished) {
                        return;
                    }
                    if (legoListener != null) {
                        legoListener.onBlockStatusChanged(false);
                    }
                    blockState = "0";
                    if (userProfileBean != null) {
                        userProfileBean.getStatus().setIsBlocked("0");
                    }
                    userProfileItemBean.setBlocked(false);
                    Utils.upBlockStatus(Integer.parseInt(userProfileItemBean.getUsr_id()), 0);
                    notifyRefreshBrowserDataAfterBlockAction();
                    EventBus.getDefault().post(new UserProfileBlockEvent("action_un_block_user", userProfileItemBean));
                }

                @Override
                public void onFailure(Call<BaseBean> call, Throwable t) {
                    super.onFailure(call, t);
                    showNetWorkTip();
                }

                @Override
                public void onFinish(Call<BaseBean> call) {
                    super.onFinish(call);
                }

                @Override
                public void onError(BaseBean errorBean) {
                    // The server rejected the unblock, so "1" is posted again to reattach the
                    // banner and restore listeners.
                    final UserBlockEvent ube = new UserBlockEvent(userProfileItemBean.getUsr_id(), "1");
                    EventBus.getDefault().post(ube);
                }
            });
        } else {

            // The dialog appears only when hasAlertDialog is true and the owner is not paused;
            // otherwise the block request goes out without asking.
            if (hasAlertDialog && !isPause) {
                new CustomAlertDialog(mContext).builder().setTitle(R.string.Block_Alert_Tilte)
                        .setMsg(R.string.Block_Alert_Message).setPositiveButton(R.string.Block, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        doBlock();
                    }
                }).setNegativeButton(R.string.Cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }

                }).setCanceledOnTouchOutside(true).show();
            } else {
                doBlock();
            }
        }

    }

    /**
     * Unblocks and, on success, detaches the banner if it is still attached.
     */
    public void unBlock(UserProfileBean userProfileBean) {
        unBlock(new UnBlockCallBack() {
            @Override
            public void onSuccess() {
                if (mBlockTip.getParent() != null) {
                    removeBlockTip();
                }
            }
        }, userProfileBean);
    }

    public void unBlock(@Nullable final UnBlockCallBack callBack, final UserProfileBean userProfileBean) {

        // Counts as blocked if either the item bean or the passed bean says so. When neither does,
        // no request is made and callBack is never called.
        if (userProfileItemBean.isBlocked() || (userProfileBean != null && userProfileBean.getStatus().getIsBlocked().equals("1"))) {
            // 如果已经block了
            final UserBlockEvent ube = new UserBlockEvent(userProfileItemBean.getUsr_id(), "0");
            EventBus.getDefault().post(ube);
            call7 = RestClient.block("un_block", userProfileItemBean.getUsr_id());
            call7.enqueue(new CustomCallBack<BaseBean>() {

                @Override
                public void onSuccess(Call<BaseBean> call, BaseBean response) {
                    // The local block status is recorded before the isFinished check, so it is
                    // saved even after the owner has finished.
                    Utils.upBlockStatus(Integer.parseInt(userProfileItemBean.getUsr_id()), 0);
                    if (mContext == null || isFinished) {
                        return;
                    }
                    notifyRefreshBrowserDataAfterBlockAction();
                    blockState = "0";
                    if (userProfileBean != null) {
                        userProfileBean.getStatus().setIsBlocked("0");

                    }
                    userProfileItemBean.setBlocked(false);
                    if (legoListener != null) {
                        legoListener.onBlockStatusChanged(false);
                    }
                    // Called after the state, the beans and the listener are updated, and before
                    // UserProfileBlockEvent is posted.
                    if (callBack != null) {
                        callBack.onSuccess();
                    }
                    EventBus.getDefault().post(new UserProfileBlockEvent("action_un_block_user", userProfileItemBean));
                }

                @Override
                public void onFailure(Call<BaseBean> call, Throwable t) {
                    super.onFailure(call, t);
                    if (callBack != null) {
                        callBack.onNetworkError();
                    }
                    showNetWorkTip();
                }

                @Override
                public void onFinish(Call<BaseBean> call) {
                    super.onFinish(call);
                }

                @Override
                public void onError(BaseBean errorBean) {
                    // The server rejected the unblock: "1" is posted again to restore the banner,
                    // then callBack hears onError.
                    final UserBlockEvent ube = new UserBlockEvent(userProfileItemBean.getUsr_id(), "1");
                    EventBus.getDefault().post(ube);
                    if (callBack != null) {
                        callBack.onError();
                    }
                }
            });
        }
    }

    /**
     * Blocks without asking, showing the progress dialog while the request runs.
     */
    public void doBlock() {
        blockdialog = new CustomProgressDialog(mContext);
        call5 = RestClient.block("block", userProfileItemBean.getUsr_id());
        blockdialog.show();
        call5.enqueue(new CustomCallBack<BaseBean>() {

            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {

                // Dismissed here so the banner appears without the dialog on top of it. onFinish
                // dismisses again only if the dialog is still showing.
                if (blockdialog != null) {
                    if (blockdialog.isShowing()) {
                        blockdialog.dismiss();
                    }
                }
                // Posting "1" reaches this object's onEventUserBlock synchronously, which attaches
                // the banner and tells the listener. The getParent() check further down then skips
                // a second addBlockTip.
                final UserBlockEvent ube = new UserBlockEvent(userProfileItemBean.getUsr_id(), "1");
                EventBus.getDefault().post(ube);
                // Recorded before the isFinished check, as on the unblock path in unBlock.
                Utils.upBlockStatus(Integer.parseInt(userProfileItemBean.getUsr_id()), 1);
                if (mContext == null || isFinished) {
                    return;
                }
                if (legoListener != null) {
                    legoListener.onBlockStatusChanged(true);
                }
                userProfileItemBean.setBlocked(true);
                blockState = "1";
                EventBus.getDefault().post(new UserProfileBlockEvent("action_block_user", userProfileItemBean));
                EventUtils.post(new LetMeetRemoveEvent(userProfileItemBean.getUsr_id()));
                if (mBlockTip.getParent() == null) {
                    addBlockTip();
                }
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                showNetWorkTip();
            }

            @Override
            public void onFinish(Call<BaseBean> call) {
                super.onFinish(call);
                if (blockdialog != null) {
                    if (blockdialog.isShowing()) {
                        blockdialog.dismiss();
                    }
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
                // The server rejected the block. Posting "0" keeps listeners in the unblocked
                // state; no banner was added, because that happens only on success.
                final UserBlockEvent ube = new UserBlockEvent(userProfileItemBean.getUsr_id(), "0");
                EventBus.getDefault().post(ube);
            }
        });
    }


    /**
     * Runs on the main thread. It handles an unblock from the private-album request flow for this
     * same user, updating the banner, the listener and the state without a network call.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void unBlockEvent(ProfileRequestPrivateAlbumEvent event) {
        if (event != null && !TextUtils.isEmpty(event.userId) && event.userId.equals(userProfileItemBean.getUsr_id())
                && event.isUnblocked) {
            if (mBlockTip.getParent() != null) {
                removeBlockTip();
            }
            if (legoListener != null) {
                legoListener.onBlockStatusChanged(false);
            }
            userProfileItemBean.setBlocked(false);
            blockState = "0";
        }
    }

    /**
     * Delivered on the posting thread. It acts only for this profile's user and only on a change:
     * "1" attaches the banner when it is detached, and "0" detaches it when it is attached.
     * Repeated events and other values do nothing.
     */
    @Subscribe
    public void onEventUserBlock(UserBlockEvent userBlockEvent) {
        if (userBlockEvent.userId.equals(userProfileItemBean.getUsr_id())) {
            if (mBlockTip.getParent() == null && "1".equals(userBlockEvent.blockState)) {
                if ("1".equals(userBlockEvent.blockState)) {
                    addBlockTip();
                    if (legoListener != null) {
                        legoListener.onBlockStatusChanged(true);
                    }
                }
            } else if ("0".equals(userBlockEvent.blockState) && mBlockTip.getParent() != null) {
                removeBlockTip();
                if (legoListener != null) {
                    legoListener.onBlockStatusChanged(false);
                }
            }
        }
    }

    /**
     * Posted after each successful unblock; doBlock does not post it.
     */
    private void notifyRefreshBrowserDataAfterBlockAction() {
        EventBus.getDefault().post(new BrowseRefreshEvent(true));
    }

    /**
     * Picks the toast from the NetworkUtil check: network_offline when a network is reported
     * available, and network_offline_msg when none is. Both go through textToastOnce.
     */
    private void showNetWorkTip() {
        if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline);
        } else {
            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline_msg);
        }
    }

    /**
     * Gets true after a block and false after an unblock, from request callbacks and from bus
     * events alike.
     */
    public interface UserProfileBlockLegoListener {
        void onBlockStatusChanged(boolean isBlockedHim);
    }
}
