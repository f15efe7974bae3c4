/*
 * Drives one chat screen: it finds or creates the conversation row, listens to its messages in
 * Realm and reports to ISingleChatView. Data lives in one MessageDao Realm opened on the thread
 * that first uses it; history, recall and delete run on IMManager's executor with a Realm of their
 * own or none, and results come back through the main-thread Handler. One of init, initByUserName
 * or loadUserInfoByUserName must run before the other methods, since most of them read chatUser,
 * and close() runs last. Sent messages are stored first, in the sending state, and then handed to
 * IMManager.
 */
package app.velvoria.hookup.message.mvp;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.id.StanzaIdUtil;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import app.velvoria.hookup.lib.app.App;
import app.velvoria.hookup.lib.bean.BaseBean;
import app.velvoria.hookup.lib.bean.PicturesBean;
import app.velvoria.hookup.lib.bean.message.UserInfoXMPPBean;
import app.velvoria.hookup.lib.bean.profile.UserProfileBean;
import app.velvoria.hookup.lib.bean.profile.UserProfileItemBean;
import app.velvoria.hookup.lib.constant.im.MsgType;
import app.velvoria.hookup.lib.constant.im.UserType;
import app.velvoria.hookup.lib.event.MessageAllUnReadCountEvent;
import app.velvoria.hookup.lib.event.NoticeEvent;
import app.velvoria.hookup.lib.event.UserGoldServiceEvent;
import app.velvoria.hookup.lib.http.CustomCallBack;
import app.velvoria.hookup.lib.http.RestClient;
import app.velvoria.hookup.lib.service.StartServiceType;
import app.velvoria.hookup.lib.utils.EventUtils;
import app.velvoria.hookup.lib.utils.LibIMUtils;
import app.velvoria.hookup.lib.utils.NotifyUtil;
import app.velvoria.hookup.lib.utils.ToastUtils;
import app.velvoria.hookup.lib.utils.ViewUtils;
import app.velvoria.hookup.message.R;
import app.velvoria.hookup.message.db.MessageDao;
import app.velvoria.hookup.message.http.HttpApiClient;
import app.velvoria.hookup.message.im.IMManager;
import app.velvoria.hookup.message.im.iq.ChatIQ;
import app.velvoria.hookup.message.im.iq.DeleteMsgSendIQ;
import app.velvoria.hookup.message.model.IMUser;
import app.velvoria.hookup.message.model.Msg;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import retrofit2.Call;

/**
 * The chat with one member: its conversation and messages in Realm, the partner's profile from
 * the server, sending over the chat server, history, recall, block and private photo sharing.
 */
public class SingleChatPresenter {
    private final ISingleChatView view;
    /**
     * Carries executor results back to the main thread, where the view and the dao's Realm are
     * used.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Created lazily by dao(); callbacks read the field directly and check its Realm before
     * touching chatUser.
     */
    private MessageDao dao;
    /**
     * Managed object of the dao's Realm, so its setters run inside write(), and it can't be used
     * once close() has run.
     */
    private IMUser chatUser;
    /**
     * The opener's profile, reused and refreshed by getUserProfileItemBean.
     */
    private UserProfileItemBean profileBean;
    /**
     * Null until the first profile answer or error arrives.
     */
    private String userStatus;
    /**
     * Live result of the conversation's messages, oldest first, watched by listener until close().
     */
    private RealmResults<Msg> messages;
    /**
     * appMessageId of the last message the listener has seen; later messages count as new.
     */
    private String newestId;
    private RealmChangeListener<RealmResults<Msg>> listener;

    public SingleChatPresenter(ISingleChatView view) {
        this.view = view;
    }

    private MessageDao dao() {
        if (dao == null) {
            dao = new MessageDao();
        }
        return dao;
    }

    private static String me() {
        // Requires a signed-in user.
        return App.getSignedInUser().getUsr_id();
    }

