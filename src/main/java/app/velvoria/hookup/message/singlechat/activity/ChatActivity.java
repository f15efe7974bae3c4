/*
 * Runs a one-to-one chat screen. It reads who the partner is from the launching intent, hands that
 * to SingleChatPresenter, and then acts as the presenter's view: callbacks such as
 * initImUserSuccess, initMessageHistorySuccess, syncMessageSuccess and messageListChanged update
 * the header, the message list and the banners. The list is a ChatListAdapter over Realm results,
 * and its visible window is widened through setShowSize as pages load by pull-to-refresh or new
 * messages arrive. Sending text or images first passes a reply gate, which needs
 * presenter.isCanReply or a gold signed-in user. Images go through the picker or camera, then
 * ImagePreviewActivity, then a size check before presenter.sendPhoto. Many callbacks end in
 * showTips, the shared step that picks which banner is shown and whether the input bar (sendRoot)
 * is visible.
 */
package app.velvoria.hookup.message.singlechat.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.velvoria.hookup.lib.activity.ReportActivity;
import app.velvoria.hookup.lib.analysis.AnalyticsHelper;
import app.velvoria.hookup.lib.app.App;
import app.velvoria.hookup.lib.app.BaseActivity;
import app.velvoria.hookup.lib.app.BasePermissionListener;
import app.velvoria.hookup.lib.app.LifeCycleHandler;
import app.velvoria.hookup.lib.app.ToolbarActivity;
import app.velvoria.hookup.lib.baseenum.MainMenuItemEnum;
import app.velvoria.hookup.lib.bean.BaseBean;
import app.velvoria.hookup.lib.bean.profile.UserBean;
import app.velvoria.hookup.lib.bean.profile.UserProfileBean;
import app.velvoria.hookup.lib.bean.profile.UserProfileItemBean;
import app.velvoria.hookup.lib.bean.profile.VerifyStatus;
import app.velvoria.hookup.lib.constant.im.MsgType;
import app.velvoria.hookup.lib.constant.im.UserType;
import app.velvoria.hookup.lib.dialog.ActionSheetDialog;
import app.velvoria.hookup.lib.dialog.CustomAlertDialog;
import app.velvoria.hookup.lib.dialog.CustomProgressDialog;
import app.velvoria.hookup.lib.event.MainMenuItemClickEvent;
import app.velvoria.hookup.lib.http.CustomCallBack;
import app.velvoria.hookup.lib.http.RestClient;
import app.velvoria.hookup.lib.manager.PhotoLoader;
import app.velvoria.hookup.lib.sharedpreference.LockSharedpreferences;
import app.velvoria.hookup.lib.utils.ActivityUtils;
import app.velvoria.hookup.lib.utils.CacheUtils;
import app.velvoria.hookup.lib.utils.CustomAlertDialogUtil;
import app.velvoria.hookup.lib.utils.EventUtils;
import app.velvoria.hookup.lib.utils.FieldTypeUtils;
import app.velvoria.hookup.lib.utils.FileProviderUriUtil;
import app.velvoria.hookup.lib.utils.FileUtil;
import app.velvoria.hookup.lib.utils.IntentUtils;
import app.velvoria.hookup.lib.utils.LibIMUtils;
import app.velvoria.hookup.lib.utils.ProgressDialogUtil;
import app.velvoria.hookup.lib.utils.RateUsUtil;
import app.velvoria.hookup.lib.utils.ScreenUtils;
import app.velvoria.hookup.lib.utils.ToastUtils;
import app.velvoria.hookup.lib.utils.ViewUtils;
import app.velvoria.hookup.lib.viewinject.annotation.BindLayoutById;
import app.velvoria.hookup.lib.viewinject.annotation.BindViewById;
import app.velvoria.hookup.lib.viewinject.annotation.OnClickEvent;
import app.velvoria.hookup.lib.widget.ProgressCombineView;
import app.velvoria.hookup.lib.widget.TopReminder;
import app.velvoria.hookup.message.R;
import app.velvoria.hookup.message.dialog.UnlockFeaturesDialog;
import app.velvoria.hookup.message.model.IMUser;
import app.velvoria.hookup.message.model.Msg;
import app.velvoria.hookup.message.model.RoomMsg;
import app.velvoria.hookup.message.mvp.ISingleChatView;
import app.velvoria.hookup.message.mvp.SingleChatPresenter;
import app.velvoria.hookup.message.popupwindow.RecallPopupWindow;
import app.velvoria.hookup.message.singlechat.adapter.ChatListAdapter;
import app.velvoria.hookup.message.widget.ChatListView;
import app.velvoria.hookup.message.widget.MessageRelativeLayout;

import com.am.utility.utils.NetworkUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import io.realm.RealmResults;

import java.io.File;
import java.util.List;

import retrofit2.Call;

/**
 * The layout is named by string through BindLayoutById, and the annotated fields below are bound
 * to views from it. The implemented interfaces make this activity the presenter's view, the input
 * field's text watcher, the swipe refresh listener and the recall popup's callback.
 */
@BindLayoutById(layoutId = "activity_single_chat")
public class ChatActivity extends ToolbarActivity implements ISingleChatView, TextWatcher, SwipeRefreshLayout.OnRefreshListener, RecallPopupWindow.RecallCallBack {

    @BindViewById
    public TextView btnOpenProfile;
    /**
     * Banner container that only showProfileIsHiddenTips makes visible; every other tip path hides
     * it.
     */
    @BindViewById
    public LinearLayout lnlTipsContainer;
    @BindViewById
    public TextView tvBlockedTips;
    @BindViewById
    public Button btnFeedback;
    @BindViewById
    public Button btnBrowse;
    /**
     * Top banner used for the disabled-member and blocked-member messages; showTips hides its
     * content on the default path.
     */
    @BindViewById
    public TopReminder mTopReminder;
    @BindViewById
    public ChatListView mChatListView;
    @BindViewById
    public EditText inputEditText;
    @BindViewById
    public SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Input bar holding the text field and send controls. It is hidden for the SUPPORT user type,
     * for partners with block_by_me "1", for the disabled status and when the block banner has
     * text, and showTips shows it again on the default path.
     */
    @BindViewById
    public View sendRoot;
    @BindViewById
    public View sendImageByAlbum;
    @BindViewById
    public View sendImageByCamera;
    @BindViewById
    public View sendBtn;
    /**
     * New-message badge, driven by the scroll listener in initUI and hidden when its number is
     * tapped.
     */
    @BindViewById
    public RelativeLayout new_message_rl;
    @BindViewById
    public TextView new_message_tv_num;
    /**
     * Switches between loading, content and network-error states in the look-up-by-username flow;
     * every use is null-checked.
     */
    @BindViewById
    public ProgressCombineView mProgressCombineView;

