package app.velvoria.hookup.message.im;

import android.text.TextUtils;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;

import java.net.URI;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.velvoria.hookup.lib.app.App;
import app.velvoria.hookup.lib.bean.profile.UserBean;
import app.velvoria.hookup.lib.constant.HttpConstant;
import app.velvoria.hookup.lib.constant.im.IMType;
import app.velvoria.hookup.lib.constant.im.MsgType;
import app.velvoria.hookup.lib.event.IMLoginStateEvent;
import app.velvoria.hookup.lib.event.MessageAllUnReadCountEvent;
import app.velvoria.hookup.lib.event.NoticeEvent;
import app.velvoria.hookup.lib.utils.CacheUtils;
import app.velvoria.hookup.lib.utils.EventUtils;
import app.velvoria.hookup.lib.utils.NotifyUtil;
import app.velvoria.hookup.message.im.iq.DeleteMsgSendIQ;
import app.velvoria.hookup.message.im.provider.MsgHistoryProvider;
import app.velvoria.hookup.message.model.IMUser;
import app.velvoria.hookup.message.model.Msg;

import io.realm.Realm;

/**
 * The connection to the chat server (XMPP, Smack): login with the signed-in user's name and
 * password, sending, and the messages that arrive, which are stored in Realm with the unread
 * counts. The server is on the host of the HTTP server, at the port of the setting
 * "hookup.chat_port" (by default the HTTP port + 1000). Its work runs on one thread, in order.
 */
public class IMManager {
    private static IMManager instance;
    private static XMPPTCPConnection connection;

    /** The member whose chat is open (its messages arrive read), 0 when none. */
    public static volatile int openChatUserId;

    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    /** The member id of the logged-in user. */
    private String myUsrId;
    private String myUsername;

    public static synchronized IMManager getInstance() {
        if (instance == null) {
            instance = new IMManager();
            ProviderManager.addExtensionProvider(ChatExtension.ELEMENT, ChatExtension.NAMESPACE, new ChatExtension.Provider());
            ProviderManager.addIQProvider(DeleteMsgSendIQ.ElementName, DeleteMsgSendIQ.NameSpace, new MsgHistoryProvider());
        }
        return instance;
    }

    /** The connection, null before any login. */
    public static XMPPTCPConnection getXMPPTCPConnection() {
        return connection;
    }

    /** The connection of the last login, or an unconnected one before it. */
    public synchronized XMPPTCPConnection getConnection() {
        if (connection == null) {
            connection = new XMPPTCPConnection(configuration(App.getSignedInUser()));
        }
        return connection;
    }

    /** The bare JID of a user name: name@domain of the signed-in user's JID. */
    public static String getJIDName(String username) {
        return username.toLowerCase() + "@" + domain(App.getSignedInUser());
    }

    private static String domain(UserBean user) {
        String jid = user == null ? null : user.getJid();
        return jid != null && jid.contains("@") ? jid.substring(jid.indexOf('@') + 1) : "localhost";
    }

    public static int port() {
        return Integer.getInteger("hookup.chat_port", URI.create(HttpConstant.BASE_URL).getPort() + 1000);
    }

    private static XMPPTCPConnectionConfiguration configuration(UserBean user) {
        XMPPTCPConnectionConfiguration.Builder builder = XMPPTCPConnectionConfiguration.builder()
                .setServiceName(domain(user))
                .setHost(URI.create(HttpConstant.BASE_URL).getHost())
                .setPort(port())
                .setResource("app")
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                .setConnectTimeout(10000);
        if (user != null && !TextUtils.isEmpty(user.getUsername())) {
            builder.setUsernameAndPassword(user.getUsername().toLowerCase(), user.getPassword());
        }
        return builder.build();
    }

    /** Runs the work on the chat thread, after the work asked for before it. */
    public void execute(Runnable work) {
        worker.execute(work);
    }

    /** Logs the signed-in user in (again), on the chat thread; the state goes to IMLoginStateEvent. */
    public void login() {
        final UserBean user = App.getSignedInUser();
        if (user == null) {
            return;
        }
        setState(IMType.IMLOGINTYPE.CONNECTION);
        execute(new Runnable() {
            @Override
            public void run() {
                XMPPTCPConnection old = connection;
                if (old != null && old.isConnected()) {
                    old.disconnect();
                }
                XMPPTCPConnection next = new XMPPTCPConnection(configuration(user));
                next.addAsyncStanzaListener(new StanzaListener() {
                    @Override
                    public void processPacket(Stanza stanza) {
                        receive((Message) stanza);
                    }
                }, new StanzaTypeFilter(Message.class));
                synchronized (IMManager.this) {
                    connection = next;
                    myUsrId = user.getUsr_id();
                    myUsername = user.getUsername();
                }
                // the badge starts from the member's unread messages kept here, before new ones arrive
                Realm realm = Realm.getDefaultInstance();
                App.getInstance().cache_noticeBean.message_count = realm.where(IMUser.class).equalTo("myUserId", myUsrId).sum("newMsgCount").intValue();
                realm.close();
                EventUtils.post(new NoticeEvent());
                try {
                    next.connect();
                    next.login();
                    setState(IMType.IMLOGINTYPE.SUCCESS);
                } catch (Exception e) {
                    next.disconnect();
                    setState(IMType.IMLOGINTYPE.FAIL);
                }
            }
        });
    }