    public void init(int userId, UserProfileItemBean bean) {
        profileBean = bean;
        // 0 means the partner comes from bean, whose member id text is parsed, so bean must then
        // be given.
        if (userId == 0) {
            userId = Integer.parseInt(bean.getUsr_id());
        }
        // Conversation ids are the owner id followed by the partner id, e.g. "12" and 345 give
        // "12345".
        chatUser = dao().getIMUser(me() + userId);
        if (chatUser == null) {
            // A new conversation gets only the names the opener knows; the other fields arrive
            // with loadUserInfo.
            IMUser user = new IMUser(me(), userId);
            if (bean != null) {
                user.setUsername(bean.getUsername());
                user.setGender(bean.getGender());
            }
            dao().insertOrUpdate(user);
            // Read back so chatUser is the managed row rather than the detached object that was
            // just written.
            chatUser = dao().getIMUser(me() + userId);
        }
        // The view gets the conversation before its messages, and the profile answer arrives later
        // to update both the row and the screen.
        open();
        view.initImUserSuccess(chatUser);
        openHistory();
        loadUserInfo();
    }

    public void initByUserName(String userName) {
        // Only a conversation already stored for me is found; nothing is requested when it is
        // missing.
        chatUser = dao().getIMUserByUserName(userName);
        if (chatUser == null) {
            view.initImUserByUserNameFailure();
            return;
        }
        open();
        view.initImUserByUserNameSuccess(chatUser);
        openHistory();
        loadUserInfo();
    }

    public void loadUserInfoByUserName(String userName) {
        RestClient.getUserProfileByName(userName).enqueue(new CustomCallBack<UserProfileBean>() {
            @Override
            public void onSuccess(Call<UserProfileBean> call, UserProfileBean response) {
                // An answer without an account counts as a failure.
                if (response.getAccount() == null) {
                    view.loadUserInfoByNameFailure();
                    return;
                }
                int userId = Integer.parseInt(response.getAccount().getUsr_id());
                chatUser = dao().getIMUser(me() + userId);
                if (chatUser == null) {
                    IMUser user = new IMUser(me(), userId);
                    user.setUsername(response.getAccount().getUsername());
                    user.setGender(response.getAccount().getGender());
                    dao().insertOrUpdate(user);
                    chatUser = dao().getIMUser(me() + userId);
                }
                open();
                view.loadUserInfoByNameSuccess();
                openHistory();
                loadUserInfo();
            }

            @Override
            public void onError(BaseBean errorBean) {
                view.loadUserInfoByNameFailure();
            }

            @Override
            public void onFailure(Call<UserProfileBean> call, Throwable t) {
                super.onFailure(call, t);
                view.loadUserInfoByNameFailure();
            }
        });
    }

    /** The chat is open: its messages arrive read, and gold news reach the screen. */
    private void open() {
        // IMManager reads this member id to know which chat is open; close() clears it only if it
        // still names this partner.
        IMManager.openChatUserId = chatUser.getUserid();
        // Registers onGold for UserGoldServiceEvent; close() unregisters it.
        EventUtils.registerEventBus(this);
    }

    private void openHistory() {
        messages = dao().getMsgs(chatUser.getId());
        // Starts from the last stored message, so history already in Realm is not announced as
        // new.
        newestId = messages.isEmpty() ? null : messages.last().getAppMessageId();
        listener = new RealmChangeListener<RealmResults<Msg>>() {
            @Override
            public void onChange(RealmResults<Msg> element) {
                view.messageListChanged(element);
                // Each of the member's messages after the newest one seen arrived (one change may bring several).
                for (int i = element.size() - 1; i >= 0 && !element.get(i).getAppMessageId().equals(newestId); i--) {
                    // Walks back from the end, e.g. with newestId "a" and messages a, b, c it
                    // visits c then b; when newestId is null or no longer present, the walk
                    // reaches the start and every partner message is announced.
                    Msg msg = element.get(i);
                    // A wink from the partner raises hasANewWink and any other partner message
                    // raises hasANewMessage; my own messages raise neither.
                    if (msg.getFromMe() == 0 && MsgType.TYPE.WINK.toString().equals(msg.getType())) {
                        view.hasANewWink();
                    } else if (msg.getFromMe() == 0) {
                        view.hasANewMessage();
                    }
                }
                // Remembered for the next change; null when the list became empty, e.g. after the
                // conversation was deleted.
                newestId = element.isEmpty() ? null : element.last().getAppMessageId();
            }
        };
        // Realm calls the listener on this thread after each committed write that changes the
        // result, including writes from other threads.
        messages.addChangeListener(listener);
        view.initMessageHistorySuccess(messages);
    }

