/*
 * Clickable text span with a fixed color and an optional underline that passes clicks to its own
 * listener interface. A static helper builds a SpannableString and attaches a given span over the
 * first occurrence of a substring.
 */
package app.velvoria.hookup.lib.clickable;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class MasonClickableSpan extends ClickableSpan {
    private int     mColor;
    private OnClickListener mListener = null;
    private boolean isUnderlineText   = false;

    public MasonClickableSpan(int dynamicColor, boolean isUnderlineText, OnClickListener listeneristener) {
        mColor = dynamicColor;
        this.isUnderlineText = isUnderlineText;
        mListener = listeneristener;

    }

    @Override
    public void onClick(View widget) {
        // A null listener makes clicks do nothing while the span keeps its color and underline
        // styling.
        if (mListener != null) {
            mListener.onClick(widget);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Replaces the default link color and underline with the values given to the constructor.
        ds.setColor(mColor);
        ds.setUnderlineText(isUnderlineText);
    }
    /**********************************************************************
     * static method
     *********************************************************************/
    public static SpannableString getSpannableString(String txt,String indexStr,ClickableSpan clickableSpan) {
        SpannableString spanableInfo = new SpannableString(txt);
        // Only the first occurrence is spanned; for example, txt "Read terms" with indexStr
        // "terms" gives start 5 and end 10. indexStr must occur in txt, otherwise start is -1 and
        // setSpan rejects the range.
        int start = txt.indexOf(indexStr);
        int end = start + indexStr.length();
        spanableInfo.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanableInfo;
    }


    public interface OnClickListener {
        void onClick(View widget);
    }
}
