package app.velvoria.hookup.lib.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.velvoria.hookup.lib.R;

/**
 * A bar at the top of a page with a notice: an icon or a spinner, and a text. Theme 2 is an
 * error (red), theme 3 information (grey). Hidden until show().
 */
public class TopReminder extends LinearLayout {
    private final ImageView icon;
    private final ProgressBar progress;
    private final TextView text;

    public TopReminder(Context context) {
        this(context, null);
    }

    public TopReminder(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        setPadding(pad, pad, pad, pad);
        icon = new ImageView(context);
        icon.setImageResource(android.R.drawable.ic_dialog_info);
        addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progress.setVisibility(GONE);
        addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        text = new TextView(context);
        text.setPadding(pad, 0, 0, 0);
        addView(text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        setTheme(3);
        setVisibility(GONE);
    }

    /** 2: an error, 3: information. */
    public void setTheme(int theme) {
        setBackgroundColor(theme == 2 ? Color.parseColor("#D84343") : Color.parseColor("#E6E6E6"));
        text.setTextColor(theme == 2 ? Color.WHITE : Color.parseColor("#333333"));
    }

    public void show(String message) {
        show(message, true, false);
    }

    /** Shows the text, with the icon or (showProgress) a spinner. */
    public void show(String message, boolean showIcon, boolean showProgress) {
        text.setText(message);
        icon.setVisibility(showIcon && !showProgress ? VISIBLE : GONE);
        progress.setVisibility(showProgress ? VISIBLE : GONE);
        setVisibility(VISIBLE);
    }

    public void dismiss() {
        setVisibility(GONE);
    }

    /** The bar itself (hiding it hides the notice). */
    public View getContent() {
        return this;
    }

    public TextView getTextView() {
        return text;
    }

    public View getIcon() {
        return icon;
    }
}
