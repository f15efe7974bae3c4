package app.velvoria.hookup.message.singlechat.adapter;

import android.view.View;
import app.velvoria.hookup.lib.app.BaseActivity;
import app.velvoria.hookup.message.R;
import app.velvoria.hookup.message.model.Msg;
import app.velvoria.hookup.message.util.AdapterUtils;
import app.velvoria.hookup.lib.utils.ViewUtils;

/** Builds the row of a received message of a kind this app does not know. */
public class UnknownTypeAdapter extends ChatRow {
    public UnknownTypeAdapter(BaseActivity context, Msg msg, View convertView) {
        super(context, msg, convertView);
    }

    public View get(AdapterUtils.OnHeadClickListener head) {
        row(R.layout.item_message_receive);
        setText(ViewUtils.getString(R.string.message_unknown_type));
        avatar(head);
        return convertView;
    }
}
