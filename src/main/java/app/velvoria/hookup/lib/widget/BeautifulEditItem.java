package app.velvoria.hookup.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A titled item of a profile section: the title above, the content below. */
public class BeautifulEditItem extends LinearLayout {
    private final TextView tvTitle;
    private final TextView tvContent;

    public BeautifulEditItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tvTitle = new TextView(context);
        tvContent = new TextView(context);
        addView(tvTitle);
        addView(tvContent);
    }

    public void setTitle(int titleRes) {
        tvTitle.setText(titleRes);
    }

    /** No content: an empty line. */
    public void setContent() {
        tvContent.setText("");
    }

    public void setContent(String content) {
        tvContent.setText(content);
    }
}
