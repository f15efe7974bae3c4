/*
 * Renders my wink as a notice row with no avatar; its text is wink_note_message filled in with
 * name(), and the body is never read.
 */
package app.velvoria.hookup.message.singlechat.adapter;

import android.view.View;
import app.velvoria.hookup.lib.app.BaseActivity;
import app.velvoria.hookup.message.R;
import app.velvoria.hookup.message.model.Msg;
import app.velvoria.hookup.lib.utils.ViewUtils;

/** Builds the notice of a wink of mine. */
public class SentWinkAdapter extends ChatRow {
    public SentWinkAdapter(BaseActivity context, Msg msg, View convertView) {
        super(context, msg, convertView);
    }

    public View get() {
        row(R.layout.item_message_notice);
        setText(ViewUtils.getString(R.string.wink_note_message, name()));
        return convertView;
    }
}
