/*
 * Renders a mail of mine in the sent text layout but without send state; SentHtmlAdapter and
 * SentQualityAdapter inherit this get unchanged.
 */
package app.velvoria.hookup.message.singlechat.adapter;

import android.view.View;
import app.velvoria.hookup.lib.app.BaseActivity;
import app.velvoria.hookup.lib.utils.HtmlEncode;
import app.velvoria.hookup.message.R;
import app.velvoria.hookup.message.model.Msg;
import app.velvoria.hookup.message.util.AdapterUtils;

/** Builds a row of a mail of mine (sent by the website). */
public class SendMailAdapter extends ChatRow {
    public SendMailAdapter(BaseActivity context, Msg msg, View convertView) {
        super(context, msg, convertView);
    }

    public View get(AdapterUtils.OnHeadClickListener head) {
        row(R.layout.item_message_sent);
        // The body passes through HtmlEncode.EncodeCesToChars before it is set as the text.
        setText(HtmlEncode.EncodeCesToChars(msg.getBody()));
        avatar(head);
        // The failed icon and the spinner are hidden outright, because this row never calls
        // sendState.
        convertView.findViewById(R.id.ivFailed).setVisibility(View.GONE);
        convertView.findViewById(R.id.pbSending).setVisibility(View.GONE);
        return convertView;
    }
}