    public void loadUserInfo() {
        // Requested by the partner's member id; the answer refreshes the stored row.
        RestClient.getIMUserInfo(String.valueOf(chatUser.getUserid())).enqueue(new CustomCallBack<UserInfoXMPPBean>() {
            @Override
            public void onSuccess(Call<UserInfoXMPPBean> call, final UserInfoXMPPBean info) {
                // The screen may have closed while the request ran, and a closed Realm means
                // chatUser can no longer be written.
                if (dao.mRealm.isClosed()) {
                    return;
                }
                // "0" marks a profile that arrived; getUserStatus reports it.
                userStatus = "0";
                write(new Runnable() {
                    @Override
                    public void run() {
                        chatUser.setUsername(info.getUsername());
                        chatUser.setGender(info.getGender());
                        // A missing picture is stored as an empty address.
                        chatUser.setPhoto(info.getPicture() == null ? "" : info.getPicture().getPicture());
                        chatUser.setAge(info.getAge());
                        chatUser.setCountry(info.getCountry());
                        chatUser.setCity(info.getCity());
                        chatUser.setOnline(info.getOnline());
                        chatUser.setOpenProfile("1".equals(info.getIsOpenProfile()));
                        chatUser.setBlock_by_me(info.getBlock_by_me());
                        chatUser.setHide_by_me(info.getHide_by_me());
                        chatUser.setHide_from_me(info.getHide_from_me());
                        chatUser.setIsGuest(info.getIsGuest());
                        chatUser.setCan_reply(info.getCan_reply());
                        chatUser.setIsSharePrivatePhotos(info.getUser_can_access_my_private_ablum());
                        // Records when these fields were refreshed, in ms since the epoch.
                        chatUser.setFetchTime(System.currentTimeMillis());
                    }
                });
                view.loadUserInfoSuccess();
            }

            @Override
            public void onError(BaseBean errorBean) {
                // The server's errcode is kept, e.g. "125", while a connection failure leaves
                // userStatus as it was.
                userStatus = errorBean.getErrcode();
                if (!dao.mRealm.isClosed()) {
                    view.loadUserInfoFailure();
                }
            }

            @Override
            public void onFailure(Call<UserInfoXMPPBean> call, Throwable t) {
                super.onFailure(call, t);
                if (!dao.mRealm.isClosed()) {
                    view.loadUserInfoFailure();
                }
            }
        });
    }

    /**
     * Runs the change in one transaction of the dao's Realm on the calling thread; the change must
     * not open its own transaction, because Realm rejects nested ones.
     */
    private void write(Runnable change) {
        dao().mRealm.beginTransaction();
        change.run();
        dao().mRealm.commitTransaction();
    }

    public IMUser getChatUser() {
        return chatUser;
    }

    /** The partner as the profile page takes it. */
    public UserProfileItemBean getUserProfileItemBean() {
        if (profileBean == null) {
            // Reuses the opener's bean so its other fields remain, overwriting only id, username
            // and gender from the conversation.
            profileBean = new UserProfileItemBean();
        }
        profileBean.setUsr_id(String.valueOf(chatUser.getUserid()));
        profileBean.setUsername(chatUser.getUsername());
        profileBean.setGender(chatUser.getGender());
        return profileBean;
    }

    /** The errcode of the last profile answer ("0" when it came, "125" for a removed member). */
    public String getUserStatus() {
        return userStatus;
    }

