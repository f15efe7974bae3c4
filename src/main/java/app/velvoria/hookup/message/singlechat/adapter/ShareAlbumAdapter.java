/*
 * Renders my sharing of private photos as a notice row: message_shared_private_photos filled in
 * with name(), with no avatar and no listeners.
 */
package app.velvoria.hookup.message.singlechat.adapter;

import android.view.View;
import app.velvoria.hookup.lib.app.BaseActivity;
import app.velvoria.hookup.message.R;
import app.velvoria.hookup.message.model.Msg;
import app.velvoria.hookup.lib.utils.ViewUtils;
import app.velvoria.hookup.message.model.IMUser;

/** Builds the notice of my sharing my private photos. */
public class ShareAlbumAdapter extends ChatRow {
    public ShareAlbumAdapter(BaseActivity context, Msg msg, IMUser userInfo, View convertView) {
        super(context, msg, convertView);
    }

    public View get() {
        row(R.layout.item_message_notice);
        setText(ViewUtils.getString(R.string.message_shared_private_photos, name()));
        return convertView;
    }
}
