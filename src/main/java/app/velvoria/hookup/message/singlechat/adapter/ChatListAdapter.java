/*
 * Renders one chat conversation in a ListView, showing only the newest messages of a list that the
 * caller owns. getCount caps the row count at showSize, and getItem maps each row onto the tail of
 * msgList, so the oldest visible row comes first. For each row, getView decides whether the
 * message shows its timestamp and picks the head-click listener for the sender's side. It then
 * hands the message and the recycled view to a small adapter for that row kind, chosen by
 * getItemViewType from the sender and the message type. showSize starts at 0, so no rows appear
 * until setShowSize is called.
 */
package app.velvoria.hookup.message.singlechat.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.velvoria.hookup.lib.app.BaseActivity;
import app.velvoria.hookup.lib.constant.im.MsgType;
import app.velvoria.hookup.message.model.IMUser;
import app.velvoria.hookup.message.model.Msg;
import app.velvoria.hookup.message.popupwindow.RecallPopupWindow;
import app.velvoria.hookup.message.util.AdapterUtils;

import java.util.List;

public class ChatListAdapter extends BaseAdapter {

    // 消息响应监听
    private AdapterUtils.OnHeadClickListener onHeadClickListener = null;
    /**
     * Built once per adapter and differing only in the third argument (false for received, true
     * for sent); getView copies one of them into onHeadClickListener for each row, and the
     * view-builder methods read that field rather than taking it as a parameter.
     */
    private AdapterUtils.OnHeadClickListener onReceiveMsgHeadListener = null;
    private AdapterUtils.OnHeadClickListener onSendMsgHeadListener = null;
    /**
     * Held by reference as passed in, so changes the caller makes to the list show up on the next
     * count or getItem without any copying here.
     */
    private List<Msg> msgList;
    private IMUser userInfo;

    public BaseActivity context;

    private MessageChatResend resend = null;

    /**
     * Upper bound on visible rows; the real count is clamped to the list size by getCount.
     */
    private int showSize = 0;
    private RecallPopupWindow.RecallCallBack recallCallBack = null;

    public interface MessageChatResend {
        void sendMessageAgain(Msg msg, Runnable fail);
    }

    private Runnable onHeadClickUserListener = null;
    private Runnable onHeadClickMeListener = null;


    /**
     * Set only by the second constructor, so it stays null when the first one is used; it is
     * passed only to the received-wink row.
     */
    private AdapterUtils.RefreshUI mRefreshUI;

    /**
     * Both head listeners are created with false as the last argument here, the value the second
     * constructor takes from isShowDelete.
     */
    public ChatListAdapter(BaseActivity context, List<Msg> coll, IMUser userInfo, MessageChatResend resend, RecallPopupWindow.RecallCallBack recallCallBack) {
        this.context = context;
        this.msgList = coll;
        this.userInfo = userInfo;
        this.resend = resend;
        onReceiveMsgHeadListener = new AdapterUtils.OnHeadClickListener(this.context, this.userInfo, false, false);
        onSendMsgHeadListener = new AdapterUtils.OnHeadClickListener(this.context, this.userInfo, true, false);

        this.recallCallBack = recallCallBack;

    }


    /**
     * Like the first constructor, but also keeps the refresh callback and passes isShowDelete to
     * both head listeners.
     */
    public ChatListAdapter(
            BaseActivity context, List<Msg> coll, IMUser userInfo,
            MessageChatResend resend, AdapterUtils.RefreshUI mRefreshUI, boolean isShowDelete,
            RecallPopupWindow.RecallCallBack recallCallBack
    ) {
        this.context = context;
        this.msgList = coll;
        this.userInfo = userInfo;
        this.resend = resend;
        this.mRefreshUI = mRefreshUI;
        onReceiveMsgHeadListener = new AdapterUtils.OnHeadClickListener(this.context, this.userInfo, false, isShowDelete);
        onSendMsgHeadListener = new AdapterUtils.OnHeadClickListener(this.context, this.userInfo, true, isShowDelete);
        this.recallCallBack = recallCallBack;
    }

    @Override
    public int getCount() {
        // Smaller of the window and the list size, e.g. showSize 20 with 5 messages gives 5, and
        // with 50 messages gives 20.
        return showSize > msgList.size() ? msgList.size() : showSize;
    }

