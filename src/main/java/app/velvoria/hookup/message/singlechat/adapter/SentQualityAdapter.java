package app.velvoria.hookup.message.singlechat.adapter;

import android.view.View;
import app.velvoria.hookup.lib.app.BaseActivity;
import app.velvoria.hookup.message.model.Msg;

/** Builds the row of a photo quality notice of mine, as a mail of mine. */
public class SentQualityAdapter extends SendMailAdapter {
    public SentQualityAdapter(BaseActivity context, Msg msg, View convertView) {
        super(context, msg, convertView);
    }
}
