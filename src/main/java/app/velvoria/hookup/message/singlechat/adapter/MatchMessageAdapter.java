/*
 * Builds or reuses the chat row for a match message. It shows the signed-in user's avatar beside
 * the matched user's avatar, and the message time. A new instance is made for each message and
 * get() returns the filled view. The holder is stored as a tag keyed by the layout id, so a
 * recycled view that lacks that tag is replaced by a fresh one.
 */
package app.velvoria.hookup.message.singlechat.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.velvoria.hookup.lib.manager.PhotoLoader;
import app.velvoria.hookup.lib.utils.TimeUtils;
import app.velvoria.hookup.lib.viewinject.annotation.BindViewById;
import app.velvoria.hookup.lib.viewinject.utils.MasonViewUtils;
import app.velvoria.hookup.message.R;
import app.velvoria.hookup.message.model.IMUser;
import app.velvoria.hookup.message.model.Msg;

import com.facebook.drawee.view.SimpleDraweeView;

public class MatchMessageAdapter {

    private Context context;
    private LayoutInflater mInflater;
    private View convertView;
    private Msg messageBean;

    public MatchMessageAdapter(Context context, Msg messageBean, View convertView) {
        this.context = context;
        this.messageBean = messageBean;
        this.convertView = convertView;
        mInflater = LayoutInflater.from(context);
    }

    public View get() {
        int resource_id = R.layout.item_message_match_receive;
        ViewHolderMatchSuccess viewHolder = null;
        // A view is reused only if it already carries a holder under this layout's id as the key.
        // Otherwise a new view is inflated and tagged.
        if (convertView == null || convertView.getTag(resource_id) == null) {
            convertView = mInflater.inflate(resource_id, null);
            viewHolder = new ViewHolderMatchSuccess(convertView);
            convertView.setTag(resource_id, viewHolder);
        } else {
            viewHolder = (ViewHolderMatchSuccess) convertView.getTag(resource_id);
        }

        IMUser userInfo = messageBean.getImUser();
        String gender = "";
        // Gender is passed only for an open profile, and the closed state is passed to the avatar
        // loader as the last argument.
        if (userInfo.isOpenProfile()) {
            gender = userInfo.getGender();
        }

        PhotoLoader.setMyAvatar(viewHolder.sdvAvatar);
        PhotoLoader.setUserAvatar(viewHolder.sdvMatchAvatar, gender, userInfo.getPhoto(), userInfo.getUsername(), !userInfo.isOpenProfile());
        viewHolder.tvSendTime.setText(Html.fromHtml(TimeUtils.transformTimeInside(messageBean.getTime())));
        // The time is visible only when isShow equals 1, and it is hidden for any other value.
        if (messageBean.getIsShow() == 1) {
            viewHolder.tvSendTime.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvSendTime.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolderMatchSuccess {
        @BindViewById
        public SimpleDraweeView sdvAvatar;
        @BindViewById
        public SimpleDraweeView sdvMatchAvatar;
        @BindViewById
        public TextView tvSendTime;

        public ViewHolderMatchSuccess(View contentView) {
            // The annotated fields are filled by MasonViewUtils from the given view.
            MasonViewUtils.getInstance(context).inject(this, contentView);
        }
    }
}
