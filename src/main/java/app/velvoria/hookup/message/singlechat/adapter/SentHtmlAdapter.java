package app.velvoria.hookup.message.singlechat.adapter;

import android.view.View;
import app.velvoria.hookup.lib.app.BaseActivity;
import app.velvoria.hookup.message.model.Msg;

/** Builds the row of an HTML message of mine, as a mail of mine. */
public class SentHtmlAdapter extends SendMailAdapter {
    public SentHtmlAdapter(BaseActivity context, Msg msg, View convertView) {
        super(context, msg, convertView);
    }
}
