/*
 * Shows the signed-in user's chat conversation list from a local Realm query and keeps it in step
 * with the server and the IM connection. viewCreated binds views, sets up the toolbar and list,
 * and then builds the adapter over the live RealmResults. Pull-to-refresh and load-more enqueue
 * IMContactTask requests. The outcome comes back as an IMContactUIEvent that moves the page window
 * and refetches favorite and verification flags for the listed users. EventBus events for login
 * state, network changes, favorites, deletions and notices update the top reminder, the red dots
 * and the list, while a Realm change listener re-renders the list through a main-thread Handler.
 */
package app.velvoria.hookup.message.singlechat.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import app.velvoria.hookup.lib.app.App;
import app.velvoria.hookup.lib.app.BaseFragment;
import app.velvoria.hookup.lib.app.ToolbarActivity;
import app.velvoria.hookup.lib.baseenum.MainMenuItemEnum;
import app.velvoria.hookup.lib.bean.BaseBean;
import app.velvoria.hookup.lib.bean.profile.UserProfileBean;
import app.velvoria.hookup.lib.bean.profile.UserProfileItemBean;
import app.velvoria.hookup.lib.bean.profile.UsersProfileItemBean;
import app.velvoria.hookup.lib.constant.im.IMType;
import app.velvoria.hookup.lib.constant.im.UserType;
import app.velvoria.hookup.lib.dialog.CustomAlertDialog;
import app.velvoria.hookup.lib.event.FavoriteEvent;
import app.velvoria.hookup.lib.event.IMContactUIEvent;
import app.velvoria.hookup.lib.event.IMConversationDeleteEvent;
import app.velvoria.hookup.lib.event.IMLoginStateEvent;
import app.velvoria.hookup.lib.event.MainMenuItemClickEvent;
import app.velvoria.hookup.lib.event.NetworkChangeEvent;
import app.velvoria.hookup.lib.event.NoticeEvent;
import app.velvoria.hookup.lib.event.QualityPictureEvent;
import app.velvoria.hookup.lib.event.RefuseApproveEvent;
import app.velvoria.hookup.lib.http.CustomCallBack;
import app.velvoria.hookup.lib.http.RestClient;
import app.velvoria.hookup.lib.service.StartServiceType;
import app.velvoria.hookup.lib.utils.ActivityUtils;
import app.velvoria.hookup.lib.utils.CacheUtils;
import app.velvoria.hookup.lib.utils.EventUtils;
import app.velvoria.hookup.lib.utils.LibIMUtils;
import app.velvoria.hookup.lib.utils.ViewUtils;
import app.velvoria.hookup.lib.view.RecyclerViewVerticalDivider;
import app.velvoria.hookup.lib.viewinject.annotation.BindViewById;
import app.velvoria.hookup.lib.viewinject.annotation.OnClickEvent;
import app.velvoria.hookup.lib.widget.HeadRecycleView;
import app.velvoria.hookup.lib.widget.ProgressCombineView;
import app.velvoria.hookup.lib.widget.TopReminder;
import app.velvoria.hookup.message.R;
import app.velvoria.hookup.message.adapter.BaseRealmAdapter;
import app.velvoria.hookup.message.db.MessageDao;
import app.velvoria.hookup.message.http.HttpApiClient;
import app.velvoria.hookup.message.im.IMContactTask;
import app.velvoria.hookup.message.im.IMManager;
import app.velvoria.hookup.message.im.iq.DeleteMsgSendIQ;
import app.velvoria.hookup.message.im.provider.MsgHistoryProvider;
import app.velvoria.hookup.message.manager.ErrorInfoManager;
import app.velvoria.hookup.message.model.IMUser;
import app.velvoria.hookup.message.singlechat.adapter.ConversationAdapter;
import app.velvoria.hookup.message.singlechat.adapter.ConversationBaseAdapter;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.StanzaIdFilter;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.ProviderManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ConversationFragment extends BaseFragment implements XRecyclerView.LoadingListener {
    //im 消息类型

    public static final int IM_DEFAULT_MSG = 0;
    /**
     * Built in initConversionList over conversationList, so it stays null until viewCreated has
     * run.
     */
    public ConversationBaseAdapter mAdapter;
    protected HeadRecycleView mRecyclerView;
    /**
     * The no-argument Handler binds to the Looper of the thread that creates the fragment, so
     * handleMessage runs there.
     */
    private Handler mHandler = new IMHandler();
    /**
     * Last page confirmed by an IMContactUIEvent; onLoadMore asks for mPage + 1 and only case 4 of
     * onEventUI advances it.
     */
    private int mPage = 1;
    /**
     * Page size used both for IMContactTask requests and for the adapter window (page times
     * mSize).
     */
    private final int mSize = 15;

    protected MessageDao messageDao = new MessageDao();
    /**
     * Live Realm query from messageDao; its change listener and adapter both depend on it, so it
     * must be loaded before getAdapter is called.
     */
    public RealmResults<IMUser> conversationList;
    /**
     * Set on the first call to initLiveSupport, so later calls from onEventLoginIM do nothing even
     * if the earlier profile requests failed.
     */
    private boolean isInitLiveSupport = false;
    @BindViewById
    private View vLikeMeDot, vMatchDot;


    private String titleStr = ViewUtils.getString(R.string.label_chats);

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        EventUtils.registerEventBus(this);

    }

    @Override
    protected void onHiddenChanged() {
        // isVisible comes from BaseFragment; while hidden nothing here is refreshed, so toolbar,
        // reminder and dots are brought up to date each time the fragment is shown again.
        if (isVisible) {
            setToolBar();
            showTopReminder(CacheUtils.getInstance().isIMLoginState());
            refreshRedDot();
        }
    }

    /**
     * 刷新喜欢我和配对新数量红点
     */
    protected void refreshRedDot() {
        // Counts come from the app-wide cached notice bean; any value of zero or less hides the
        // matching dot.
        int likeNum = App.getInstance().cache_noticeBean.getMeet_like_me_count();
        int matchNum = App.getInstance().cache_noticeBean.getNew_meet_count();
        vLikeMeDot.setVisibility(likeNum > 0 ? View.VISIBLE : View.GONE);
        vMatchDot.setVisibility(matchNum > 0 ? View.VISIBLE : View.GONE);
    }

    private boolean isRemoveTab = true;

    public void setToolBar() {
        // The cast requires the host activity to be a ToolbarActivity; the null check covers the
        // fragment being detached.
        ToolbarActivity activity = (ToolbarActivity) mActivity;
        if (null != activity) {
            activity.getToolBar().setVisibility(View.VISIBLE);
            // isRemoveTab is always true here, so showing this fragment removes the activity's tab
            // bar before the title is set.
            if (isRemoveTab) {
                activity.removeTab();
            }
            activity.setCenterTitle(titleStr);
        }
    }

    protected void initLayoutManager() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // Adds a divider with the argument 2 and registers this fragment as the pull-to-refresh
        // and load-more listener.
        mRecyclerView.addItemDecoration(new RecyclerViewVerticalDivider(2));
        mRecyclerView.setLoadingListener(this);
    }

    /**
     * Maps an IM login state string to the reminder banner and list gestures: only SUCCESS enables
     * refresh and load-more.
     */
    private void showTopReminder(String isState) {
        if (IMType.IMLOGINTYPE.SUCCESS.toString().equals(isState)) {//成功
            mTopReminder.dismiss();
            mRecyclerView.setPullRefreshEnabled(true);
            mRecyclerView.setLoadingMoreEnabled(true);
        } else {
            if (IMType.IMLOGINTYPE.CONNECTION.toString().equals(isState)) {//连接中
                // Connecting and loading use theme 3 with the last flag true, while failure uses
                // theme 2 with it false.
                mTopReminder.setTheme(3);
                mTopReminder.show(mContext.getString(R.string.tips_connecting), false, true);

            } else if (IMType.IMLOGINTYPE.FAIL.toString().equals(isState)) {//失败
                mTopReminder.setTheme(2);
                mTopReminder.show(getString(R.string.tips_im_unreachable), false, false);
            } else if (IMType.IMLOGINTYPE.LOADING.toString().equals(isState)) {
                mTopReminder.setTheme(3);
                mTopReminder.show(getString(R.string.loading), false, true);
            }
            mRecyclerView.setPullRefreshEnabled(false);
            mRecyclerView.setLoadingMoreEnabled(false);
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_conversation, container, false);
    }

    @Override
    protected void viewCreated(View view, Bundle savedInstanceState) {
        // Order matters: views must be bound before the toolbar, layout manager and list setup
        // touch mTopReminder, mRecyclerView and btnBrowse.
        this.bindViews();
        this.setToolBar();
        this.initLayoutManager();
        this.initConversionList();
        //初始化错误信息
        this.initErrorInfos();
        refreshRedDot();
    }

    private void initErrorInfos() {
        ErrorInfoManager.getInstance().syncErrorInfos();
    }

    private TopReminder mTopReminder;
    private ProgressCombineView mProgressCombineView;
    private Button btnBrowse;

    private void bindViews() {
        // The reminder and browse button are bound with the extra true flag, unlike the progress
        // view and list.
        mTopReminder = (TopReminder) this.bindViewById(R.id.mTopReminder, true);
        mProgressCombineView = (ProgressCombineView) this.bindViewById(R.id.mProgressCombineView);
        mRecyclerView = (HeadRecycleView) this.bindViewById(R.id.mRecyclerView);
        this.btnBrowse=(Button) this.bindViewById(R.id.btnBrowse,true);

    }

    private void initConversionList() {
        // Loads conversationList first because getAdapter passes it to the adapter and the change
        // listener below is registered on it.
        loadIMUsers();
        mAdapter = this.getAdapter();
        // Opens the window at page 1, so with mSize 15 the adapter's allPageSize starts at 15.
        goToPageAndNotify(1, mSize);
        mAdapter.setOnItemClickListener(new BaseRealmAdapter.OnItemClickListener<IMUser>() {
            @Override
            public void onItemClick(View view, IMUser item, int position) {
                // Unread count is cleared in Realm before the chat page opens.
                clearUnRead(item);
                openChat(item);
            }
        });

        // Fires after Realm commits that change the query results; besides re-rendering, it posts
        // a NoticeEvent, which also reaches showOrHideRedPoint in this fragment.
        conversationList.addChangeListener(new RealmChangeListener<RealmResults<IMUser>>() {
            @Override
            public void onChange(RealmResults<IMUser> element) {
                mHandler.sendEmptyMessage(IM_DEFAULT_MSG);
                EventUtils.post(new NoticeEvent());
            }
        });
        mAdapter.setOnItemLongClickListener(new BaseRealmAdapter.OnItemLongClickListener<IMUser>() {
            @Override
            public void onItemLongClick(View view, IMUser item, int position) {
                deleteConversion(position, item);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        // false always takes the content branch of updateResultPage, so the empty view is not
        // shown before the first refresh completes.
        this.updateResultPage(false);

        // The browse button is hidden when the left_menu_has_browse_item resource flag is false.
        if(!ViewUtils.getBoolean(R.bool.left_menu_has_browse_item)){
            btnBrowse.setVisibility(View.GONE);
        }
        showTopReminder(CacheUtils.getInstance().isIMLoginState());
        mRecyclerView.setPullRefreshEnabled(true);
        // Starts a pull-to-refresh right away, which goes through onRefresh and ends in an
        // IMContactUIEvent with uiState 0.
        mRecyclerView.refresh();
        this.initLiveSupport();
    }

    /**
     * Asks for confirmation, then removes the conversation on the server and locally; nothing
     * changes if the user cancels.
     */
    public void deleteConversion(final int position, @NonNull final IMUser item) {
        final int userId = item.getUserid();
        new CustomAlertDialog(getActivity())
                .builder()
                .setCanceledOnTouchOutside(true)
                .setMsg(R.string.tips_delete_conversion)
                .setPositiveButton(R.string.btn_delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The user id is sent as a decimal string, e.g. 1234 becomes "1234".
                        Call<String> call = HttpApiClient.reminderOfDeleteWink("" + userId);
                        call.enqueue(new Callback<String>() {
                            @Override
                            public void onResponse(Call<String> call, Response<String> response) {
                                //从网络排除
                                IMConversationDeleteEvent imConversationDeleteEvent = new IMConversationDeleteEvent("" + userId);
                                // This fragment also receives the event in
                                // updateConversationDelete, which runs updateResultPage again.
                                EventBus.getDefault().post(imConversationDeleteEvent);
                                //从本地删除
                                deleteConversion(userId);
                                // Removal is notified by the adapter position captured when the
                                // long press happened, and the following range change rebinds the
                                // rows below it.
                                mAdapter.notifyItemRemoved(position);
                                mAdapter.notifyItemRangeChanged(position, mAdapter.getItemCount());
                                updateResultPage(true);
                                // The unread total is recounted from the database after the
                                // deletion and written both to the cached notice bean and to the
                                // posted NoticeEvent.
                                int count = getAllUnreadMsgCount();
                                NoticeEvent messageCount = new NoticeEvent();
                                App.getInstance().cache_noticeBean.message_count = count;
                                messageCount.messagePoint = count;
                                EventBus.getDefault().post(messageCount);
                            }

                            @Override
                            public void onFailure(Call<String> call, Throwable t) {

                            }
                        });
                    }
                }).setNegativeButton(R.string.label_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();

    }


    /**
     * Sends a delete IQ for the peer over XMPP in the background and deletes the local IMUser
     * record right away, without waiting for the send.
     */
    public void deleteConversion(final Integer userId) {

        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                DeleteMsgSendIQ iq = new DeleteMsgSendIQ("" + String.valueOf(userId));
                iq.setFrom(IMManager.getJIDName(App.getSignedInUser().getUsername()));
                // Removing and then re-adding the provider makes MsgHistoryProvider the one parser
                // registered for this element and namespace.
                ProviderManager.removeIQProvider(DeleteMsgSendIQ.ElementName, DeleteMsgSendIQ.NameSpace);
                ProviderManager.addIQProvider(DeleteMsgSendIQ.ElementName, DeleteMsgSendIQ.NameSpace, new MsgHistoryProvider());
                new AndFilter(new StanzaIdFilter(iq.getStanzaId()), new StanzaTypeFilter(IQ.class));

                // A NotConnectedException is only printed, so the server-side deletion is dropped
                // when the IM connection is down.
                try {
                    IMManager.getInstance()
                            .getConnection()
                            .sendStanza(iq);
                } catch (SmackException.NotConnectedException e) {
                    e.printStackTrace();
                }
            }
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Boolean b) {

                    }
                });
        // Runs on the calling thread as soon as the Observable is subscribed, independent of
        // whether the IQ was sent.
        messageDao.deleteIMUser(App.getSignedInUser().getUsr_id() + userId);
    }


    /**
     * 获取所有未读消息记录数
     */
    public int getAllUnreadMsgCount() {
        // Total unread count across all conversations, read from MessageDao.
        int count = messageDao.getAllUnreadMsgCount();
        return count;
    }


    private void loadIMUsers() {
        // The is_show_MMCounselor resource flag is passed to the query, and the same flag is used
        // when classifying users in getImUserName.
        conversationList = messageDao.getIMUsers(ViewUtils.getBoolean(R.bool.is_show_MMCounselor));
        // Also kicks off the favorite and verification flag fetch for the loaded users.
        getImUserName(conversationList);
    }

    /**
     * 获取IM用户列表,截取字符转串
     */
    private String getImUserName(RealmResults<IMUser> conversationList) {
        String userNameStr = App.getSignedInUser().getUsername();
        // With signed-in name "me" and peers "u1" (ordinary), a SUPPORT user and "u2" (ordinary),
        // the result is "me,u1,u2". For an empty or null list no request is sent and the result is
        // just "me".
        if (conversationList != null && conversationList.size() > 0) {
            for (int i = 0; i < conversationList.size(); i++) {
                UserType userType = LibIMUtils.getImUserType(conversationList.get(i).getUsername(), ViewUtils.getBoolean(R.bool.is_show_MMCounselor));
                if (userType != UserType.SUPPORT && userType != UserType.LIVESUPPORT && userType != UserType.MMCOUNSELOR) {
                    String username = conversationList.get(i).getUsername();
                    userNameStr += "," + username;
                }
            }
            getFavoriteUserList(userNameStr);
        }
        return userNameStr;
    }


    /**
     * 获取用户IsFavorite状态
     */
    private void getFavoriteUserList(String imUserNameStr) {
        Call<UsersProfileItemBean> call = RestClient.getUsersProfileByUserName(imUserNameStr);
        call.enqueue(new CustomCallBack<UsersProfileItemBean>() {
            @Override
            public void onSuccess(Call<UsersProfileItemBean> call, UsersProfileItemBean response) {
                // Skipped when the fragment's Realm has been closed (after onDestroy or onDetach)
                // or when the server returns no profiles.
                if (!isRealmClose() && response.getData() != null && response.getData().size() > 0) {
                    List<UserProfileItemBean> userList = new ArrayList<>();
                    userList.addAll(response.getData());
                    // Writes go through a separate MessageDao whose Realm is opened for this
                    // transaction and closed right after the commit.
                    MessageDao messageDao = new MessageDao();
                    messageDao.mRealm.beginTransaction();
                    for (int i = 0; i < conversationList.size(); i++) {
                        IMUser imUser = conversationList.get(i);
                        // Usernames are matched case-insensitively, and the inner loop stops at
                        // the first profile that matches.
                        for (int j = 0; j < userList.size(); j++) {
                            UserProfileItemBean tempBean = userList.get(j);
                            if (imUser != null && tempBean != null && !TextUtils.isEmpty(imUser.getUsername()) && !TextUtils.isEmpty(tempBean.getUsername()) && imUser.getUsername().equalsIgnoreCase(tempBean.getUsername())) {
                                imUser.setIsFaved(userList.get(j).getIs_favorite());
                                // isGold is the inverse of the guest flag: getIsGuest "1" gives 0,
                                // and any other value, including null, gives 1.
                                imUser.setIsGold("1".equals(userList.get(j).getIsGuest()) ? 0 : 1);//1为游客
                                // The income and photo verification flags become 1 only for the
                                // exact string "1"; anything else gives 0.
                                imUser.setIsVerifyIncome("1".equals(userList.get(j).getIncome_verify()) ? 1 : 0);
                                imUser.setIsVerifyPhoto("1".equals(userList.get(j).getPhoto_verify()) ? 1 : 0);
                                break;
                            }
                        }
                    }
                    messageDao.mRealm.insertOrUpdate(conversationList);
                    messageDao.mRealm.commitTransaction();
                    messageDao.closeRealm();
                    if (null != mAdapter) {
                        mRecyclerView.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
            }

        });
    }

    private void goToPageAndNotify(int page, int size) {
        // The adapter's allPageSize is page times size, e.g. page 3 with 15 gives 45.
        mAdapter.allPageSize = page * size;
        mRecyclerView.notifyDataSetChanged();

    }


    /**
     * 清除未读消息
     *
     * @param imUser
     */
    public void clearUnRead(IMUser imUser) {
        Realm realm = messageDao.mRealm;
        realm.beginTransaction();
        imUser.setNewMsgCount(0);
        realm.commitTransaction();
    }

    /**
     * 跳转到聊天页面
     *
     * @param item
     */
    private void openChat(IMUser item) {
        Bundle bundle = new Bundle();
        // The chat page is opened by name and gets the peer's numeric id under the "messageUserID"
        // key.
        bundle.putInt("messageUserID", item.getUserid());
        ActivityUtils.getInstance().openPage(mContext, "Chat", bundle);
    }

    /**
     * Makes sure local IMUser records exist for the two service accounts looked up by username
     * ("LiveSupport" and "MMCounselor"), fetching their profiles only when no local record is
     * found.
     */
    private void initLiveSupport() {
        if (!isInitLiveSupport) {
            isInitLiveSupport = true;
            // Does nothing unless the is_show_MMCounselor resource flag is true, though the flag
            // is already marked as set.
            if (ViewUtils.getBoolean(R.bool.is_show_MMCounselor )) {
                //获取LiveSupport客服用户信息并保存
                IMUser liveSupportUser = messageDao.getIMUserByUserName("LiveSupport");
                if (null == liveSupportUser) {
                    Call<UserProfileBean> liveSupportCall = RestClient.getUserProfileByName("LiveSupport");
                    liveSupportCall.enqueue(new CustomCallBack<UserProfileBean>() {
                        @Override
                        public void onSuccess(Call<UserProfileBean> call, UserProfileBean userBean) {
                            // The response is ignored if it has no account or the fragment's Realm
                            // is already closed.
                            if (userBean.getAccount() != null && !isRealmClose()) {
                                // Looks up an existing record first so that the existing unread
                                // count is kept; only a new record starts at zero.
                                // Integer.parseInt will throw if the account's usr_id string is
                                // not numeric.
                                IMUser imUser = messageDao.getIMUser(App.getSignedInUser().getUsr_id() + userBean.getAccount().getUsr_id());
                                if (imUser == null) {
                                    imUser = new IMUser(App.getSignedInUser().getUsr_id(), Integer.parseInt(userBean.getAccount().getUsr_id()));
                                    imUser.setNewMsgCount(0);
                                }
                                imUser.setGender(userBean.getAccount().getGender());
                                imUser.setUsername(userBean.getAccount().getUsername());
                                // Gender and username are refreshed on both new and existing
                                // records before saving.
                                messageDao.insertOrUpdate(imUser);
                            }
                        }

                        @Override
                        public void onFailure(Call<UserProfileBean> call, Throwable t) {
                            super.onFailure(call, t);
                        }

                        @Override
                        public void onFinish(Call<UserProfileBean> call) {
                            super.onFinish(call);
                        }

                        @Override
                        public void onError(BaseBean errorBean) {

                        }
                    });
                }
                //获取MMCounselor会员咨询师信息并保存
                IMUser mmCounselor = messageDao.getIMUserByUserName("MMCounselor");
                if (null == mmCounselor) {
                    Call<UserProfileBean> mMCounselorCall = RestClient.getUserProfileByName("MMCounselor");
                    mMCounselorCall.enqueue(new CustomCallBack<UserProfileBean>() {
                        @Override
                        public void onSuccess(Call<UserProfileBean> call, UserProfileBean userBean) {
                            if (userBean.getAccount() != null && !isRealmClose()) {
                                IMUser imUser = messageDao.getIMUser(App.getSignedInUser().getUsr_id() + userBean.getAccount().getUsr_id());
                                if (imUser == null) {
                                    imUser = new IMUser(App.getSignedInUser().getUsr_id(), Integer.parseInt(userBean.getAccount().getUsr_id()));
                                    imUser.setNewMsgCount(0);
                                }
                                imUser.setGender(userBean.getAccount().getGender());
                                imUser.setUsername(userBean.getAccount().getUsername());
                                messageDao.insertOrUpdate(imUser);
                            }
                        }

                        @Override
                        public void onFailure(Call<UserProfileBean> call, Throwable t) {
                            super.onFailure(call, t);
                        }

                        @Override
                        public void onFinish(Call<UserProfileBean> call) {
                            super.onFinish(call);
                        }

                        @Override
                        public void onError(BaseBean errorBean) {

                        }
                    });

                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onRefresh() {
        // When the IM connection is down, a RESTART login is started first, and the contact
        // refresh is then enqueued without waiting for it.
        if (!IMManager.getInstance().getConnection().isConnected()) {
            RestClient.login(StartServiceType.TYPE.RESTART.toString());
        }
        // Requests the first page with mode 0, the same value that onEventUI handles as a refresh.
        new IMContactTask(App.getSignedInUser().getUsr_id(), 0, mSize).enqueue();

    }

    @Override
    public void onLoadMore() {
        // Asks for page mPage + 1 with mode 4; mPage itself only moves when the matching
        // IMContactUIEvent reports an update.
        new IMContactTask(App.getSignedInUser().getUsr_id(), 4, mPage + 1, mSize).enqueue();

    }

    private class IMHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case IM_DEFAULT_MSG:
                    // true here lets updateResultPage show the empty view once the Realm results
                    // turn empty.
                    updateResultPage(true);
                    mRecyclerView.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Click handler for ids bound by annotation: a tap on the top reminder retries the IM login,
     * and the browse button opens the Main page with MATCH_RESET. Rapid repeat taps are ignored.
     */
    @OnClickEvent(ids = {"mTopReminder", "btnBrowse"})
    public void onClickEvent(View view) {
        if (mActivity != null) {
            if (ViewUtils.isFastClick()) {
                /*双击*/

                return;
            }
            int viewId = view.getId();
            if (viewId == R.id.mTopReminder) {// 重连
                reLogin();
            }else if(viewId==R.id.btnBrowse){
                Bundle bundle=new Bundle();
                // The key "extra_taeget_menu_item" must match the one the Main page reads exactly
                // as spelled.
                bundle.putSerializable("extra_taeget_menu_item", MainMenuItemEnum.MATCH_RESET);
                openPage("Main",bundle);
            }

        }
    }


    /**
     * Same routing as onClickEvent, for clicks delivered through BaseFragment's onClick.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (mActivity != null) {
            if (ViewUtils.isFastClick()) {/*双击*/return;}
            if (v.getId() == R.id.btnBrowse) {
                Bundle bundle=new Bundle();
                bundle.putSerializable("extra_taeget_menu_item", MainMenuItemEnum.MATCH_RESET);
                openPage("Main",bundle);
            } else if (v.getId() == R.id.mTopReminder) {// 重连
                reLogin();
            }

        }
    }

    /**
     * Each of the three contact buttons opens the LetsmeetMatch page on a fixed tab: 0 for
     * like-me, 1 for match and 2 for me-likes.
     */
    @OnClickEvent(ids = {"btnLikeMe", "btnMatch", "btnMeLikes"})
    public void onContactsClick(View v) {
        if (null == mActivity) return;

        if (ViewUtils.isFastClick()) {/*双击*/return;}
        if (null != mActivity) {
            if (v.getId() == R.id.btnLikeMe) {
                Bundle bd = new Bundle();
                bd.putInt("target_tab", 0);
                openPage("LetsmeetMatch", bd);

            } else if (v.getId() == R.id.btnMatch) {
                Bundle bd = new Bundle();
                bd.putInt("target_tab", 1);
                openPage("LetsmeetMatch", bd);

            } else if (v.getId() == R.id.btnMeLikes) {
                Bundle bd = new Bundle();
                bd.putInt("target_tab", 2);
                openPage("LetsmeetMatch", bd);
            }
        }
    }

    /**
     * Starts a RESTART login through RestClient; the result comes back later as an
     * IMLoginStateEvent.
     */
    private void reLogin() {
        RestClient.login(StartServiceType.TYPE.RESTART.toString());
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUI(FavoriteEvent event) {
        if (event != null) {
            // As in getFavoriteUserList, the write uses a separate MessageDao whose Realm is
            // closed once the commit is done.
            MessageDao messageDao = new MessageDao();
            messageDao.mRealm.beginTransaction();
            UserProfileItemBean itemBean = event.itemBean;
            for (int i = 0; i < conversationList.size(); i++) {
                if (conversationList.get(i).getUsername().equals(itemBean.getUsername())) {
                    conversationList.get(i).setIsFaved(itemBean.getIsFavorited());
                }
            }
            messageDao.mRealm.insertOrUpdate(conversationList);
            messageDao.mRealm.commitTransaction();
            messageDao.closeRealm();
            if (null != mAdapter) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateConversationDelete(IMConversationDeleteEvent event) {
        updateResultPage(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void RefusePrivateAlbumApprove(RefuseApproveEvent event) {
        // A rejected private album approval reloads the first page of contacts in refresh mode.
        new IMContactTask(App.getSignedInUser().getUsr_id(), 0, mSize).enqueue();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void checkNetState(NetworkChangeEvent event) {
        // When the network comes back, a relogin happens only if there is no XMPP connection or
        // the cached state is FAIL. A lost network forces the failure banner.
        if (event.networkAvailable) {
            String mIMLoginState = CacheUtils.getInstance().isIMLoginState();
            if (null == IMManager.getXMPPTCPConnection() || IMType.IMLOGINTYPE.FAIL.toString().equals(mIMLoginState)) {
                reLogin();
            }
        } else {
            showTopReminder(IMType.IMLOGINTYPE.FAIL.toString());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLoginIM(IMLoginStateEvent imLoginStateEvent) {
        // A null mTopReminder means the views are not bound yet, so the event is ignored until
        // viewCreated has run.
        if (mTopReminder != null) {
            showTopReminder(imLoginStateEvent.isState);
            // After a successful login an empty list triggers a fresh pull-to-refresh; a non-empty
            // list is left as it is.
            if (IMType.IMLOGINTYPE.SUCCESS.toString().equals(imLoginStateEvent.isState) && mAdapter.getItemCount() == 0) {
                mRecyclerView.refresh();
            }
            this.initLiveSupport();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUI(IMContactUIEvent event) {
        // uiState values 0, 4 and 6 stand for refresh done, load-more done and no more data; other
        // values are ignored.
        switch (event.uiState) {
            case 0:
                // 刷新
                if (event.isUpdated) {
                    // A refresh that changed data resets the window to page 1 (15 rows) and the
                    // page counter to 1.
                    goToPageAndNotify(1, mSize);
                    mPage = 1;
                }
                mRecyclerView.refreshComplete();
                // Load-more is re-enabled after any refresh, even one that follows an earlier
                // no-more state.
                mRecyclerView.setNoMore(false);
                updateResultPage(true);
                this.getImUserName(conversationList);
                break;
            case 4:
                // 加载更多
                if (event.isUpdated) {
                    // The window follows the page number reported by the event, e.g. page 2 gives
                    // 30, and mPage moves up by one to match.
                    goToPageAndNotify(event.page, mSize);
                    mPage++;
                }
                mRecyclerView.loadMoreComplete();
                // Flags are fetched again after a refresh or load-more, but not in the no-more
                // case.
                this.getImUserName(conversationList);
                break;
            case 6:
                // 没有更多
                goToPageAndNotify(event.page, mSize);
                mRecyclerView.loadMoreComplete();
                mRecyclerView.setNoMore(true);
                break;

            default:
                break;
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshUI(QualityPictureEvent event) {
        mRecyclerView.refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showOrHideRedPoint(NoticeEvent event) {
        refreshRedDot();

    }

    /**
     * Subclasses can override this to supply another adapter; it is called after conversationList
     * has been loaded.
     */
    protected ConversationBaseAdapter getAdapter() {
        return new ConversationAdapter(getActivity(), messageDao, conversationList);
    }

    /**
     * Shows the empty view only when isSuccess is true and the query is valid but has zero rows.
     * Every other case, including a null or invalidated query, shows the list and rebinds it.
     */
    public void updateResultPage(boolean isSuccess) {
        if (isSuccess && conversationList != null && conversationList.isValid() && conversationList.size() == 0) {
            mProgressCombineView.showCustom();
            mRecyclerView.setVisibility(View.GONE);
        } else {
            mProgressCombineView.showContent();
            mRecyclerView.setVisibility(View.VISIBLE);
            mRecyclerView.notifyDataSetChanged();
        }
    }

    /**
     * Reports false when either the dao or its Realm is null, so callers only skip work once the
     * Realm exists and has been closed.
     */
    public boolean isRealmClose() {
        if (messageDao != null && messageDao.mRealm != null) {
            return messageDao.mRealm.isClosed();
        }
        return false;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Unregisters from EventBus before closing the fragment's Realm, so event handlers that
        // read conversationList stop before it is closed.
        EventUtils.unregisterEventBus(this);
        messageDao.closeRealm();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        // Repeats the onDestroy cleanup.
        EventUtils.unregisterEventBus(this);
        messageDao.closeRealm();
        super.onDetach();
    }

    @Subscribe
    public void goTop(MainMenuItemClickEvent event) {
        if (null != event && mRecyclerView != null && realVisible()) {
            if (event.menuItem == MainMenuItemEnum.NONE) {
                mRecyclerView.scrollToPosition(0);
                mRecyclerView.refresh();


            }
        }
    }
}
