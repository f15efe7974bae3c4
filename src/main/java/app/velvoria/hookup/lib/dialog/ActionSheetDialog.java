package app.velvoria.hookup.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.velvoria.hookup.lib.R;

/**
 * A menu of text items with a cancel button, at the bottom of the screen (or in its centre). With
 * the title on (the default), the first item is shown as the title and can't be tapped; the
 * listener gets the index of the tapped item in the array given to addItems. A tap closes the
 * menu first, then calls the listener.
 */
public class ActionSheetDialog {
    private final Context mContext;
    private Dialog mDialog;
    private String[] mItems = new String[0];
    private String mCancelTitle;
    private String mSubtitle;
    private String mTip;
    private boolean mNeedTitle = true;
    private boolean mShowInCenter = false;
    private boolean mCancelableOnTouchOutside = true;
    private MenuItemClickListener mItemClickListener;

    public interface MenuItemClickListener {
        void onItemClick(int which);
    }

    public ActionSheetDialog(Context context) {
        mContext = context;
    }

    public ActionSheetDialog setCancelButtonTitle(String title) {
        mCancelTitle = title;
        return this;
    }

    /** True shows the menu in the middle of the screen instead of at its bottom. */
    public ActionSheetDialog setShowInCenter(boolean showInCenter) {
        mShowInCenter = showInCenter;
        return this;
    }

    /** A line under the title. */
    public ActionSheetDialog setSubtitle(String subtitle) {
        mSubtitle = subtitle;
        return this;
    }

    /** A hint above the items; a later call replaces it. */
    public ActionSheetDialog setTip(String tip) {
        mTip = tip;
        return this;
    }

    public ActionSheetDialog setNeedTitle(boolean needTitle) {
        mNeedTitle = needTitle;
        return this;
    }

    public ActionSheetDialog addItems(String[] items) {
        mItems = items == null ? new String[0] : items;
        return this;
    }

    public ActionSheetDialog setCancelableOnTouchMenuOutside(boolean cancelable) {
        mCancelableOnTouchOutside = cancelable;
        return this;
    }

    public ActionSheetDialog setItemClickListener(MenuItemClickListener listener) {
        mItemClickListener = listener;
        return this;
    }

    public void showMenu() {
        mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View content = LayoutInflater.from(mContext).inflate(R.layout.dialog_action_sheet, null, false);
        TextView tvTitle = (TextView) content.findViewById(R.id.tvActionSheetTitle);
        TextView tvSubtitle = (TextView) content.findViewById(R.id.tvActionSheetSubtitle);
        TextView tvTip = (TextView) content.findViewById(R.id.tvActionSheetTip);
        LinearLayout llItems = (LinearLayout) content.findViewById(R.id.llActionSheetItems);
        TextView tvCancel = (TextView) content.findViewById(R.id.tvActionSheetCancel);

        int first = 0;
        if (mNeedTitle && mItems.length > 0) {
            tvTitle.setText(mItems[0]);
            tvTitle.setVisibility(View.VISIBLE);
            first = 1;
        }
        showText(tvSubtitle, mSubtitle);
        showText(tvTip, mShowTip ? mTip : null);
        tvTip.setGravity(mShowTipCenter ? Gravity.CENTER : Gravity.START);

        LayoutInflater inflater = LayoutInflater.from(mContext);
        for (int i = first; i < mItems.length; i++) {
            TextView item = (TextView) inflater.inflate(R.layout.item_action_sheet, llItems, false);
            item.setText(mItems[i]);
            applyItemStyle(item);
            final int which = i;
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick(which);
                    }
                }
            });
            llItems.addView(item);
        }

        if (!TextUtils.isEmpty(mCancelTitle)) {
            tvCancel.setText(mCancelTitle);
        }
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.cancel();
            }
        });

        mDialog.setContentView(content);
        mDialog.setCanceledOnTouchOutside(mCancelableOnTouchOutside);
        Window window = mDialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.gravity = mShowInCenter ? Gravity.CENTER : Gravity.BOTTOM;
            window.setAttributes(params);
        }
        mDialog.show();
    }

    private static void showText(TextView view, String text) {
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        }
    }

    private boolean mShowTip = true;
    private boolean mShowTipCenter = true;
    private boolean mShowItemCenter = true;
    private int mItemTextColorRes;
    private int mItemFont = Typeface.NORMAL;

    /** False hides the tip set with setTip. */
    public ActionSheetDialog setShowTip(boolean showTip) {
        mShowTip = showTip;
        return this;
    }

    /** False puts the tip at the start of its line instead of in the middle. */
    public ActionSheetDialog setShowTipCenter(boolean center) {
        mShowTipCenter = center;
        return this;
    }

    /** False puts the items' text at the start of their lines instead of in the middle. */
    public ActionSheetDialog setShowItemCenter(boolean center) {
        mShowItemCenter = center;
        return this;
    }

    /** The colour (a colour resource) of the items' text. */
    public ActionSheetDialog setItemTextColor(int colorRes) {
        mItemTextColorRes = colorRes;
        return this;
    }

    /** The style of the items' text: Typeface.NORMAL, BOLD, ITALIC or BOLD_ITALIC. */
    public ActionSheetDialog setItemFont(int style) {
        mItemFont = style;
        return this;
    }

    private void applyItemStyle(TextView item) {
        item.setGravity(mShowItemCenter ? Gravity.CENTER : Gravity.START | Gravity.CENTER_VERTICAL);
        if (mItemTextColorRes != 0) {
            item.setTextColor(ContextCompat.getColor(mContext, mItemTextColorRes));
        }
        item.setTypeface(Typeface.defaultFromStyle(mItemFont));
    }

    /** Shows the menu, or closes it when it is showing. */
    public void showOrDismissMenu() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        } else {
            showMenu();
        }
    }
}
