package app.velvoria.hookup.lib.view;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/** A clickable span drawn without the underline of a link. */
public abstract class NoLineSpan extends ClickableSpan {

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }
}
