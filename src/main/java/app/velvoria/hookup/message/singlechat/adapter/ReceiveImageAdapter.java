/*
 * Renders a received image row: get passes the receive-image layout to row, then calls image and
 * avatar with the given head-click listener, in that order, and returns the inherited convertView.
 */
package app.velvoria.hookup.message.singlechat.adapter;

import android.view.View;
import app.velvoria.hookup.lib.app.BaseActivity;
import app.velvoria.hookup.message.R;
import app.velvoria.hookup.message.model.Msg;
import app.velvoria.hookup.message.util.AdapterUtils;
import java.util.List;

/** Builds the row of a photo sent to me. */
public class ReceiveImageAdapter extends ChatRow {

    public ReceiveImageAdapter(BaseActivity context, List<Msg> all, Msg msg, View convertView) {
        super(context, msg, convertView);
    }

    public View get(AdapterUtils.OnHeadClickListener head) {
        row(R.layout.item_message_receive_image);
        image();
        avatar(head);
        return convertView;
    }
}
