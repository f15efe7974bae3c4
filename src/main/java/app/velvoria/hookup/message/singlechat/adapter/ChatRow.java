package app.velvoria.hookup.message.singlechat.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import app.velvoria.hookup.lib.manager.PhotoLoader;
import app.velvoria.hookup.lib.utils.TimeUtils;
import app.velvoria.hookup.message.R;
import app.velvoria.hookup.message.model.IMUser;
import app.velvoria.hookup.message.model.Msg;
import app.velvoria.hookup.message.popupwindow.RecallPopupWindow;
import app.velvoria.hookup.message.util.AdapterUtils;

/**
 * What the chat's row helpers share: the row view of a layout (a recycled one when it was made
 * from the same layout), the time when the message shows it, the avatars, and the send state of
 * my messages.
 */
class ChatRow {
    protected final Context context;
    protected final Msg msg;
    protected final IMUser userInfo;
    protected View convertView;

    ChatRow(Context context, Msg msg, View convertView) {
        this.context = context;
        this.msg = msg;
        this.convertView = convertView;
        this.userInfo = msg.getImUser();
    }

    /** The row of the layout, with its time. */
    protected View row(int layout) {
        if (convertView == null || convertView.getTag(layout) == null) {
            convertView = LayoutInflater.from(context).inflate(layout, null);
            convertView.setTag(layout, layout);
        }
        TextView time = (TextView) convertView.findViewById(R.id.tvSendTime);
        time.setVisibility(msg.getIsShow() == 1 ? View.VISIBLE : View.GONE);
        time.setText(Html.fromHtml(TimeUtils.transformTimeInside(msg.getTime())));
        return convertView;
    }

    protected void setText(CharSequence text) {
        ((TextView) convertView.findViewById(R.id.tvContent)).setText(text);
    }

    protected String name() {
        return userInfo == null ? "" : userInfo.getUsername();
    }

    /** My avatar on my messages, the partner's on theirs; a tap runs head. */
    protected void avatar(AdapterUtils.OnHeadClickListener head) {
        SimpleDraweeView avatar = (SimpleDraweeView) convertView.findViewById(R.id.sdvAvatar);
        avatar.setOnClickListener(head);
        if (msg.getFromMe() == 1) {
            PhotoLoader.setMyAvatar(avatar);
        } else {
            String gender = userInfo.isOpenProfile() ? userInfo.getGender() : "";
            PhotoLoader.setUserAvatar(avatar, gender, userInfo.getPhoto(), userInfo.getUsername(), !userInfo.isOpenProfile());
        }
    }

    /**
     * A spinner while my message is sent, a failed icon that sends it again when it failed (-2,
     * or 2006 refused), and the recall menu on a long press.
     */
    protected void sendState(final ChatListAdapter.MessageChatResend resend, final RecallPopupWindow.RecallCallBack callBack) {
        View failed = convertView.findViewById(R.id.ivFailed);
        boolean isFailed = msg.getSendState() == -2 || msg.getSendState() == 2006;
        failed.setVisibility(isFailed ? View.VISIBLE : View.GONE);
        convertView.findViewById(R.id.pbSending).setVisibility(msg.getSendState() == 0 ? View.VISIBLE : View.GONE);
        failed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resend.sendMessageAgain(msg, null);
            }
        });
        final View bubble = convertView.findViewById(R.id.lnlBubble);
        bubble.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                callBack.showRecall(bubble, msg);
                return true;
            }
        });
    }

    /** An image message's picture: my local file while it has no address, else its address. */
    protected void image() {
        SimpleDraweeView image = (SimpleDraweeView) convertView.findViewById(R.id.sdvImage);
        String url = msg.getBody();
        if ((url == null || url.isEmpty()) && msg.getLocalPath() != null) {
            url = "file://" + msg.getLocalPath();
        }
        PhotoLoader.setOriginPicture(image, url, null);
    }
}
