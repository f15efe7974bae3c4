/*
 * Shortens a TextView's text to a fixed character budget and adds a clickable marker that switches
 * between the short and full text. The caller constructs it, optionally calls setNeedGold,
 * setReadmoreString or setShowLine, then calls createString to apply the current settings. Setter
 * calls made later take effect only on the next createString or toggle. compressedWithString and
 * getSpannableString build the text and its span, and the inner SpanTextClickable flips the spread
 * flag on each tap unless a click listener or the upgrade check takes over.
 */
package app.velvoria.hookup.lib.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import app.velvoria.hookup.lib.R;
import app.velvoria.hookup.lib.analysis.AnalyticsHelper;
import app.velvoria.hookup.lib.app.App;

public class UtilMoreTextX {
    private Context mContext;
    private String mOriMsg;
    private TextView mTextView;
    private int showLine ;
    private boolean needGold = false;
    private View.OnClickListener onClickListener;

    private boolean spread = true;// true while the text is shown shortened
    /**
     * setNeedGold(true) and setReadmoreString both overwrite this marker, so whichever runs last
     * decides its text.
     */
    private String mTextOpen = "...Read more";
    private String mGoldTextOpen = "...Upgrade to read more";
    private String mTextClose = "Less";

    public UtilMoreTextX(Context mContext, TextView view, String content) {
        this.mContext = mContext;
        this.mTextView = view;
        this.mOriMsg = content;
        view.setText(mOriMsg);

        // Two lines by default, which at 43 characters per line gives an 86-character budget.
        showLine = 2;
    }

    public UtilMoreTextX setNeedGold(boolean needGold) {
        if (needGold) {
            mTextOpen = mGoldTextOpen;
        }
        this.needGold = needGold;
        return this;
    }

    public UtilMoreTextX setReadmoreString(int resourId) {
        this.mTextOpen = mContext.getString(resourId);
        return this;
    }

    public void setShowLine(int showLine) {
        this.showLine = showLine;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    private float getTextWidth(String text) {
        TextPaint tp = new TextPaint();
        float content_font_size = mContext.getResources().getDisplayMetrics().scaledDensity;
        tp.setTextSize(18 * content_font_size);
        return tp.measureText(mOriMsg);
    }

    public void createString() {
        mTextView.setMovementMethod(LinkMovementMethod.getInstance());//不设置 没有点击事件
        mTextView.setText(compressedWithString());
    }

    /**
     * The budget is showLine times 43 characters, not a measured width. With showLine 2 and the
     * 12-character "...Read more", a 100-character text keeps its first 74 characters plus the
     * marker, 86 in all. Text of 86 characters or fewer is returned whole with no span, so nothing
     * is clickable. showLine times 43 must be at least the marker length, or substring throws.
     */
    private SpannableString compressedWithString() {
        SpannableString ss;
        if (!TextUtils.isEmpty(mOriMsg)
                && mOriMsg.length() > showLine * 43) {
            int textMaxLength = showLine * 43;
            String strNew = "";
            if (!TextUtils.isEmpty(mOriMsg)) {
                strNew = mOriMsg.substring(0, textMaxLength - mTextOpen.length()) + mTextOpen;
            }
            ss = getSpannableString(strNew);
        } else {
            ss = new SpannableString(TextUtils.isEmpty(mOriMsg) ? "" : mOriMsg);
        }
        return ss;
    }

    /**
     * While expanded, the span covers only the close text, for example the last 4 characters for
     * "Less". The minus three assumes that a marker set through setReadmoreString also begins with
     * three non-clickable characters.
     */
    private SpannableString getSpannableString(CharSequence mOriMsg) {
        SpannableString spanableInfo = new SpannableString(mOriMsg);
        // the leading "..." of the open text stays unclickable
        int start = mOriMsg.length() - (spread ? mTextOpen.length() - 3 : mTextClose.length());
        int end = mOriMsg.length();

        spanableInfo.setSpan(new SpanTextClickable(), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spanableInfo;
    }

    class SpanTextClickable extends ClickableSpan {

        @Override
        public void onClick(View widget) {
            // A listener set through setOnClickListener replaces the toggling entirely.
            if (onClickListener != null) {
                onClickListener.onClick(widget);
            } else if (needGold) {
                // For a user without gold, a tap logs the event and opens the upgrade page but
                // leaves the text shortened.
                if (!App.getSignedInUser().isGolden()) {
                    AnalyticsHelper.logEvent("EVENT_UPGRADE_FQA_STD");
                    ActivityUtils.getInstance().openPage(mContext, "Upgrade");
                } else {
                    if (spread) {
                        spread = false;
                        SpannableString spannableString = getSpannableString(mOriMsg + mTextClose);
                        mTextView.setText(spannableString);
                    } else {
                        spread = true;
                        mTextView.setText(compressedWithString());
                    }
                }
            } else {
                if (spread) {
                    spread = false;
                    SpannableString spannableString = getSpannableString(mOriMsg + mTextClose);
                    mTextView.setText(spannableString);
                } else {
                    spread = true;
                    mTextView.setText(compressedWithString());
                }
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // The clickable part is drawn in the theme text colour, without the usual link
            // underline.
            ds.setColor(ContextCompat.getColor(mContext, R.color.text_theme));
            ds.setUnderlineText(false);
        }
    }

}