    public void clearUnread() {
        write(new Runnable() {
            @Override
            public void run() {
                chatUser.setNewMsgCount(0);
            }
        });
        // Summed after the write, so this conversation already counts 0; e.g. 3 unread here and 2
        // elsewhere give 2.
        int unread = dao().getAllUnreadMsgCount();
        // The cached count and both events carry the same total.
        App.getInstance().cache_noticeBean.message_count = unread;
        EventUtils.post(new MessageAllUnReadCountEvent(unread));
        NoticeEvent notice = new NoticeEvent();
        notice.messagePoint = unread;
        EventUtils.post(notice);
    }

    public void cancelChatUserNotifications() {
        NotifyUtil.cancelNotification(chatUser.getUserid(), 0);
    }

    public String getDraft() {
        // A null draft is returned as empty text.
        return chatUser.getDraft() == null ? "" : chatUser.getDraft();
    }

    public void storeDraft(final String text) {
        // Also called as the screen goes away, so it checks that the row and the Realm are still
        // usable and otherwise does nothing.
        if (chatUser != null && chatUser.isValid() && !dao().mRealm.isClosed()) {
            write(new Runnable() {
                @Override
                public void run() {
                    chatUser.setDraft(text);
                }
            });
        }
    }

    /**
     * Fetches size messages of the history from the server, older than the newest offset ones,
     * into Realm; then the screen may show offset + size of them (as many as there are).
     */
    public void syncMessages(final int offset, final int size) {
        // Read on the calling thread, because the executor thread can't touch chatUser, a managed
        // object of this thread's Realm.
        final int userId = chatUser.getUserid();
        final String imUserId = chatUser.getId();
        IMManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                boolean done;
                try {
                    // offset counts back from the newest message, e.g. offset 20 and size 20 ask
                    // for the 21st to 40th newest.
                    ChatIQ ask = new ChatIQ(IQ.Type.get, "history").set("with", userId).set("offset", offset).set("size", size);
                    ChatIQ answer = (ChatIQ) IMManager.getInstance().getConnection().createPacketCollectorAndSend(ask).nextResultOrThrow();
                    // Stored with a Realm of the executor thread; the new rows reach messages, and
                    // so the screen, through the listener.
                    store(imUserId, answer.items);
                    done = true;
                } catch (Exception e) {
                    done = false;
                }
                // Copied into a final so the main-thread Runnable can read it.
                final boolean synced = done;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // close() may have run while waiting, and then the view is left alone.
                        if (dao.mRealm.isClosed()) {
                            return;
                        }
                        if (synced) {
                            // Capped by what Realm holds, e.g. offset 20 plus size 20 with 31
                            // stored messages gives 31.
                            view.syncMessageSuccess(Math.min(offset + size, messages.size()));
                        } else {
                            view.syncMessageFailure();
                        }
                    }
                });
            }
        });
    }

    /** Stores the messages of a history answer that are not stored yet. */
    private static void store(String imUserId, List<Map<String, String>> items) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // Looked up once inside the transaction; if the conversation was deleted meanwhile, every
        // item is skipped.
        IMUser user = realm.where(IMUser.class).equalTo("id", imUserId).findFirst();
        for (Map<String, String> item : items) {
            // A message already stored for this conversation is skipped, so repeated syncs add
            // nothing twice and keep local send states.
            if (user == null || realm.where(Msg.class).equalTo("appMessageId", item.get("id")).equalTo("imUser.id", imUserId).findFirst() != null) {
                continue;
            }
            // The id is my member id plus the stanza id, the same form used for messages sent
            // here.
            Msg msg = new Msg(item.get("id"), user);
            msg.setFromMe(App.getSignedInUser().getUsr_id().equals(item.get("from")) ? 1 : 0);
            msg.setType(item.get("type"));
            msg.setBody(item.get("body"));
            // time is ms since the epoch; a missing or bad value makes parseLong throw, and
            // syncMessages then reports a failure.
            msg.setTime(new Date(Long.parseLong(item.get("time"))));
            // History messages are marked sent (-1).
            msg.setSendState(-1);
            // Text messages carry no size, so width and height become 0.
            msg.setWidth(parse(item.get("width")));
            msg.setHeight(parse(item.get("height")));
            realm.insertOrUpdate(msg);
        }
        realm.commitTransaction();
        realm.close();
    }

    /**
     * Returns 0 for missing or non-numeric text.
     */
    private static int parse(String number) {
        try {
            return Integer.parseInt(number);
        } catch (Exception e) {
            return 0;
        }
    }

    public boolean isBlockByMe() {
        return "1".equals(chatUser.getBlock_by_me());
    }

    public boolean isChatUserGold() {
        // A partner whose isGuest is "0" counts as gold.
        return "0".equals(chatUser.getIsGuest());
    }

    public boolean isCanReply() {
        return chatUser.getCan_reply() == 1;
    }

    public boolean isSystemUser() {
        // False before a conversation is loaded; any user type other than NORMAL, judged by
        // username and by whether this build shows the counselor, counts as a system user.
        return chatUser != null && LibIMUtils.getImUserType(chatUser.getUsername(), ViewUtils.getBoolean(R.bool.is_show_MMCounselor)) != UserType.NORMAL;
    }

    /** The entries of the chat's menu (the text after the first "_" of the menu strings). */
    public List<String> getMoreMenuList() {
        List<String> list = new ArrayList<String>();
        // Each menu string must contain "_", since only the text after the first one is shown.
        list.add(ViewUtils.getString(R.string.message_menu_viewprofile).split("_")[1]);
        list.add(ViewUtils.getString(R.string.message_menu_deletemessages).split("_")[1]);
        list.add(ViewUtils.getString(R.string.message_menu_report).split("_")[1]);
        // The block entry becomes the plain unblock label while the partner is blocked by me.
        list.add(isBlockByMe() ? ViewUtils.getString(R.string.label_unblock) : ViewUtils.getString(R.string.message_menu_blockuser).split("_")[1]);
        list.add(chatUser.getIsSharePrivatePhotos() == 1 ? ViewUtils.getString(R.string.unshare_private_photos) : ViewUtils.getString(R.string.share_private_photos));
        return list;
    }

    /** Deletes the conversation here and on the chat server. */
    public void deleteConversion() {
        // Copied for the executor thread.
        final int userId = chatUser.getUserid();
        IMManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Sent without waiting for an answer; a failure is only printed, and the local
                    // delete still goes ahead.
                    IMManager.getInstance().getConnection().sendStanza(new DeleteMsgSendIQ(String.valueOf(userId)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The local delete and the view's success run at once, without waiting for the server.
        dao().deleteIMUser(chatUser.getId());
        view.deleteConversationSuccess();
    }

    public void blockUser() {
        block(true);
    }

    public void unBlockUser() {
        block(false);
    }

    private void block(final boolean block) {
        // The server action is "block" or "un_block", with the partner's member id.
        RestClient.block(block ? "block" : "un_block", String.valueOf(chatUser.getUserid())).enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                if (dao.mRealm.isClosed()) {
                    return;
                }
                write(new Runnable() {
                    @Override
                    public void run() {
                        // The stored flag changes only after a success answer; an error answer
                        // changes nothing and tells the screen nothing.
                        chatUser.setBlock_by_me(block ? "1" : "0");
                    }
                });
                if (block) {
                    view.blockUserSuccess();
                } else {
                    view.unBlockUserSuccess();
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
            }
        });
    }

    public void sharePrivatePhotos() {
        share(true);
    }

    public void unSharePrivatePhotos() {
        share(false);
    }

    private void share(final boolean share) {
        HttpApiClient.sharePrivatePhotos(share, chatUser.getUserid()).enqueue(new CustomCallBack<BaseBean>() {
            @Override
            public void onSuccess(Call<BaseBean> call, BaseBean response) {
                if (dao.mRealm.isClosed()) {
                    return;
                }
                write(new Runnable() {
                    @Override
                    public void run() {
                        chatUser.setIsSharePrivatePhotos(share ? 1 : 0);
                    }
                });
                if (share) {
                    view.sharePrivatePhotosSuccess();
                } else {
                    view.unSharePrivatePhotosSuccess();
                }
            }

            @Override
            public void onError(BaseBean errorBean) {
                // Errors only end the progress shown by the screen; the sharing flag stays as it
                // was.
                view.endProgress();
            }

            @Override
            public void onFailure(Call<BaseBean> call, Throwable t) {
                super.onFailure(call, t);
                view.endProgress();
            }
        });
    }

    /** Whether the chat server is logged in; if not, says so and logs in again. */
    public boolean checkIMConnection(Activity activity) {
        XMPPTCPConnection connection = IMManager.getXMPPTCPConnection();
        // A connection that is up but not logged in also counts as unreachable.
        if (connection != null && connection.isAuthenticated()) {
            return true;
        }
        ToastUtils.textToast(activity, R.string.tips_im_unreachable);
        // Starts a new login of RESTART type and returns false at once, without waiting for it.
        RestClient.login(StartServiceType.TYPE.RESTART.toString());
        return false;
    }

    /** Stores my message as the conversation's last one (sending), and shows it. */
    private Msg store(String type, String body, int width, int height, String localPath) {
        // A fresh stanza id serves as the appMessageId handed to IMManager.send and, after my
        // member id, as the row's id.
        final Msg msg = new Msg(StanzaIdUtil.newStanzaId(), chatUser);
        msg.setFromMe(1);
        msg.setType(type);
        msg.setBody(body);
        msg.setTime(new Date());
        msg.setWidth(width);
        msg.setHeight(height);
        msg.setLocalPath(localPath);
        // The row and the conversation's last-message fields go in one transaction; sendState
        // stays 0 (sending), the field's default.
        write(new Runnable() {
            @Override
            public void run() {
                dao.mRealm.insertOrUpdate(msg);
                chatUser.setBody(msg.getBody());
                chatUser.setMessage_type(msg.getType());
                chatUser.setIs_from_me("1");
                chatUser.setAppmessageid(msg.getAppMessageId());
                chatUser.setTime(msg.getTime());
            }
        });
        view.sendANewMessage();
        return msg;
    }

    public void sendMsg(Activity activity, String text) {
        Msg msg = store(MsgType.TYPE.CHAT.toString(), text, 0, 0, null);
        // A text message goes out with width and height 0 and a null last argument.
        IMManager.getInstance().send(msg.getAppMessageId(), chatUser.getUsername(), msg.getType(), text, 0, 0, null);
    }

    public void sendPhoto(Activity activity, String path, int height, int width) {
        // The image row starts with an empty body and its local path; the body gets the uploaded
        // address later.
        upload(store(MsgType.TYPE.IMAGE.toString(), "", width, height, path).getAppMessageId(), path, width, height);
    }

    /** Uploads the photo, then sends its address; a failed upload fails the message. */
    private void upload(final String appMessageId, String path, final int width, final int height) {
        // Read now, because chatUser may be unusable by the time the upload answers.
        final String username = chatUser.getUsername();
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        // An unreadable file fails the message at once with sendState -2.
        if (bitmap == null) {
            setState(appMessageId, -2);
            return;
        }
        HttpApiClient.uploadChatPhoto(RestClient.getBitmpaByte(bitmap)).enqueue(new CustomCallBack<PicturesBean>() {
            @Override
            public void onSuccess(Call<PicturesBean> call, PicturesBean answer) {
                String url = answer.getPicture().getPicture();
                // A Realm of its own, since the chat's may be closed by now.
                Realm realm = Realm.getDefaultInstance();
                realm.beginTransaction();
                // Found by appMessageId alone; if the row is gone, the message is still sent.
                Msg msg = realm.where(Msg.class).equalTo("appMessageId", appMessageId).findFirst();
                if (msg != null) {
                    msg.setBody(url);
                }
                realm.commitTransaction();
                realm.close();
                // Sent after the commit, so the stored body already holds the address.
                IMManager.getInstance().send(appMessageId, username, MsgType.TYPE.IMAGE.toString(), url, width, height, null);
            }

            @Override
            public void onError(BaseBean errorBean) {
                // setState skips closed Realms, so an upload that fails after the screen closed
                // leaves the row in the sending state.
                setState(appMessageId, -2);
            }

            @Override
            public void onFailure(Call<PicturesBean> call, Throwable t) {
                setState(appMessageId, -2);
            }
        });
    }

    private void setState(String appMessageId, final int state) {
        final Msg msg = dao().getOldMsgByAppMessageId(appMessageId);
        // Writes only while the chat's Realm is open.
        if (msg != null && !dao.mRealm.isClosed()) {
            write(new Runnable() {
                @Override
                public void run() {
                    msg.setSendState(state);
                }
            });
        }
    }

    public void resendMsg(Msg msg) {
        // Back to 0 first, so the row shows as sending again.
        setState(msg.getAppMessageId(), 0);
        // An image without an address never finished uploading, so it is uploaded again from
        // localPath; anything else is sent again with its stored body.
        if (MsgType.TYPE.IMAGE.toString().equals(msg.getType()) && TextUtils.isEmpty(msg.getBody())) {
            upload(msg.getAppMessageId(), msg.getLocalPath(), msg.getWidth(), msg.getHeight());
        } else {
            IMManager.getInstance().send(msg.getAppMessageId(), chatUser.getUsername(), msg.getType(), msg.getBody(), msg.getWidth(), msg.getHeight(), null);
        }
    }

    /** Recalls my message: the server takes it back from the member, and it shows as recalled. */
    public void recall(final Msg msg) {
        view.retractMessageNeedASync();
        final String appMessageId = msg.getAppMessageId();
        final int userId = chatUser.getUserid();
        IMManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                boolean done;
                try {
                    // A set-type retract with the partner's member id and the message's
                    // appMessageId; nextResultOrThrow waits for the server to confirm.
                    ChatIQ ask = new ChatIQ(IQ.Type.set, "retract").set("with", userId).set("id", appMessageId);
                    IMManager.getInstance().getConnection().createPacketCollectorAndSend(ask).nextResultOrThrow();
                    done = true;
                } catch (Exception e) {
                    done = false;
                }
                final boolean retracted = done;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (dao.mRealm.isClosed()) {
                            return;
                        }
                        // Nothing changes locally unless the server confirmed.
                        if (!retracted) {
                            view.retractMessageFailure();
                            return;
                        }
                        write(new Runnable() {
                            @Override
                            public void run() {
                                // msg must be a row of this dao's Realm, since it is written
                                // inside write().
                                msg.setType(MsgType.TYPE.RETRACTED.toString());
                                // The conversation shows as recalled only when this was its last
                                // message.
                                if (appMessageId.equals(chatUser.getAppmessageid())) {
                                    chatUser.setMessage_type(MsgType.TYPE.RETRACTED.toString());
                                }
                            }
                        });
                        view.retractMessageSuccess();
                    }
                });
            }
        });
    }

    /**
     * Delivered on the main thread because it calls the view; only a change to gold is passed on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGold(UserGoldServiceEvent event) {
        if (event.isGold) {
            view.becomeGold();
        }
    }

    public void close() {
        EventUtils.unregisterEventBus(this);
        // Cleared only while IMManager still names this partner, so another chat's id set since
        // then is left alone.
        if (chatUser != null && IMManager.openChatUserId == chatUser.getUserid()) {
            IMManager.openChatUserId = 0;
        }
        if (messages != null) {
            // The listener is removed before the Realm closes; callbacks that arrive later see the
            // closed Realm and stop.
            messages.removeChangeListener(listener);
        }
        if (dao != null) {
            dao.closeRealm();
        }
    }
}