    /** Ends the chat session, on the chat thread: the server keeps what is sent meanwhile for the next login. */
    public void logout() {
        execute(new Runnable() {
            @Override
            public void run() {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        });
    }

    private static void setState(IMType.IMLOGINTYPE state) {
        CacheUtils.getInstance().setIMLoginState(state.toString());
        EventUtils.post(new IMLoginStateEvent(state.toString()));
    }

    /**
     * Sends a stored message of mine to the member and marks it sent (-1), or failed (-2) when
     * the connection is down.
     */
    public void send(final String appMessageId, final String toUsername, final String type, final String body,
                     final int width, final int height, final String ref) {
        execute(new Runnable() {
            @Override
            public void run() {
                Message message = new Message(getJIDName(toUsername), Message.Type.chat);
                message.setStanzaId(appMessageId);
                message.setBody(body);
                UserBean me = App.getSignedInUser();
                message.addExtension(new ChatExtension().set("type", type).set("uid", myUsrId)
                        .set("username", myUsername).set("gender", me == null ? null : me.getGender())
                        .set("width", width == 0 ? null : width).set("height", height == 0 ? null : height)
                        .set("ref", ref));
                int state;
                try {
                    getConnection().sendStanza(message);
                    state = -1;
                } catch (SmackException.NotConnectedException e) {
                    state = -2;
                }
                setSendState(appMessageId, state);
            }
        });
    }

    private static void setSendState(String appMessageId, int state) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        Msg msg = realm.where(Msg.class).equalTo("appMessageId", appMessageId).findFirst();
        if (msg != null) {
            msg.setSendState(state);
        }
        realm.commitTransaction();
        realm.close();
    }

    /** A message from the server: a member's, the server's own (wink, match, notice), or a refusal. */
    private void receive(Message message) {
        ChatExtension x = message.getExtension(ChatExtension.ELEMENT, ChatExtension.NAMESPACE);
        if (message.getType() == Message.Type.error) {
            // not-allowed: refused (blocked); item-not-found: the member changed or left
            boolean gone = message.getError() != null && "item-not-found".equals(message.getError().getCondition().toString());
            setSendState(message.getStanzaId(), gone ? 2004 : 2006);
            return;
        }
        if (x == null || x.getInt("uid") == 0 || myUsrId == null) {
            return;
        }
        int uid = x.getInt("uid");
        String type = x.get("type") == null ? MsgType.TYPE.CHAT.toString() : x.get("type");
        Date time = x.get("time") == null ? new Date() : new Date(Long.parseLong(x.get("time")));
        boolean open = openChatUserId == uid;
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        IMUser user = conversation(realm, uid, x);
        String preview = message.getBody();
        if (MsgType.TYPE.RETRACTED.toString().equals(type)) {
            Msg recalled = realm.where(Msg.class).equalTo("appMessageId", x.get("ref")).equalTo("imUser.id", user.getId()).findFirst();
            if (recalled != null) {
                recalled.setType(type);
            }
            if (x.get("ref") != null && x.get("ref").equals(user.getAppmessageid())) {
                user.setMessage_type(type);
                user.setIs_from_me("0");
            }
        } else {
            Msg msg = new Msg(message.getStanzaId(), user);
            msg.setFromMe(0);
            msg.setType(type);
            msg.setBody(message.getBody());
            msg.setTime(time);
            msg.setSendState(-1);
            msg.setWidth(x.getInt("width"));
            msg.setHeight(x.getInt("height"));
            realm.insertOrUpdate(msg);
            user.setBody(preview);
            user.setMessage_type(type);
            user.setIs_from_me("0");
            user.setAppmessageid(message.getStanzaId());
            user.setTime(time);
            if (!open) {
                user.setNewMsgCount(user.getNewMsgCount() + 1);
            }
        }
        realm.commitTransaction();
        int unread = realm.where(IMUser.class).equalTo("myUserId", myUsrId).sum("newMsgCount").intValue();
        String username = user.getUsername();
        String gender = user.getGender();
        realm.close();
        App.getInstance().cache_noticeBean.message_count = unread;
        EventUtils.post(new MessageAllUnReadCountEvent(unread));
        EventUtils.post(new NoticeEvent());
        if (!open && !MsgType.TYPE.RETRACTED.toString().equals(type)) {
            NotifyUtil.showNotification(String.valueOf(uid), username, null, gender,
                    MsgType.TYPE.IMAGE.toString().equals(type) ? "" : preview, username, 0);
        }
    }

    /** My stored conversation with the member, made from what the server says of them. */
    static IMUser conversation(Realm realm, int uid, Map<String, String> sender) {
        IMUser user = realm.where(IMUser.class).equalTo("id", App.getSignedInUser().getUsr_id() + uid).findFirst();
        if (user == null) {
            user = new IMUser(App.getSignedInUser().getUsr_id(), uid);
            user.setUsername(sender.get("username"));
            user.setGender(sender.get("gender"));
            user = realm.copyToRealmOrUpdate(user);
        }
        return user;
    }

    private static IMUser conversation(Realm realm, int uid, ChatExtension x) {
        return conversation(realm, uid, x.attributes);
    }
}
