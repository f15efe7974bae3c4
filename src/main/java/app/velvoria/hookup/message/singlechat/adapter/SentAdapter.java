/*
 * Renders a text message of mine: the sent layout, the body passed through
 * HtmlEncode.EncodeCesToChars, the avatar, then the send state with the resend handler and the
 * recall callback.
 */
package app.velvoria.hookup.message.singlechat.adapter;

import android.view.View;
import app.velvoria.hookup.lib.app.BaseActivity;
import app.velvoria.hookup.lib.utils.HtmlEncode;
import app.velvoria.hookup.message.R;
import app.velvoria.hookup.message.model.Msg;
import app.velvoria.hookup.message.popupwindow.RecallPopupWindow;
import app.velvoria.hookup.message.util.AdapterUtils;

/** Builds a text message row of mine, with its send state. */
public class SentAdapter extends ChatRow {
    /**
     * Stored at construction and handed to sendState on each call to get.
     */
    private final RecallPopupWindow.RecallCallBack recallCallBack;

    public SentAdapter(BaseActivity context, Msg msg, View convertView, RecallPopupWindow.RecallCallBack recallCallBack) {
        super(context, msg, convertView);
        this.recallCallBack = recallCallBack;
    }

    /**
     * Takes resend before head, the reverse of the argument order in SentImageAdapter.get.
     */
    public View get(ChatListAdapter.MessageChatResend resend, AdapterUtils.OnHeadClickListener head) {
        row(R.layout.item_message_sent);
        setText(HtmlEncode.EncodeCesToChars(msg.getBody()));
        avatar(head);
        sendState(resend, recallCallBack);
        return convertView;
    }
}
