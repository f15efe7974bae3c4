/*
 * A PopupWindow offering four photo actions. The constructor sets the animation and calls init,
 * which inflates popup_window_more, measures it, wraps the size, makes the window focusable with a
 * transparent background and outside-touch enabled, and wires the containers to dismiss and the
 * four items to one shared click handler. Item clicks are debounced and the clicked view is passed
 * to ItemClickLister; the popup does not dismiss itself on an item click. Callers set item
 * visibility, background and width, then show it with showAsDropDown, which on API 24 first fixes
 * the height to the space below the anchor.
 */
package app.velvoria.hookup.basic.profile.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import app.velvoria.hookup.basic.R;
import app.velvoria.hookup.lib.app.App;
import app.velvoria.hookup.lib.utils.ScreenUtils;
import app.velvoria.hookup.lib.utils.ViewUtils;

/**
 * 自定义spinner的菜单
 */
public class EditPhotoMorePopupWindow extends PopupWindow implements View.OnClickListener {

    private Context mContext;
    private ItemClickLister mItemSelectListener;

    private View mEditCaption;
    private View mDeletePhoto;
    private View mDefaultPhoto;
    private View mPublicPhoto;
    private LinearLayout mContentView;

    public EditPhotoMorePopupWindow(Context context) {

        super(context);
        mContext = context;
        setAnimationStyle(R.style.EditPhotoDialogPopWinAnimStyleRight);
        init();
    }

    public void setItemListener(ItemClickLister listener) {
        mItemSelectListener = listener;
    }

    @SuppressWarnings("deprecation")
    private void init() {

        View view = LayoutInflater.from(mContext).inflate(R.layout.popup_window_more, null);
        setContentView(view);
        // Measuring with an unspecified size right away gives the content a measured size before
        // the window is first shown.
        getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // A fully transparent background, so only the inflated layout's own backgrounds are
        // visible.
        ColorDrawable dw = new ColorDrawable(0x00);// 设置弹出窗体的背景
        setBackgroundDrawable(dw);
        setOutsideTouchable(true);
        mContentView = (LinearLayout) view.findViewById(R.id.lnlEditPhotoContentView);

        // Taps on the container outside any item dismiss the popup; the items have their own
        // listeners, so their taps reach onClick instead.
        mContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        mDefaultPhoto = view.findViewById(R.id.tvDefaultPhoto);
        mPublicPhoto = view.findViewById(R.id.tvMakePublicPhoto);
        mEditCaption = view.findViewById(R.id.tvEditCaption);
        mDeletePhoto = view.findViewById(R.id.tvDeletePhoto);

        // The outer frame dismisses as well, so a tap anywhere off an item closes the menu.
        view.findViewById(R.id.fl_edit_pop_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mDefaultPhoto.setOnClickListener(this);
        mPublicPhoto.setOnClickListener(this);
        mEditCaption.setOnClickListener(this);
        mDeletePhoto.setOnClickListener(this);
    }

    /**
     * set the view item visibility of popup window.
     * Only type 1 shows the make-public item.
     */
    public void setPopupViewItemVisibility(int type, boolean visibility) {
        if (type == 0) {
            if (visibility) {
                mDefaultPhoto.setVisibility(View.VISIBLE);
            } else {
                mDefaultPhoto.setVisibility(View.GONE);
            }
            mPublicPhoto.setVisibility(View.GONE);
        } else if (type == 1) {
            if (visibility) {
                mDefaultPhoto.setVisibility(View.VISIBLE);
            } else {
                mDefaultPhoto.setVisibility(View.GONE);
            }
            mPublicPhoto.setVisibility(View.VISIBLE);
        } else if (type == 2) {
            if (visibility) {
                mDefaultPhoto.setVisibility(View.VISIBLE);
            } else {
                mDefaultPhoto.setVisibility(View.GONE);
            }
            mPublicPhoto.setVisibility(View.GONE);
        }
    }

    /**
     * set the view item background of popup window.
     */
    public void setContentViewBackground(int resId) {
        mContentView.setBackgroundResource(resId);
    }

    /**
     * set the PopupWindow width
     */
    public void setContentWidth(int width) {
        // Gives the content a fixed pixel width and a parent-matching height by replacing its
        // layout params.
        android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout
                .LayoutParams(width, android.widget.LinearLayout.LayoutParams.MATCH_PARENT);
        mContentView.setLayoutParams(params);
    }

    /**
     * The width is a fraction of the screen width, applied as equal side padding: a 1080 px screen
     * with 0.5 gives (int)(1080 × 0.5 / 2) = 270 px on each side.
     */
    public void setContentWidth(float width) {
        int w = ScreenUtils.getScreenWidth(App.getInstance());
        int p = (int) (w * (1 - width) / 2);
        mContentView.setPadding(p, 0, p, 0);
    }

    @Override
    public void onClick(View v) {

        // Repeated taps within the debounce window are ignored before the listener is called.
        boolean isFastDoubleClick = ViewUtils.isFastClick();
        if (isFastDoubleClick) {
            return;
        }

        if (mItemSelectListener != null) {
            mItemSelectListener.onClick(v);
        }
    }

    public interface ItemClickLister {
        void onClick(View view);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        // Only on API 24 exactly, the height becomes the display height minus the anchor's visible
        // bottom: 1920 − 300 gives 1620. The value stays set for later showings.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
            setHeight(height);
        }
        super.showAsDropDown(anchor, xoff, yoff);
    }

    @Override
    public void showAsDropDown(View anchor) {
        // Same height adjustment as the three-argument overload, applied before the plain
        // drop-down show.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
            setHeight(height);
        }
        super.showAsDropDown(anchor);
    }
}