    @BindViewById
    private LinearLayout lnlAttachment;
    @BindViewById
    private ImageView ivAddAttachment;
    @BindViewById
    private ImageView ivMore;
    @BindViewById
    private SimpleDraweeView sdvAvatar;
    @BindViewById
    private TextView tvUserName;

    @BindViewById
    public MessageRelativeLayout mMessageRelativeLayout;

    /**
     * Request codes that onActivityResult uses to tell the three returns apart. The album and
     * camera codes are also turned into strings and sent to the preview screen as its "from"
     * extra.
     */
    private final int IMAGE_STORE = 200;
    private final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
    private final int IMAGE_PREVIEW = 400;

    /**
     * Compared in checkSendPermissions with the signed-in user's gender and photo-verify field to
     * choose the unlock-features dialog.
     */
    private final String GENDER_WOMAN = "1";
    private final String PHOTO_VERIFY = "0";

    /**
     * Both are set by sendImageByCamera before the camera starts. fileUri is the EXTRA_OUTPUT
     * target, and mCurrentPhotoPath is the absolute path later opened in the preview; a null
     * fileUri makes onActivityResult skip the camera result.
     */
    private Uri fileUri;
    private String mCurrentPhotoPath;
    /**
     * Created lazily on the first retract request and reused afterwards.
     */
    private Dialog loadingDialog;
    /**
     * Created in onCreate. endProgress and the share callbacks call it without a null check, so it
     * must exist before any of them run.
     */
    private CustomProgressDialog progressDialog;
    /**
     * Replaced by the "extra_open_from" extra, which may be null. Only the value "notification"
     * changes what back() does.
     */
    protected String openFrom = "";

    protected boolean isShowKeyboard = true;

    public ChatListAdapter mAdapter;
    /**
     * Built during field initialisation with this activity as its view, so it exists before any
     * lifecycle method runs; onDestroy closes it.
     */
    public SingleChatPresenter presenter = new SingleChatPresenter(this);
    /**
     * Size of each history page: the first adapter window and the count asked for in every
     * syncMessages call.
     */
    private int pageSize = 16;


    /**
     * isShowNewMsg is true while the list bottom is off screen. oldMesssageNum is the collection
     * size the badge counts new messages from.
     */
    public boolean isShowNewMsg = false;
    public int oldMesssageNum = 0;

    /**
     * The recall popup currently open, or null. The dismiss listener clears it, and the
     * layout-change listener dismisses it.
     */
    private RecallPopupWindow popupWindow;

