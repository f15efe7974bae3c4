/*
 * Renders my own request to see private photos in the sent text layout, with the avatar but
 * without send state.
 */
package app.velvoria.hookup.message.singlechat.adapter;

import android.view.View;
import app.velvoria.hookup.lib.app.BaseActivity;
import app.velvoria.hookup.message.R;
import app.velvoria.hookup.message.model.Msg;
import app.velvoria.hookup.message.util.AdapterUtils;
import app.velvoria.hookup.lib.utils.ViewUtils;

/** Builds the row of my asking to see private photos. */
public class SentAlbumAdapter extends ChatRow {
    public SentAlbumAdapter(BaseActivity context, Msg msg, View convertView) {
        super(context, msg, convertView);
    }

    public View get(AdapterUtils.OnHeadClickListener head) {
        row(R.layout.item_message_sent);
        // The text is message_sent_album_request filled in with name(); the body is ignored.
        setText(ViewUtils.getString(R.string.message_sent_album_request, name()));
        avatar(head);
        // As in SendMailAdapter, the failed icon and the spinner are hidden because sendState is
        // never called.
        convertView.findViewById(R.id.ivFailed).setVisibility(View.GONE);
        convertView.findViewById(R.id.pbSending).setVisibility(View.GONE);
        return convertView;
    }
}
