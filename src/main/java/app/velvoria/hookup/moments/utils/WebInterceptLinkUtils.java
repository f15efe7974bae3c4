/*
 * Wraps a moment's text in a SpannableString and attaches a click span to each match of Android's
 * Patterns.WEB_URL; a tap opens the matched address with an ACTION_VIEW intent. The text is fixed
 * at construction, and null becomes "", so makeSpanText then returns an empty spannable with no
 * spans.
 */
package app.velvoria.hookup.moments.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Patterns;
import android.view.View;

import java.util.regex.Matcher;

import app.velvoria.hookup.lib.view.NoLineSpan;

/** Makes the web addresses in a moment's text clickable; a tap opens the address in the browser. */
public class WebInterceptLinkUtils {
    private final Context context;
    private final String text;

    public WebInterceptLinkUtils(Context context, String text) {
        this.context = context;
        this.text = text == null ? "" : text;
    }

    public SpannableString makeSpanText() {
        SpannableString spannable = new SpannableString(text);
        Matcher matcher = Patterns.WEB_URL.matcher(text);
        while (matcher.find()) {
            final String url = matcher.group();
            spannable.setSpan(new NoLineSpan() {
                @Override
                public void onClick(View widget) {
                    String address = url.contains("://") ? url : "http://" + url;
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(address));
                    // This flag lets the intent start from a context that is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