    /**
     * Picks how to start the chat. A missing "messageUserID" reads as 0, so if no profile bean was
     * passed either, the presenter is started from "extra_user_name", and nothing is started when
     * that name is empty. For example, an intent with only a name "x" goes to initByUserName. An
     * id or a bean on its own is enough for presenter.init, and the content state is shown at
     * once.
     */
    @Override
    protected void getExtraData() {

        int userID = getIntent().getIntExtra("messageUserID", 0);
        String userName = getIntent().getStringExtra("extra_user_name");
        UserProfileItemBean mUserProfileItemBean = (UserProfileItemBean) getIntent().getSerializableExtra("messageUserProfile");
        openFrom = getIntent().getStringExtra("extra_open_from");

        if (userID == 0 && mUserProfileItemBean == null) {
            if (!TextUtils.isEmpty(userName)) {
                presenter.initByUserName(userName);
            }
        } else {
            if (mProgressCombineView != null) {
                mProgressCombineView.showContent();
            }
            presenter.init(userID, mUserProfileItemBean);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The progress dialog is made once here, after the base onCreate, so share, unshare and
        // endProgress have an instance to use.
        progressDialog = new CustomProgressDialog(mContext);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // sendImageByAlbum and sendImageByCamera clear this flag before leaving for another app;
        // setting it back here restores it once this screen resumes.
        LifeCycleHandler.allowShowLockPage = true;
    }

    /**
     * Fills the header once the presenter has the partner. ivMore is shown first and then hidden
     * again for the three system user types. For ordinary users, a partner with block_by_me "1"
     * keeps the normal header, but the input bar is hidden.
     */
    @Override
    public void initImUserSuccess(IMUser chatUser) {
        ivMore.setVisibility(View.VISIBLE);

        presenter.clearUnread();

        // The user type comes from the username plus a boolean resource that controls whether the
        // counselor type is recognised.
        UserType userType = LibIMUtils.getImUserType(chatUser.getUsername(), ViewUtils.getBoolean(R.bool.is_show_MMCounselor));

        if (userType == UserType.SUPPORT) {
            ivMore.setVisibility(View.GONE);
            PhotoLoader.setImage(sdvAvatar, R.drawable.support_avatar);
            tvUserName.setText(R.string.Support);
            btnFeedback.setVisibility(View.VISIBLE);
            sendRoot.setVisibility(View.GONE);
        } else if (userType == UserType.LIVESUPPORT) {
            ivMore.setVisibility(View.GONE);
            PhotoLoader.setImage(sdvAvatar, R.drawable.support_avatar);
            tvUserName.setText(R.string.Live_Support);
            btnFeedback.setVisibility(View.GONE);
            sendRoot.setVisibility(View.VISIBLE);
        } else if (userType == UserType.MMCOUNSELOR) {
            ivMore.setVisibility(View.GONE);
            PhotoLoader.setImage(sdvAvatar, R.drawable.mm_counselor_avatar);
            tvUserName.setText(R.string.MM_Counselor);
            btnFeedback.setVisibility(View.GONE);
            sendRoot.setVisibility(View.VISIBLE);
        } else if ("1".equals(chatUser.getBlock_by_me())) {
            tvUserName.setText(chatUser.getUsername());
            PhotoLoader.setUserAvatar(sdvAvatar, chatUser.getGender(), chatUser.getPhoto());
            btnFeedback.setVisibility(View.GONE);
            sendRoot.setVisibility(View.GONE);
        } else {
            tvUserName.setText(chatUser.getUsername());
            PhotoLoader.setUserAvatar(sdvAvatar, chatUser.getGender(), chatUser.getPhoto());
            btnFeedback.setVisibility(View.GONE);
            sendRoot.setVisibility(View.VISIBLE);
        }

        // The watcher is attached before the draft is put back, so restoring a non-empty draft
        // goes through onTextChanged and enables the send button.
        inputEditText.addTextChangedListener(this);
        inputEditText.setText(presenter.getDraft());
        presenter.cancelChatUserNotifications();
    }

    @Override
    public void initImUserFailure() {
    }

    @Override
    public void loadUserInfoSuccess() {
        showTips();
    }

    /**
     * Both branches end in showTips, because loadUserInfoSuccess only calls it; a null or "0"
     * status takes the first branch.
     */
    @Override
    public void loadUserInfoFailure() {
        if ("0".equals(presenter.getUserStatus()) || presenter.getUserStatus() == null) {
            loadUserInfoSuccess();
        } else {
            showTips();
        }
    }

    /**
     * A user found by name goes through the same header setup as one found by id.
     */
    @Override
    public void initImUserByUserNameSuccess(IMUser chatUser) {
        initImUserSuccess(chatUser);
    }

    /**
     * When the name cannot be turned into a chat user directly, the profile is fetched by name
     * instead, with a loading state shown.
     */
    @Override
    public void initImUserByUserNameFailure() {
        loadUserInfoByUserName();
    }

    /**
     * Reads the name from the intent again so the retry button on the error view can call this
     * without keeping state. An empty name does nothing and leaves the view as it was.
     */
    public void loadUserInfoByUserName() {
        String userName = getIntent().getStringExtra("extra_user_name");
        if (!TextUtils.isEmpty(userName)) {
            if (mProgressCombineView != null) {
                mProgressCombineView.showLoading();
            }
            presenter.loadUserInfoByUserName(userName);
        }
    }

    /**
     * Content is shown before the header is filled from presenter.getChatUser(), and the tips are
     * refreshed last.
     */
    @Override
    public void loadUserInfoByNameSuccess() {
        if (mProgressCombineView != null) {
            mProgressCombineView.showContent();
        }
        initImUserSuccess(presenter.getChatUser());
        loadUserInfoSuccess();
    }

    @Override
    public void loadUserInfoByNameFailure() {
        if (mProgressCombineView != null) {
            // The retry listener calls loadUserInfoByUserName again, which shows the loading state
            // before the new request.
            mProgressCombineView.showNetworkError(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadUserInfoByUserName();
                }
            });
        }
    }

    @Override
    public void deleteConversationSuccess() {

    }

    @Override
    public void deleteConversationFailure() {

    }

    /**
     * Attaches the adapter over the local Realm results with a window of pageSize rows, then asks
     * the network for the newest page starting at 0.
     */
    @Override
    public void initMessageHistorySuccess(final RealmResults<Msg> mDataArrays) {
        mAdapter = getAdapter(mDataArrays);
        mAdapter.setShowSize(pageSize);

        mChatListView.setAdapter(mAdapter);

        // load msg from network
        presenter.syncMessages(0, pageSize);
        // The posted runnable runs after the current work on that handler. It widens the window to
        // one past the adapter's count so every loaded row shows, then jumps to the last row.
        App.getHandler().post(new Runnable() {
            @Override
            public void run() {
                mAdapter.setShowSize(mAdapter.getCount() + 1);
                mChatListView.setSelection(
                        mChatListView.getCount() - 1);
            }
        });
    }

    /**
     * Builds the adapter with the partner and a resend hook. When the user has blocked the
     * partner, a resend opens the unblock dialog instead of resending; the runnable argument is
     * not used here.
     */
    public ChatListAdapter getAdapter(RealmResults<Msg> mDataArrays) {
        return new ChatListAdapter((BaseActivity) mActivity, mDataArrays,
                presenter.getChatUser(), new ChatListAdapter.MessageChatResend() {
            @Override
            public void sendMessageAgain(Msg msg, Runnable callback) {
                if (presenter.isBlockByMe()) {
                    showBlogDialog();
                } else {
                    presenter.resendMsg(msg);
                }
            }
        }, this);
    }

    /**
     * Scans the changed results. An invalid Realm object ends the method at once, so the refresh
     * posted at the end is skipped in that case.
     */
    @Override
    public void messageListChanged(RealmResults<Msg> element) {
        if (element != null) {
            for (Msg msg : element) {
                if (!msg.isValid()) {
                    return;
                }
                // A message with send state 2004 reloads the partner's info and stops the scan;
                // later messages are not checked.
                if (msg.getSendState() == 2004) {
                    presenter.loadUserInfo();
                    break;
                }
                // An incoming message that is not SYSINFO, MATCH_SUCCESS or WINK from a gold
                // partner sets can_reply to 1 on the local chat-user bean.
                if (msg.getFromMe() == 0) {
                    if (!MsgType.TYPE.SYSINFO.toString().equals(msg.getType())
                            && !MsgType.TYPE.MATCH_SUCCESS.toString().equals(msg.getType())
                            && !MsgType.TYPE.WINK.toString().equals(msg.getType())) {
                        if (presenter.isChatUserGold()) {
                            presenter.getChatUser().setCan_reply(1);
                        }
                    }
                }
            }
            // notifyDataSetChanged is posted through App's handler rather than called directly
            // from this callback.
            App.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    mAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void openProfile() {
        showTips();
    }

    /**
     * A new wink, like a new message below, widens the window by one, refreshes the rows and tips,
     * and scrolls to the bottom.
     */
    @Override
    public void hasANewWink() {
        mAdapter.setShowSize(mAdapter.getShowSize() + 1);
        notifyDataChange();
        mChatListView.setSelection(mChatListView.getCount() - 1);
    }

    @Override
    public void hasANewMessage() {
        mAdapter.setShowSize(mAdapter.getShowSize() + 1);
        notifyDataChange();
        mChatListView.setSelection(mChatListView.getCount() - 1);
    }

    /**
     * Shows the presenter's menu and sends each tap to an action by comparing the item's display
     * text. The first four resource strings are split on "_" and only the part after the first
     * underscore is compared, so a resource value "A_B" matches an item "B". Unblock and the two
     * share items are compared as whole strings. Taps that come too fast are ignored.
     */
    public void openMoreMenu() {
        final List<String> moreMenuList = presenter.getMoreMenuList();
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(mContext)
                .setCancelableOnTouchMenuOutside(true)
                .setCancelButtonTitle(ViewUtils.getString(R.string.label_cancel))
                .setNeedTitle(false)
                .addItems(moreMenuList.toArray(new String[0]))
                .setItemClickListener(new ActionSheetDialog.MenuItemClickListener() {
                    @Override
                    public void onItemClick(int itemPosition) {
                        if (!ViewUtils.isFastClick()) {
                            String sortType = moreMenuList.get(itemPosition);
                            if (sortType.equals(ViewUtils.getString(R.string.message_menu_viewprofile).split("_")[1])) {
                                ScreenUtils.hideSoftKeyboardIfShow(ChatActivity.this);
                                IntentUtils.toUserProfile(mContext, presenter.getUserProfileItemBean());
                            } else if (sortType.equals(ViewUtils.getString(R.string.message_menu_deletemessages).split("_")[1])) {
                                // When deletion is confirmed, the presenter is asked to delete and
                                // the screen finishes at once, without waiting for
                                // deleteConversationSuccess.
                                new CustomAlertDialog(ChatActivity.this).builder()
                                        .setMsg(R.string.Message_Confirm_Deletion)
                                        .setPositiveButton(R.string.btn_delete, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                presenter.deleteConversion();
                                                finish();
                                            }
                                        })
                                        .setNegativeButton(R.string.label_cancel, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                            }
                                        }).show();
                            } else if (sortType.equals(ViewUtils.getString(R.string.message_menu_report).split("_")[1])) {
                                openReport();
                            } else if (sortType.equals(ViewUtils.getString(R.string.message_menu_blockuser).split("_")[1])) {
                                blockUser();
                            } else if (sortType.equals(ViewUtils.getString(R.string.label_unblock))) {
                                unBlockUser();
                            } else if (sortType.equals(ViewUtils.getString(R.string.unshare_private_photos))) {
                                unSharePhotos();
                            } else if (sortType.equals(ViewUtils.getString(R.string.share_private_photos))) {
                                // While the user hides their profile from everyone, sharing
                                // private photos is replaced by the open-profile prompt, and that
                                // prompt's runnable does nothing.
                                if (LockSharedpreferences.getHideToAll(mActivity)) {
                                    showOpenProfile(ViewUtils.getString(R.string.open_profile_to_use_feature),
                                            new Runnable() {
                                                @Override
                                                public void run() {

                                                }
                                            });
                                } else {
                                    sharePhotos();
                                }
                            }
                        }
                    }
                });
        actionSheetDialog.showOrDismissMenu();
    }

    private void showOpenProfile(String content, @Nullable Runnable runnable) {
        CustomAlertDialogUtil.getOpenProfileDialog(mContext, runnable)
                .setMsg(content)
                .show();
    }

    /**
     * Single-button dialog; its button unblocks the partner, so a resend can work afterwards.
     */
    private void showBlogDialog() {
        final CustomAlertDialog blockDialog = new CustomAlertDialog(this);
        blockDialog.builder()
                .setTitle(getResources().getString(R.string.unblock_features_index_title))
                .setCanceledOnTouchOutside(true)
                .setMsg(getResources().getString(R.string.unblock_features_index))
                .setIsThemeSingleButton(true)
                .setNegativeButton(getResources().getString(R.string.unlock_features_unblock), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        unBlockUser();
                    }
                }).show();
    }

    /**
     * Opens the report screen with a message-type report. The partner id is passed as a string,
     * and the flag under "USER_PRIFILE_BEAN" is whether block_by_me is "1"; these keys must match
     * what ReportActivity reads.
     */
    private void openReport() {
        String[] reportArray = ViewUtils.getStringArray(R.array.reportOption);
        Intent intentReport = new Intent(this, ReportActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("user_profile_id", presenter.getChatUser().getUserid() + "");
        bundle.putStringArray("reportList", reportArray);
        bundle.putString("reportType", "message");
        bundle.putBoolean("USER_PRIFILE_BEAN", "1".equals(presenter.getChatUser().getBlock_by_me()));
        intentReport.putExtras(bundle);
        startActivity(intentReport);
    }

    /**
     * On confirm, private photos are unshared first when getIsSharePrivatePhotos is 1, then the
     * block is requested. blockUserSuccess refreshes the tips.
     */
    private void blockUser() {
        new CustomAlertDialog(this).builder()
                .setTitle(R.string.Block_Alert_Tilte)
                .setMsg(R.string.Block_Alert_Message)
                .setPositiveButton(R.string.Block, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (presenter.getChatUser().getIsSharePrivatePhotos() == 1) {
                            presenter.unSharePrivatePhotos();
                        }
                        presenter.blockUser();
                    }
                })
                .setNegativeButton(R.string.label_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
    }

    private void unBlockUser() {
        presenter.unBlockUser();
    }

    /**
     * The progress dialog shown here is dismissed in sharePrivatePhotosSuccess; unsharing below
     * works the same way with its own success callback.
     */
    private void sharePhotos() {
        progressDialog.show();
        presenter.sharePrivatePhotos();
    }

    private void unSharePhotos() {
        progressDialog.show();
        presenter.unSharePrivatePhotos();
    }

    /**
     * Sets up the keyboard, touch, scroll and layout listeners. Showing the keyboard scrolls to
     * the last row so the newest message stays above it. The list cannot take focus, so the input
     * field keeps it.
     */
    @Override
    protected void initUI() {
        mKeyBoardListener = new KeyBoardListener() {
            @Override
            public void onHideKeyboard() {

            }

            @Override
            public void onShowKeyboard(int keyboardHeight) {
                mChatListView.setSelection(mChatListView.getCount() - 1);
            }
        };

        mSwipeRefreshLayout.setOnRefreshListener(this);
        mChatListView.setFocusable(false);
        mChatListView.setFocusableInTouchMode(false);
        // Any drag on the list hides the keyboard. Returning false passes the event on, so the
        // list still scrolls.
        mChatListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        ScreenUtils.hideSoftKeyboardIfShow(ChatActivity.this);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        mMessageRelativeLayout.setListView(mChatListView);
        initHint();
        // The rate-us prompt appears only when the intent sets "messageRateUs" and
        // RateUsUtil.shouldShow agrees.
        if (getIntent().getBooleanExtra("messageRateUs", false) && RateUsUtil.shouldShow(mContext)) {
            RateUsUtil.showRateUsDialog(mContext, ViewUtils.getString(R.string.you_have_got_a_mutual_match));
        }
        mChatListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (mAdapter != null && mAdapter.getColl() != null) {
                    // The bottom is off screen when more rows follow the first visible one than
                    // fit on screen. With 40 rows, first 20 and 10 visible, 20 > 10 gives true;
                    // with first 30, 10 > 10 gives false.
                    isShowNewMsg = totalItemCount - firstVisibleItem > visibleItemCount;
                    int newMsgCount = mAdapter.getColl().size() - oldMesssageNum;
                    //新消息不少于15条时数量不做展示和累加处理
                    if (newMsgCount < 15) {
                        // The badge needs the user away from the bottom, at least one new message,
                        // and a baseline above zero. A count of 11 to 14 shows "10+". For example,
                        // a baseline of 30 and a size of 33 shows "3".
                        if (isShowNewMsg && newMsgCount > 0 && newMsgCount < mAdapter.getColl().size()) {
                            new_message_rl.setVisibility(View.VISIBLE);
                            new_message_tv_num.setText(newMsgCount > 10 ? "10+" : newMsgCount + "");
                        } else {
                            new_message_rl.setVisibility(View.GONE);
                            new_message_tv_num.setText("");
                        }
                        // At the bottom the baseline catches up to the current size, so the next
                        // arrivals are counted from there.
                        if (!isShowNewMsg) {
                            oldMesssageNum = mAdapter.getColl().size();
                        }
                    } else if (!isShowNewMsg) {
                        oldMesssageNum = mAdapter.getColl().size();
                    }
                }
            }
        });
        // Tapping the number jumps to the last row. The scroll that follows resets the baseline,
        // since the bottom is now visible.
        new_message_tv_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mChatListView.setSelection(mChatListView.getCount() - 1);
                new_message_rl.setVisibility(View.GONE);
            }
        });

        mChatListView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right,
                                       int bottom, int oldLeft, int oldTop, int oldRight,
                                       int oldBottom) {
                // Only a real change of bounds, such as the keyboard resizing the list, dismisses
                // the recall popup, whose anchor row may have moved.
                if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }

            }
        });
    }

    /**
     * The hint depends on whether the signed-in user is gold, matching the reply gate in
     * checkSendPermissions.
     */
    public void initHint() {
        if (App.getSignedInUser().isGolden()) {
            inputEditText.setHint(ViewUtils.getString(R.string.hint_message_send_gold));
        } else {
            inputEditText.setHint(ViewUtils.getString(R.string.hint_message_send));
        }
    }

    /**
     * Guards against a missing activity and fast repeat taps first. Navigation ids (back, more,
     * feedback, browse, open profile) act before the IM connection check. They also fall through
     * to that check, but none of the later branches match them. Sending and attachment actions run
     * only when presenter.checkIMConnection returns true.
     */
    @Override
    @OnClickEvent(ids = {"ivBack", "ivMore", "sendImageByAlbum", "sendImageByCamera", "sendBtn",
            "btnFeedback", "btnBrowse", "btnOpenProfile", "ivAddAttachment"
    }
    )
    public void onClick(View v) {
        if (mActivity == null) {
            return;
        }
        if (ViewUtils.isFastClick())
            return;
        int id = v.getId();
        if (id == R.id.ivBack) {
            onBackPressed();
        } else if (id == R.id.ivMore) {
            openMoreMenu();
        } else if (id == R.id.btnFeedback) {
            openPage("Feedback");
        } else if (id == R.id.btnBrowse) {
            // Posts an event asking the main menu to switch to MATCH, then closes the chat.
            EventUtils.post(new MainMenuItemClickEvent(MainMenuItemEnum.MATCH));
            finish();
        } else if (id == R.id.btnOpenProfile) {
            openMyProfile();
            // Disabled once the privacy request has been queued, so a second tap cannot queue
            // another.
            btnOpenProfile.setEnabled(false);
        }
        if (!presenter.checkIMConnection(this)) {
            return;
        }
        // 根据控件的ID来去分辨点击事件.
        if (id == R.id.sendBtn) {
            sendMsg();
        } else if (id == R.id.sendImageByAlbum) {
            sendImageByAlbumAndRequestPermission();
        } else if (id == R.id.sendImageByCamera) {
            sendImageByCameraAndRequestPermission();
        } else if (id == R.id.ivAddAttachment) {
            // Toggles the attachment row. The icon swaps drawables and rotates by plus or minus 90
            // degrees over 400 ms.
            isShowAttachment = !isShowAttachment;
            if (isShowAttachment) {
                ivAddAttachment.setImageResource(R.drawable.ic_add_attachment_activity);
                ivAddAttachment.animate().rotation(90.0F).setDuration(400L);
                lnlAttachment.setVisibility(View.VISIBLE);
            } else {
                ivAddAttachment.setImageResource(R.drawable.ic_add_attachment_normal);
                ivAddAttachment.animate().rotation(-90.0F).setDuration(400L);
                lnlAttachment.setVisibility(View.GONE);
            }
        }
    }

    public void openMyProfile() {
        // Hide-from-all, which the tip answers, is turned off on the server. Only on success are
        // all the local privacy flags cleared to match. Every outcome refreshes the tips.
        RestClient.changeProfilePrivacy(FieldTypeUtils.ProfilePrivacyType.HideFromAll.toString(), "0")
                .enqueue(new CustomCallBack<BaseBean>() {
                    @Override
                    public void onSuccess(Call<BaseBean> call, BaseBean response) {
                        LockSharedpreferences.saveShowtofavoriteonly(mActivity, false);
                        LockSharedpreferences.saveHideToAll(mActivity, false);
                        LockSharedpreferences.saveMyStateOnly(mActivity, false);
                        LockSharedpreferences.savePremiumAndFavorites(mActivity, false);
                        LockSharedpreferences.saveHideMyCity(mActivity, false);
                        LockSharedpreferences.saveMyCountryOnly(mActivity, false);
                        LockSharedpreferences.saveGenderPrivacy(0);
                        showTips();
                    }

                    @Override
                    public void onError(BaseBean errorBean) {
                        showTips();
                    }

                    @Override
                    public void onFailure(Call<BaseBean> call, Throwable t) {
                        super.onFailure(call, t);
                        showTips();
                    }
                });
    }

    /**
     * The event name is handed to the dialog utility, which builds the upgrade dialog for it.
     */
    public void showUpgradeDialog(String event) {
        CustomAlertDialogUtil.getGoldenMessageUpgradeDialog(mContext, event).show();
    }

    /**
     * Pull-to-refresh loads an older page. With no adapter yet, the spinner is stopped and nothing
     * is requested. oldSize keeps the count before loading so syncMessageSuccess can keep the
     * reading position. The first argument is the current window size, where the first load passed
     * 0.
     */
    @Override
    public void onRefresh() {

        if (mAdapter == null) {
            mSwipeRefreshLayout.setRefreshing(false);
            return;
        }
        mSwipeRefreshLayout.setRefreshing(true);
        //刷新期间临时禁用列表点击
        mChatListView.setEnabled(false);
        oldSize = mAdapter.getCount();
        presenter.syncMessages(mAdapter.getShowSize(), pageSize);
    }

    @Override
    public void recall(Msg msg) {
        presenter.recall(msg);
    }

    @Override
    public void recall(RoomMsg msg) {

    }

    /**
     * Makes a new popup for the long-pressed row. The recall option is visible only when the
     * message's send state is -1. The dismiss listener clears the field, so the layout listener
     * never dismisses a closed popup.
     */
    @Override
    public void showRecall(View convertView, Msg msg) {
        popupWindow = new RecallPopupWindow(this, msg, this);

        if (msg.getSendState() == -1) {
            popupWindow.recallTextView.setVisibility(View.VISIBLE);
        } else {
            popupWindow.recallTextView.setVisibility(View.GONE);
        }

        popupWindow.show(convertView);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupWindow = null;
            }
        });
    }

    /**
     * The base toolbar is hidden; this layout carries its own header with back, avatar, name and
     * more controls.
     */
    @Override
    protected void initTopBar() {
        mToolbar.setVisibility(View.GONE);
    }

    /**
     * The field is cleared only after the gate passes, so a refused send keeps the typed text.
     */
    public void sendMsg() {
        if (checkSendPermissions()) {
            presenter.sendMsg(this, inputEditText.getText().toString());
            inputEditText.setText("");
        }
    }

    /**
     * Returns true only for a repliable chat or a gold user; every other path shows a prompt and
     * returns false. When verify_photo_in_message is on and the user matches GENDER_WOMAN, has a
     * non-zero isGuest and a photo-verify value of PHOTO_VERIFY, the unlock dialog offers upgrade,
     * verify or cancel. Otherwise show_message_upgrade_dialog decides between opening the Upgrade
     * page with an analytics event and showing the upgrade dialog.
     */
    private boolean checkSendPermissions() {
        if (presenter.isCanReply()
                || App.getSignedInUser().isGolden()) {
            return true;
        } else {
            if (ViewUtils.getBoolean(R.bool.verify_photo_in_message)) {
                UserBean user = App.getSignedInUser();
                String gender = user.getGender();
                int isGuest = user.getIsGuest();
                // This chain requires complete_profile_info and its verify_status to be non-null.
                UserProfileBean completeProfileInfo = user.getComplete_profile_info();
                VerifyStatus verifyStatus = completeProfileInfo.getVerify_status();
                String photoVerify = verifyStatus.getPhoto_verify();
                if (GENDER_WOMAN.equals(gender) && isGuest != 0 && PHOTO_VERIFY.equals(photoVerify)) {
                    final UnlockFeaturesDialog unlockFeaturesDialog = new UnlockFeaturesDialog(mContext);
                    unlockFeaturesDialog.builder()
                            .setUpgradeButton(R.string.unlock_features_upgrade, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AnalyticsHelper.logEvent("EVENT_UPGRADE_MESSAGE_UNLOCK_FEATURES");
                                    ActivityUtils.getInstance().openPage(ChatActivity.this, "Upgrade");
                                }
                            })
                            .setVerifyButton(R.string.unlock_features_verify, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Bundle bundlePhotoVerify = new Bundle();
                                    bundlePhotoVerify.putBoolean("EXTRA_MY_PROFILE_NEED_SCROLL_TO_PHOTO_VERIFY", true);
                                    // Opens the user's own profile with a flag asking it to scroll
                                    // to photo verification, then closes the dialog.
                                    ActivityUtils.getInstance().openPage(mContext, "MyProfileActivity", bundlePhotoVerify);
                                    unlockFeaturesDialog.dismiss();
                                }
                            })
                            .setCancelButton(R.string.unlock_features_cancel, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    unlockFeaturesDialog.dismiss();
                                }
                            }).show();
                } else {
                    if (!ViewUtils.getBoolean(R.bool.show_message_upgrade_dialog)) {
                        AnalyticsHelper.logEvent("EVENT_UPGRADE_MESSAGE_UNLOCK_FEATURES");
                        ActivityUtils.getInstance().openPage(this, "Upgrade");
                    } else {
                        showUpgradeDialog("EVENT_UPGRADE_MESSAGE_UNLOCK_FEATURES");
                    }
                }
            } else {
                if (!ViewUtils.getBoolean(R.bool.show_message_upgrade_dialog)) {
                    AnalyticsHelper.logEvent("EVENT_UPGRADE_MESSAGE_UNLOCK_FEATURES");
                    ActivityUtils.getInstance().openPage(this, "Upgrade");
                } else {
                    showUpgradeDialog("EVENT_UPGRADE_MESSAGE_UNLOCK_FEATURES");
                }
            }
            return false;
        }
    }

    /**
     * Same reply gate as text sending, without the photo-verify branch and with its own analytics
     * event. A passing user sees the first-photo tip before the permission request.
     */
    public void sendImageByAlbumAndRequestPermission() {
        if (presenter.isCanReply()
                || App.getSignedInUser().isGolden()) {
            showSendImageTips(new Runnable() {
                @Override
                public void run() {
                    requestPermissionForAlbum();
                }
            });
        } else {
            if (!ViewUtils.getBoolean(R.bool.show_message_upgrade_dialog)) {
                AnalyticsHelper.logEvent("EVENT_UPGRADE_MESSAGE_IMAGE");
                ActivityUtils.getInstance().openPage(this, "Upgrade");
            } else {
                showUpgradeDialog("EVENT_UPGRADE_MESSAGE_IMAGE");
            }
        }
    }

    /**
     * Only storage permission is requested. onLessTarget and the no-argument onGranted both open
     * the picker; the list form of onGranted does nothing.
     */
    private void requestPermissionForAlbum() {
        requestRunTimePermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new BasePermissionListener(this) {
                    @Override
                    public void onLessTarget() {
                        sendImageByAlbum();
                    }

                    @Override
                    public void onGranted() {
                        sendImageByAlbum();
                    }

                    @Override
                    public void onGranted(List<String> grantedPermission) {

                    }
                });
    }

    /**
     * The lock-page flag is cleared so leaving for the picker does not count as leaving the app;
     * onResume sets it back.
     */
    private void sendImageByAlbum() {
        Intent it = new Intent(Intent.ACTION_GET_CONTENT);
        it.setType("image/*");
        LifeCycleHandler.allowShowLockPage = false;
        startActivityForResult(it, IMAGE_STORE);
    }

    /**
     * Camera version of the album gate, with the "EVENT_UPGRADE_MESSAGE_PHOTO" analytics event.
     */
    public void sendImageByCameraAndRequestPermission() {
        if (presenter.isCanReply()
                || App.getSignedInUser().isGolden()) {
            showSendImageTips(new Runnable() {
                @Override
                public void run() {
                    requestPermissionForCamera();
                }
            });
        } else {
            if (!ViewUtils.getBoolean(R.bool.show_message_upgrade_dialog)) {
                AnalyticsHelper.logEvent("EVENT_UPGRADE_MESSAGE_PHOTO");
                ActivityUtils.getInstance().openPage(this, "Upgrade");
            } else {
                showUpgradeDialog("EVENT_UPGRADE_MESSAGE_PHOTO");
            }
        }
    }

    /**
     * Hides the keyboard. When the cached send-photo value reads "0", the action runs only after
     * OK is pressed on the tip dialog; any other value runs it at once.
     */
    private void showSendImageTips(final Runnable runnable) {
        ScreenUtils.hideSoftKeyboardIfShow(this);
        if ("0".equals(CacheUtils.getInstance().getAndSetSendPhoto())) {
            final CustomAlertDialog dialog = new CustomAlertDialog(mContext);
            dialog.builder()
                    .setMsg(R.string.Select_photo_tips)
                    .setPositiveButton(R.string.label_ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            runnable.run();
                        }
                    })
                    .show();
        } else {
            runnable.run();
        }
    }

    /**
     * The camera path needs both the camera and storage permissions before sendImageByCamera runs.
     */
    private void requestPermissionForCamera() {
        requestRunTimePermission(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new BasePermissionListener(this) {
                    @Override
                    public void onLessTarget() {
                        sendImageByCamera();
                    }

                    @Override
                    public void onGranted() {
                        sendImageByCamera();
                    }

                    @Override
                    public void onGranted(List<String> grantedPermission) {

                    }
                });

    }

    /**
     * Starts the camera only when some app can handle the capture intent and a temp image file
     * could be made; otherwise nothing happens. The provider URI is created with the intent and
     * given read permission, and becomes the camera's output target.
     */
    private void sendImageByCamera() {
        Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (it.resolveActivity(getPackageManager()) != null) {
            File file = FileUtil.getTempFile(FileUtil.FileType.IMG);
            if (file != null) {
                fileUri = FileProviderUriUtil.getUriForFileWithIntent(getApplicationContext(), it, file);
                mCurrentPhotoPath = file.getAbsolutePath();
                it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                it.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                LifeCycleHandler.allowShowLockPage = false;
                startActivityForResult(it, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
            }
        }

    }

    /**
     * Sets the window to one past the adapter's count, not the old window plus one, so every
     * loaded row becomes visible; then it scrolls to the bottom.
     */
    @Override
    public void sendANewMessage() {
        mAdapter.setShowSize(mAdapter.getCount() + 1);
        mChatListView.setSelection(mChatListView.getCount() - 1);
    }

    /**
     * Checks cases in priority order and applies only the first match: system users get no tips,
     * status "125" shows the disabled banner, a partner blocked by the user shows the block
     * banner, a profile hidden from everyone shows the hidden-profile tips, and otherwise all
     * banners are cleared and the input bar is shown.
     */
    public void showTips() {
        if (presenter.isSystemUser()) {
            return;
        }
        if ("125".equals(presenter.getUserStatus())) {
            showUserDisable();
        } else if (presenter.isBlockByMe()) {
            showBlockTips();
        } else if (isNeedshowProfileIsHideTips()) {
            showProfileIsHiddenTips();
        } else {
            mTopReminder.getContent().setVisibility(View.GONE);
            lnlTipsContainer.setVisibility(View.GONE);
            sendRoot.setVisibility(View.VISIBLE);
        }
    }

    public void showUserDisable() {
        lnlTipsContainer.setVisibility(View.GONE);
        mTopReminder.show(ViewUtils.getString(R.string.message_self_remove_member));
        sendRoot.setVisibility(View.GONE);
    }

    /**
     * Repeats the system-user check because it is public and can be called apart from showTips.
     * The formatted text gets LinkMovementMethod so any clickable spans in it respond, with a
     * transparent tap highlight. The input bar is hidden only when that text is non-empty.
     */
    public void showBlockTips() {
        lnlTipsContainer.setVisibility(View.GONE);
        if (presenter.isSystemUser()) {
            return;
        }
        String blockStr = ViewUtils.getString(R.string.message_blocked_member, presenter.getChatUser().getUsername());
        SpannableString spanStr = new SpannableString(blockStr);
        mTopReminder.getContent().setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(spanStr)) {
            mTopReminder.getTextView().setText(spanStr);
            ScreenUtils.hideSoftKeyboardIfShow(this);
            mTopReminder.getTextView().setHighlightColor(Color.TRANSPARENT);
            mTopReminder.getTextView().setMovementMethod(LinkMovementMethod.getInstance());
            sendRoot.setVisibility(View.GONE);
        }
        mTopReminder.getIcon().setVisibility(View.GONE);
    }

    /**
     * The input stays usable while the hidden-profile container is shown.
     */
    public void showProfileIsHiddenTips() {
        mTopReminder.getContent().setVisibility(View.GONE);
        lnlTipsContainer.setVisibility(View.VISIBLE);
        sendRoot.setVisibility(View.VISIBLE);
    }

    /**
     * True while the hide-from-all preference is set and the partner is not a system user.
     */
    public boolean isNeedshowProfileIsHideTips() {
        return LockSharedpreferences.getHideToAll(mContext) && !presenter.isSystemUser();
    }

    @Override
    public void reportPhotoSuccess() {
        // Strings come from the lib module's R, not this module's.
        CustomAlertDialog customAlertDialog = new CustomAlertDialog(mActivity).builder()
                .setTitle(ViewUtils.getString(app.velvoria.hookup.lib.R.string.Reported_common_words))
                .setNegativeButton(app.velvoria.hookup.lib.R.string.label_ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
        customAlertDialog.show();
    }

    /**
     * Adapter count when the current pull-to-refresh began, read by syncMessageSuccess.
     */
    private int oldSize;

    /**
     * The window only grows: a smaller showSize from the sync is ignored. After a refresh, the
     * selection is placed just above the old first row. If oldSize was 16 and the window is now
     * 32, position 16 becomes 15, the last of the older rows. If nothing new arrived, 16 minus 16
     * gives 0. Outside a refresh, the list jumps to the bottom.
     */
    @Override
    public void syncMessageSuccess(int showSize) {
        //去除上下拉刷新临时的限制点击
        mChatListView.setEnabled(true);
        if (mAdapter.getShowSize() < showSize) {
            mAdapter.setShowSize(showSize);
        }
        if (mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
            notifyDataChange();
            mChatListView.clearFocus();
            int position = mAdapter.getShowSize() - oldSize;
            //if load data is 0, position Will be -1
            if (position > 0) {
                position = position - 1;
            }
            mChatListView.setSelection(position);
        } else {
            notifyDataChange();
            mChatListView.setSelection(mChatListView.getCount() - 1);
        }
    }

    /**
     * Same click unlock as on success; the tips are refreshed because the state may be stale.
     */
    @Override
    public void syncMessageFailure() {
        //去除上下拉刷新临时的限制点击
        mChatListView.setEnabled(true);
        mSwipeRefreshLayout.setRefreshing(false);
        showTips();
    }

    /**
     * Recreates the dialog if it is missing, unlike endProgress, which uses it as is.
     */
    @Override
    public void startProgress() {
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(mContext);
        }
        progressDialog.show();
    }

    @Override
    public void endProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Lazily creates one loading dialog and reuses it for every retract; both result callbacks
     * cancel it if it exists.
     */
    @Override
    public void retractMessageNeedASync() {
        if (loadingDialog == null) {
            loadingDialog = ProgressDialogUtil.getCustomProgressDialog(this);
        }
        loadingDialog.show();
    }

    @Override
    public void retractMessageSuccess() {
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
        notifyDataChange();
    }

    /**
     * A failed retract shows the network toast, and the rows are still refreshed.
     */
    @Override
    public void retractMessageFailure() {
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
        showNetWorkTips();
        notifyDataChange();
    }

    /**
     * Refreshes the tips after the user's gold status changes.
     */
    @Override
    public void becomeGold() {
        showTips();
    }

    @Override
    public void favoriteChatUserSuccess() {

    }

    /**
     * The failure callbacks here and for unfavourite show a toast only; the success callbacks do
     * nothing.
     */
    @Override
    public void favoriteChatUserFailure() {
        showNetWorkTips();
    }

    @Override
    public void unFavoriteChatUserSuccess() {

    }

    @Override
    public void unFavoriteChatUserFailure() {
        showNetWorkTips();
    }

    /**
     * Dismisses the progress dialog from sharePhotos and shows a success toast once; the unshare
     * callback below does the same.
     */
    @Override
    public void sharePrivatePhotosSuccess() {
        progressDialog.dismiss();
        ToastUtils.textToastOnce(this, R.string.toast_shared_private_photos_successfully, ToastUtils.TOAST_LEVEL_SUCCESS);
    }

    @Override
    public void unSharePrivatePhotosSuccess() {
        progressDialog.dismiss();
        ToastUtils.textToastOnce(this, R.string.toast_stopped_sharing_private_photos, ToastUtils.TOAST_LEVEL_SUCCESS);
    }

    /**
     * Refreshes the tips so the banner and input bar match the new block state; unblocking below
     * does the same.
     */
    @Override
    public void blockUserSuccess() {
        showTips();
    }

    @Override
    public void unBlockUserSuccess() {
        showTips();
    }

    /**
     * notify ChatListAdapter to refresh data
     */
    private void notifyDataChange() {
        mAdapter.notifyDataSetChanged();
        // Every list refresh through this method also re-checks the banners and input bar.
        showTips();
    }

    /**
     * Starts false; toggled by the ivAddAttachment tap.
     */
    private boolean isShowAttachment;

    /**
     * A null path, for example from an unresolvable album URI, opens nothing. The preview returns
     * with IMAGE_PREVIEW.
     */
    private void viewFullImage(String path, String from) {
        if (path != null) {
            Intent intent = new Intent(this, ImagePreviewActivity.class);
            intent.putExtra("path", path);
            intent.putExtra("from", from);
            startActivityForResult(intent, IMAGE_PREVIEW);
        }
    }

    /**
     * Three-stage image flow. The camera or album result opens the preview, and the preview's OK
     * sends the image. An album result is used only on API 19 and up; on older versions it is
     * ignored. For the preview, data and its "path" extra must be present, since new File needs a
     * non-null path.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        isShowKeyboard = false;
        if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK && fileUri != null) {
                viewFullImage(mCurrentPhotoPath,
                        CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE + "");
            }
        } else if (requestCode == IMAGE_STORE) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    viewFullImage(
                            FileUtil.getFilePath(this,
                                    data.getData()), IMAGE_STORE + "");
                }
            }
        } else if (requestCode == IMAGE_PREVIEW) {
            if (resultCode == Activity.RESULT_OK) {
                String path = data.getStringExtra("path");
                int height = data.getIntExtra("height", 0);
                int width = data.getIntExtra("width", 0);
                File file = new File(path);
                if (file.exists() && file.length() > 0) {
                    // The limit is 10 × 1024 × 1024 = 10,485,760 bytes. A 12 MB file (12,582,912
                    // bytes) gets the too-large toast, and a missing or empty file gets the
                    // not-exist toast.
                    if (file.length() > 10 * 1024 * 1024) {
                        ToastUtils.textToast(R.string.chat_file_too_large);
                    } else {
                        presenter.sendPhoto(this, path, height, width);
                    }
                } else {
                    ToastUtils.textToast(R.string.chat_file_not_exist);
                }
            }
        }
    }

    /**
     * 准备创建Menu的时候的调用
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding items, so the options menu has no entries.
        return true;
    }

    /**
     * 当menu展开之前的时候回调
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * 当menu选中的时候回调
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    /**
     * Any non-empty text enables send, whitespace included. afterTextChanged then clears
     * whitespace-only text, and that clearing disables the button again.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (TextUtils.isEmpty(s)) {
            sendBtn.setEnabled(false);
        } else {
            sendBtn.setEnabled(true);
        }
    }

    /**
     * Whitespace-only text is cleared; clearing calls the watcher again with length 0, which does
     * nothing. When a newline is typed and the text contains three newlines in a row, the last
     * character is dropped. For example, "hi\n\n" plus Enter gives "hi\n\n\n", which becomes
     * "hi\n\n".
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > 0) {
            String lastChar = s.charAt(s.length() - 1) + "";
            if (TextUtils.isEmpty(s.toString().trim())) {
                inputEditText.setText("");
                return;
            }
            if (lastChar.equals("\n") && s.toString().contains("\n\n\n")) {
                // The watcher is removed so cutN's own setText does not run this logic again; cutN
                // adds it back.
                inputEditText.removeTextChangedListener(this);
                cutN(inputEditText, s.toString());
            }
        }
    }

    /**
     * Drops the last character and puts the cursor at the end; str.length() - 1 is the new text's
     * length.
     */
    private void cutN(EditText editText, String str) {
        editText.setText(str.substring(0, str.length() - 1));
        editText.setSelection(str.length() - 1);
        if (editText != null) {
            editText.addTextChangedListener(this);
        }
    }

    /**
     * The draft is stored first so initImUserSuccess can restore it next time. When opened from a
     * notification, the Main page is opened on the MESSAGE tab with the profile-hidden check
     * skipped before finishing.
     */
    public void back() {
        presenter.storeDraft(inputEditText.getText().toString());

        if (!TextUtils.isEmpty(openFrom) && openFrom.equals("notification")) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("extra_taeget_menu_item", MainMenuItemEnum.MESSAGE);
            bundle.putBoolean("is_ignore_profile_hidden", true);
            super.openPage("Main", bundle);
            finish();
        } else {
            finish();
        }
    }

    private void showNetWorkTips() {
        // A reachable network gives the network_offline text, and no network gives
        // network_offline_msg.
        if (NetworkUtil.isNetworkAvaliable(App.getInstance())) {
            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline);
        } else {
            ToastUtils.textToastOnce(App.getInstance(), R.string.network_offline_msg);
        }
    }


    /**
     * The watcher is removed and the presenter closed after the base teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        inputEditText.removeTextChangedListener(this);
        presenter.close();
    }

    /**
     * The ivBack button also comes here. The base handling runs first, then back() stores the
     * draft and may open Main.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        back();
    }
}
