/*
 * Renders a request to see private photos as a received text row, using the generic receive layout
 * and the avatar with the head-click listener.
 */
package app.velvoria.hookup.message.singlechat.adapter;

import android.view.View;
import app.velvoria.hookup.lib.app.BaseActivity;
import app.velvoria.hookup.message.R;
import app.velvoria.hookup.message.model.Msg;
import app.velvoria.hookup.message.util.AdapterUtils;
import app.velvoria.hookup.lib.utils.ViewUtils;

/** Builds the row of a member asking to see my private photos. */
public class RequestAlbumAdapter extends ChatRow {
    public RequestAlbumAdapter(BaseActivity context, Msg msg, View convertView) {
        super(context, msg, convertView);
    }

    public View get(AdapterUtils.OnHeadClickListener head) {
        row(R.layout.item_message_receive);
        // The text is message_album_request filled in with name(); the message body is never read.
        setText(ViewUtils.getString(R.string.message_album_request, name()));
        avatar(head);
        return convertView;
    }
}
