/*
 * Renders a recalled message as a notice row (item_message_notice) with no avatar and no listener.
 */
package app.velvoria.hookup.message.singlechat.adapter;

import android.view.View;
import app.velvoria.hookup.lib.app.BaseActivity;
import app.velvoria.hookup.message.R;
import app.velvoria.hookup.message.model.Msg;
import app.velvoria.hookup.lib.utils.ViewUtils;

/** Builds the notice of a recalled message. */
public class RetractedAdapter extends ChatRow {
    public RetractedAdapter(BaseActivity context, Msg msg, View convertView) {
        super(context, msg, convertView);
    }

    public View get() {
        row(R.layout.item_message_notice);
        // A getFromMe() of exactly 1 chooses You_recall; any other value chooses XXX_recall filled
        // in with name().
        setText(msg.getFromMe() == 1 ? ViewUtils.getString(R.string.You_recall) : ViewUtils.getString(R.string.XXX_recall, name()));
        return convertView;
    }
}
