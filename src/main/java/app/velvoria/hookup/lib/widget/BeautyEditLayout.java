package app.velvoria.hookup.lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.velvoria.hookup.lib.R;

/**
 * A row of the profile editor: its title (attribute beautyTitle) on the left and the current value
 * on the right.
 */
public class BeautyEditLayout extends LinearLayout {
    private final TextView tvTitle;
    private final TextView tvContent;
    private final int defaultColor;

    public BeautyEditLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
        tvTitle = new TextView(context);
        tvContent = new TextView(context);
        tvContent.setGravity(Gravity.END);
        addView(tvTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(tvContent, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BeautyEditLayout);
        tvTitle.setText(a.getString(R.styleable.BeautyEditLayout_beautyTitle));
        a.recycle();
        defaultColor = tvContent.getCurrentTextColor();
    }

    /** Shows the value; multiLine lets a long value wrap, else it is cut with an ellipsis. */
    public void showContent(String content, boolean multiLine) {
        tvContent.setTextColor(defaultColor);
        tvContent.setSingleLine(!multiLine);
        tvContent.setEllipsize(multiLine ? null : TextUtils.TruncateAt.END);
        tvContent.setText(content);
    }

    /** Shows the value in a colour (e.g. "Add" in the primary colour). */
    public void showContent(String content, int color) {
        tvContent.setSingleLine(true);
        tvContent.setText(content);
        tvContent.setTextColor(color);
    }

    public String getContent() {
        return tvContent.getText().toString();
    }
}
