/*
 * Renders a received wink as an ordinary received text row: the generic receive layout, the wink's
 * text, then the avatar with the head-click listener.
 */
package app.velvoria.hookup.message.singlechat.adapter;

import android.view.View;
import app.velvoria.hookup.lib.app.BaseActivity;
import app.velvoria.hookup.message.R;
import app.velvoria.hookup.message.model.Msg;
import app.velvoria.hookup.message.util.AdapterUtils;
import app.velvoria.hookup.lib.utils.ViewUtils;
import app.velvoria.hookup.message.model.IMUser;

/** Builds the row of a wink to me. */
public class ReceiveWinkAdapter extends ChatRow {
    public ReceiveWinkAdapter(BaseActivity context, Msg msg, IMUser userInfo, View convertView, AdapterUtils.RefreshUI refreshUI) {
        super(context, msg, convertView);
    }

    public View get(AdapterUtils.OnHeadClickListener head) {
        row(R.layout.item_message_receive);
        // A null or empty body falls back to the wink_message string; any other body is shown as
        // it arrived.
        setText(android.text.TextUtils.isEmpty(msg.getBody()) ? ViewUtils.getString(R.string.wink_message) : msg.getBody());
        avatar(head);
        return convertView;
    }
}
