/*
 * Renders an image message of mine: the sent-image layout, the image, the avatar, then the send
 * state with resend and recall handling, in the same order as SentAdapter.
 */
package app.velvoria.hookup.message.singlechat.adapter;

import android.view.View;
import app.velvoria.hookup.lib.app.BaseActivity;
import app.velvoria.hookup.message.R;
import app.velvoria.hookup.message.model.Msg;
import app.velvoria.hookup.message.util.AdapterUtils;
import java.util.List;
import app.velvoria.hookup.message.popupwindow.RecallPopupWindow;

/** Builds the row of a photo of mine, with its send state. */
public class SentImageAdapter extends ChatRow {
    /**
     * Kept from the constructor and passed to sendState on each get.
     */
    private final RecallPopupWindow.RecallCallBack recallCallBack;

    public SentImageAdapter(BaseActivity context, List<Msg> all, Msg msg, View convertView, RecallPopupWindow.RecallCallBack recallCallBack) {
        super(context, msg, convertView);
        this.recallCallBack = recallCallBack;
    }

    /**
     * Takes head before resend, the reverse of SentAdapter.get.
     */
    public View get(AdapterUtils.OnHeadClickListener head, ChatListAdapter.MessageChatResend resend) {
        row(R.layout.item_message_sent_image);
        image();
        avatar(head);
        sendState(resend, recallCallBack);
        return convertView;
    }
}