    /**
     * Returns the clamped count, not the value stored, so asking for 30 with 12 messages stores 30
     * but returns 12.
     */
    public int setShowSize(int size) {
        showSize = size;
        return getCount();
    }

    /**
     * Despite the name, this reports the clamped row count rather than the raw showSize field.
     */
    public int getShowSize() {

        return getCount();
    }

    @Override
    public Msg getItem(int position) {
        // Offsets into the tail of the list: with 50 messages and a count of 20, position 0 reads
        // index 30 and position 19 reads index 49, the last message.
        return msgList.get(msgList.size() - getCount() + position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row's place in the current window, so the same message gets a new id when
        // the window grows.
        return position;
    }

    @Override
    public int getItemViewType(int position) {

        int type = 12;
        Msg msg = getItem(position);
        if (msg.getFromMe() == 1) {
            if (MsgType.TYPE.WINK.toString().equals(msg.getType())) {
                type = 4;
            } else if (MsgType.TYPE.MATCH_SUCCESS.toString().equals(msg.getType())) {
                type = 12;
            } else if (MsgType.TYPE.ALBUM_REQUEST.toString().equals(msg.getType())) {
                type = 14;
            } else if (MsgType.TYPE.ALBUM_ACCEPT.toString().equals(msg.getType())) {
                type = 16;
            } else if (MsgType.TYPE.EMAIL.toString().equals(msg.getType())) {
                type = 13;
            } else if (MsgType.TYPE.IMAGE.toString().equals(msg.getType())) {
                type = 8;
            } else if (MsgType.TYPE.RETRACTED.toString().equals(msg.getType())) {//撤回消息
                type = 20;
            } else {
                type = 0;
            }
        } else {

            if (MsgType.TYPE.EMAIL.toString().equals(msg.getType())) {
                type = 2;
            } else if (MsgType.TYPE.CHAT.toString().equals(msg.getType())) {
                type = 1;
            } else if (MsgType.TYPE.ADD_FREE_MEMBERSHIP.toString().equals(msg.getType())) {
                type = 1;
            } else if (MsgType.TYPE.ALBUM_REQUEST.toString().equals(msg.getType())) {
                type = 10;
            } else if (MsgType.TYPE.ALBUM_ACCEPT.toString().equals(msg.getType())) {
                type = 11;
            } else if (MsgType.TYPE.MATCH_SUCCESS.toString().equals(msg.getType())) {
                type = 12;
            } else if (MsgType.TYPE.SYSINFO.toString().equals(msg.getType())) {
                type = 15;
            } else if (MsgType.TYPE.WINK.toString().equals(msg.getType())) {
                type = 3;
            } else if (MsgType.TYPE.IMAGE.toString().equals(msg.getType())) {
                type = 6;
            } else if (MsgType.TYPE.WINK_BEEN_DELETED.toString().equals(msg.getType())) {
                type = 19;
            } else if (MsgType.TYPE.RETRACTED.toString().equals(msg.getType())) {
                //收到对方撤回
                type = 20;
            } else {
                type = 5;
            }
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        // Every value getItemViewType returns must be below this count, as ListView requires; 21
        // covers 0 through 20.
        return 21;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Msg msg = getItem(position);
        // Each row compares its time with the row above it in the window. With a gap of 179000 ms,
        // which is under 3 * 60 * 1000 = 180000, the timestamp is hidden, and with 181000 ms it is
        // shown. Row 0 of the window always shows it, even when older messages sit outside the
        // window. The flag is written onto the Msg object itself, so it changes the caller's list
        // entry.
        if (position >= 1) {
            Msg prevMsg = getItem(position - 1);
            // 判断消息间隔的时间是否大于三分钟
            if (msg.getTime().getTime() - prevMsg.getTime().getTime() > 3 * 60 * 1000) {
                msg.setIsShow(1);
            } else {
                msg.setIsShow(0);
            }
        } else {
            msg.setIsShow(1);
        }

        View view;
        // This assignment must come before the switch, because the builder methods pass
        // onHeadClickListener on to their row adapters.
        onHeadClickListener = msg.getFromMe() == 1 ? onSendMsgHeadListener : onReceiveMsgHeadListener;
        // ListView recycles views by this type, so each builder only receives a convertView that
        // was produced for the same row kind.
        int type = getItemViewType(position);
        switch (type) {

            case 0:
                view = get_RIGHT_SENT_CHAT_View(msg, convertView);
                break;
            case 1:
                view = get_LEFT_REV_CHAT_View(msg, convertView);
                break;
            case 2:
                view = get_LEFT_REV_MAIL_View(msg, convertView);
                break;
            case 3:
                view = get_LEFT_REV_WINK_View(msg, convertView);
                break;
            case 4:
                view = get_RIGHT_SENT_WINK_View(msg, convertView);
                break;
            case 5:
                view = get_LEFT_UNKNOWTYPE_View(msg, convertView);
                break;
            case 6:
                view = get_LEFT_REV_IMAGE_View(msg, convertView);
                break;
            case 7:
                view = get_LEFT_REV_HTML_View(msg, convertView);
                break;
            case 8:
                view = get_RIGHT_SENT_IMAGE_View(msg, convertView);
                break;
            case 9:
                view = get_RIGHT_SENT_HTML_View(msg, convertView);
                break;
            case 10:
                view = get_LEFT_REV_REQUEST_ALBUM_View(msg, convertView);
                break;
            case 11:
                view = get_LEFT_REV_ACCEPT_ALBUM_View(msg, convertView);
                break;

            case 12:
                view = get_LEFT_MATCH_SUCCESS_View(msg, convertView);
                break;
            case 13:
                view = get_RIGHT_SEND_MAIL_View(msg, convertView);
                break;
            case 14:
                view = get_RIGHT_SENT_ACCEPT_ALBUM_View(msg, convertView);
                break;
            case 15:
                view = get_LEFT_REV_SYSINFO_View(msg, convertView);
                break;

            case 16:
                view = get_RIGHT_SHARE_ACCEPT_ALBUM_View(msg, convertView);
                break;
            case 17:
                view = get_LEFT_REV_QUALITY_View(msg, convertView);
                break;
            case 18:
                view = get_RIGHT_SENT_QUALITY_View(msg, convertView);
                break;
            case 19:
                view = get_LEFT_REV_WINK_BEEN_DELETED_View(msg, convertView);
                break;
            case 20://撤回消息
                view = get_RETRACTED_INFO_View(msg, convertView);
                break;

            default:
                // Returns the recycled view unchanged, which may be null when ListView has none to
                // offer.
                view = convertView;
                break;
        }

        return view;
    }

    //我发送给对方的消息
    public View get_RIGHT_SENT_CHAT_View(Msg msg, View convertView) {

        // The sent-text row also gets the resend hook and the recall callback, so a failed or
        // recalled message can be acted on from that row.
        SentAdapter adapter = new SentAdapter(context, msg, convertView, recallCallBack);
        return adapter.get(resend, onHeadClickListener);
    }

    //对方给我发送消息,我收到
    public View get_LEFT_REV_CHAT_View(Msg msg, View convertView) {

        ReceiveAdapter adapter = new ReceiveAdapter(context, msg, convertView);
        return adapter.get(onHeadClickListener);
    }

    public View get_RIGHT_SEND_MAIL_View(Msg msg, View convertView) {

        SendMailAdapter adapter = new SendMailAdapter(context, msg, convertView);
        return adapter.get(onHeadClickListener);
    }

    public View get_LEFT_REV_MAIL_View(Msg msg, View convertView) {

        ReceiveMailAdapter adapter = new ReceiveMailAdapter(context, msg, convertView);
        return adapter.get(onHeadClickListener);
    }

    public View get_LEFT_REV_WINK_View(Msg msg, View convertView) {
        // The received-wink row is the only one given the refresh callback, which is null under
        // the first constructor, and it also takes the chat partner's IMUser.
        ReceiveWinkAdapter adapter = new ReceiveWinkAdapter(context, msg, userInfo, convertView, mRefreshUI);
        return adapter.get(onHeadClickListener);
    }

    public View get_RIGHT_SENT_WINK_View(Msg msg, View convertView) {
        SentWinkAdapter adapter = new SentWinkAdapter(context, msg, convertView);
        // Sent winks, match notices, shared albums, deleted winks and retracted notices are built
        // without any head-click listener.
        return adapter.get();
    }

    public View get_LEFT_UNKNOWTYPE_View(Msg msg, View convertView) {

        UnknownTypeAdapter adapter = new UnknownTypeAdapter(context, msg, convertView);
        return adapter.get(onHeadClickListener);
    }

    public View get_LEFT_REV_IMAGE_View(Msg msg, View convertView) {

        // Image rows get the whole message list rather than just the visible window, along with
        // the message itself.
        ReceiveImageAdapter adapter = new ReceiveImageAdapter(context, msgList, msg, convertView);
        return adapter.get(onHeadClickListener);
    }

    public View get_LEFT_REV_HTML_View(Msg msg, View convertView) {

        ReceiveHtmlAdapter adapter = new ReceiveHtmlAdapter(context, msg, convertView);
        return adapter.get(onHeadClickListener);
    }

    public View get_RIGHT_SENT_IMAGE_View(Msg msg, View convertView) {

        // The sent-image row takes the recall callback in its constructor and the resend hook in
        // get, in that order after the head listener.
        SentImageAdapter adapter = new SentImageAdapter(context, msgList, msg, convertView, recallCallBack);
        return adapter.get(onHeadClickListener, resend);
    }

    public View get_RIGHT_SENT_HTML_View(Msg msg, View convertView) {

        SentHtmlAdapter adapter = new SentHtmlAdapter(context, msg, convertView);
        return adapter.get(onHeadClickListener);
    }

    public View get_LEFT_REV_REQUEST_ALBUM_View(Msg msg, View convertView) {

        RequestAlbumAdapter adapter = new RequestAlbumAdapter(context, msg, convertView);
        return adapter.get(onHeadClickListener);
    }

    public View get_LEFT_MATCH_SUCCESS_View(Msg msg, View convertView) {
        MatchMessageAdapter adapter = new MatchMessageAdapter(context, msg, convertView);
        return adapter.get();
    }

    public View get_LEFT_REV_ACCEPT_ALBUM_View(Msg msg, View convertView) {
        // Both this row and the shared-album row are built with the chat partner's IMUser, which
        // other album rows do not receive.
        ReceiveAlbumAdapter adapter = new ReceiveAlbumAdapter(context, msg, userInfo, convertView);
        return adapter.get(onHeadClickListener);
    }

    public View get_RIGHT_SENT_ACCEPT_ALBUM_View(Msg msg, View convertView) {

        SentAlbumAdapter adapter = new SentAlbumAdapter(context, msg, convertView);
        return adapter.get(onHeadClickListener);
    }

    public View get_RIGHT_SHARE_ACCEPT_ALBUM_View(Msg msg, View convertView) {
        ShareAlbumAdapter adapter = new ShareAlbumAdapter(context, msg, userInfo, convertView);
        return adapter.get();
    }

    public View get_LEFT_REV_SYSINFO_View(Msg msg, View convertView) {

        SystemInfoAdapter adapter = new SystemInfoAdapter(context, msg, convertView);
        return adapter.get(onHeadClickListener);
    }

    public View get_LEFT_REV_QUALITY_View(Msg msg, View convertView) {
        ReceiveQualityAdapter adapter = new ReceiveQualityAdapter(context, msg, convertView);
        return adapter.get(onHeadClickListener);
    }

    public View get_RIGHT_SENT_QUALITY_View(Msg msg, View convertView) {
        SentQualityAdapter adapter = new SentQualityAdapter(context, msg, convertView);
        return adapter.get(onHeadClickListener);
    }


    public View get_LEFT_REV_WINK_BEEN_DELETED_View(Msg msg, View convertView) {
        WinkBeenDeletedAdapter adapter = new WinkBeenDeletedAdapter(context, msg, convertView);
        return adapter.get();
    }

    public View get_RETRACTED_INFO_View(Msg msg, View convertView) {
        RetractedAdapter adapter = new RetractedAdapter(context, msg, convertView);
        // Retracted messages reach this row from either side, because getItemViewType maps
        // RETRACTED to 20 for sent and received messages alike.
        return adapter.get();
    }


    /**
     * Returns the full backing list, including messages outside the visible window, and it is the
     * same instance passed to the constructor.
     */
    public List<Msg> getColl() {
        return msgList;
    }

}
