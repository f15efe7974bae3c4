/*
 * Builds or reuses the chat row for a received text message: the sender's avatar with a click
 * listener, the send time and the message body. The sender's IMUser is read once in the
 * constructor, and get() fills a new or recycled view. The holder is stored as a tag keyed by the
 * layout id, so a view without it is inflated again.
 */
package app.velvoria.hookup.message.singlechat.adapter;

import android.content.Context;
import android.text.Html;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.velvoria.hookup.lib.manager.PhotoLoader;
import app.velvoria.hookup.lib.utils.HtmlEncode;
import app.velvoria.hookup.lib.utils.TimeUtils;
import app.velvoria.hookup.lib.utils.ViewUtils;
import app.velvoria.hookup.lib.viewinject.annotation.BindViewById;
import app.velvoria.hookup.lib.viewinject.utils.MasonViewUtils;
import app.velvoria.hookup.message.R;
import app.velvoria.hookup.message.model.IMUser;
import app.velvoria.hookup.message.model.Msg;
import app.velvoria.hookup.message.util.AdapterUtils;

import com.facebook.drawee.view.SimpleDraweeView;

public class ReceiveAdapter {

    private Context context;
    private LayoutInflater mInflater;
    private View convertView;
    private IMUser userInfo;
    private Msg msg;

    public ReceiveAdapter(Context context, Msg msg, View convertView) {
        this.context = context;
        this.msg = msg;
        this.convertView = convertView;
        // The sender is read once here, and get() uses this field for the avatar and gender.
        userInfo = msg.getImUser();
        mInflater = LayoutInflater.from(context);
    }

    public View get(AdapterUtils.OnHeadClickListener onHeadClickListener) {
        int resource_id = R.layout.item_message_receive;
        ReceiveViewHolder receiveViewHolder = null;
        // A view is reused only if it carries a holder under this layout's id. Otherwise a new
        // view is inflated and tagged.
        if (convertView == null || convertView.getTag(resource_id) == null) {
            convertView = mInflater.inflate(resource_id, null);
            receiveViewHolder = new ReceiveViewHolder(convertView);
            convertView.setTag(resource_id, receiveViewHolder);
        } else {
            receiveViewHolder = (ReceiveViewHolder) convertView.getTag(resource_id);
        }
        if (msg.getIsShow() == 1) {
            receiveViewHolder.tvSendTime.setVisibility(View.VISIBLE);
        } else {
            receiveViewHolder.tvSendTime.setVisibility(View.GONE);
        }

        String gender = "";

        if (userInfo.isOpenProfile()) {
            gender = userInfo.getGender();
        }
        // The listener is set on every call, so a recycled view always carries the listener passed
        // in.
        receiveViewHolder.sdvAvatar.setOnClickListener(onHeadClickListener);
        PhotoLoader.setUserAvatar(receiveViewHolder.sdvAvatar, gender, userInfo.getPhoto(), userInfo.getUsername(), !userInfo.isOpenProfile());

        receiveViewHolder.tvSendTime.setText(Html.fromHtml(TimeUtils.transformTimeInside(msg.getTime())));
        // Link detection is turned on only when the resource flag is set, before the text is set,
        // since the mask applies to text set after it.
        if(ViewUtils.getBoolean(R.bool.message_text_auto_link)){
            receiveViewHolder.tvContent.setAutoLinkMask(Linkify.ALL);
        }
        // The body is passed through HtmlEncode.EncodeCesToChars before display.
        receiveViewHolder.tvContent.setText(HtmlEncode.EncodeCesToChars(msg.getBody()));
        // All compound drawables are cleared, so none carry over from an earlier use of this view.
        receiveViewHolder.tvContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);


        return convertView;
    }

    class ReceiveViewHolder {

        @BindViewById
        public SimpleDraweeView sdvAvatar;
        @BindViewById
        public TextView tvSendTime;
        @BindViewById
        public TextView tvContent;

        public ReceiveViewHolder(View contentView) {
            // The annotated fields are filled by MasonViewUtils from the given view.
            MasonViewUtils.getInstance(context).inject(this, contentView);
        }
    }
}
