/*
 * Fills a received-message row with a text naming the sender and the sender's avatar.
 */
package app.velvoria.hookup.message.singlechat.adapter;

import android.view.View;
import app.velvoria.hookup.lib.app.BaseActivity;
import app.velvoria.hookup.message.R;
import app.velvoria.hookup.message.model.Msg;
import app.velvoria.hookup.message.util.AdapterUtils;
import app.velvoria.hookup.lib.utils.ViewUtils;
import app.velvoria.hookup.message.model.IMUser;

/** Builds the row of a member sharing their private photos with me. */
public class ReceiveAlbumAdapter extends ChatRow {
    public ReceiveAlbumAdapter(BaseActivity context, Msg msg, IMUser userInfo, View convertView) {
        super(context, msg, convertView);
    }

    /**
     * Reuses the convert view when it came from the same layout, then sets the time, the text with
     * the sender's name (empty without a user) and an avatar that runs head on a tap.
     */
    public View get(AdapterUtils.OnHeadClickListener head) {
        row(R.layout.item_message_receive);
        setText(ViewUtils.getString(R.string.message_received_private_photos, name()));
        avatar(head);
        return convertView;
    }
}
