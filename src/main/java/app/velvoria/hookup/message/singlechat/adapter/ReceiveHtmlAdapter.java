package app.velvoria.hookup.message.singlechat.adapter;

import android.view.View;
import app.velvoria.hookup.lib.app.BaseActivity;
import app.velvoria.hookup.message.model.Msg;

/** Builds the row of an HTML message to me, as a received message. */
public class ReceiveHtmlAdapter extends ReceiveAdapter {
    public ReceiveHtmlAdapter(BaseActivity context, Msg msg, View convertView) {
        super(context, msg, convertView);
    }
}
