package app.velvoria.hookup.message.singlechat.adapter;

import android.view.View;
import app.velvoria.hookup.lib.app.BaseActivity;
import app.velvoria.hookup.message.model.Msg;

/** Builds the row of a photo quality notice to me, as a received message. */
public class ReceiveQualityAdapter extends ReceiveAdapter {
    public ReceiveQualityAdapter(BaseActivity context, Msg msg, View convertView) {
        super(context, msg, convertView);
    }
}
