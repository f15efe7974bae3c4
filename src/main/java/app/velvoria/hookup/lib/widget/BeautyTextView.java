/*
 * Draws a second string alongside the normal TextView text. onDraw lets TextView paint the title,
 * then fits the content into the width the title leaves and draws it right-aligned on the title's
 * baseline with the title's size and typeface. showContent and setContentColor only store state
 * and invalidate.
 */
package app.velvoria.hookup.lib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A titled row: the title is the view's own text (android:text, on the left), the content is
 * drawn at the right edge, inside the padding. Colours are given as colour resource ids.
 */
public class BeautyTextView extends TextView {
    private final TextPaint contentPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private String content = "";
    private int contentColor;

    public BeautyTextView(Context context) {
        this(context, null);
    }

    public BeautyTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public BeautyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The content colour starts as the title's colour, and later title colour changes don't
        // touch it.
        contentColor = getCurrentTextColor();
    }

    /** Shows content at the right; as a hint it takes the hint colour. */
    public void showContent(String content, boolean isHint) {
        this.content = content == null ? "" : content;
        contentPaint.setColor(isHint ? getCurrentHintTextColor() : contentColor);
        invalidate();
    }

    public String getContent() {
        return content;
    }

    public void setTitleColor(int colorRes) {
        setTextColor(ContextCompat.getColor(getContext(), colorRes));
    }

    public void setContentColor(int colorRes) {
        contentColor = ContextCompat.getColor(getContext(), colorRes);
        contentPaint.setColor(contentColor);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // content becomes non-empty only through showContent, which also sets the paint colour.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        contentPaint.setTextSize(getTextSize());
        contentPaint.setTypeface(getTypeface());
        float titleWidth = getPaint().measureText(getText().toString());
        // For example, a width of 300 px, 16 px padding on each side, a 100 px title and no
        // drawable padding leave 168 px. Longer content is cut to fit with an ellipsis, and a
        // negative room is clamped to 0.
        float room = getWidth() - getPaddingLeft() - getPaddingRight() - titleWidth - getCompoundDrawablePadding();
        String shown = TextUtils.ellipsize(content, contentPaint, Math.max(0, room), TextUtils.TruncateAt.END).toString();
        // Adding getScrollX keeps the right edge in place when the TextView has scrolled its
        // canvas.
        float x = getWidth() - getPaddingRight() - contentPaint.measureText(shown) + getScrollX();
        canvas.drawText(shown, x, getBaseline(), contentPaint);
    }
}
