package app.velvoria.hookup.lib.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.velvoria.hookup.lib.R;

/**
 * A page body in one of three states: its own children (the content), a loading spinner, or a
 * network error that retries when tapped.
 */
public class ProgressCombineView extends FrameLayout {
    private ProgressBar loadingView;
    private TextView errorView;

    public ProgressCombineView(Context context) {
        super(context);
    }

    public ProgressCombineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressCombineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void showLoading() {
        show(loadingView());
    }

    public void showContent() {
        show(null);
    }

    /** The error text, with listener run when it is tapped (the caller retries there). */
    public void showNetworkError(View.OnClickListener listener) {
        errorView().setOnClickListener(listener);
        errorView().setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        errorView().setText(R.string.network_unavailable);
        show(errorView());
    }

    private void show(View state) {
        loadingView();
        errorView();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == loadingView || child == errorView || child.getId() == R.id.empty_content) {
                child.setVisibility(child == state ? View.VISIBLE : View.GONE);
            } else {
                child.setVisibility(state == null ? View.VISIBLE : View.GONE);
            }
        }
    }

    private ProgressBar loadingView() {
        if (loadingView == null) {
            loadingView = new ProgressBar(getContext());
            addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        return loadingView;
    }

    private TextView errorView() {
        if (errorView == null) {
            errorView = new TextView(getContext());
            errorView.setGravity(Gravity.CENTER);
            errorView.setText(R.string.network_unavailable);
            addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        return errorView;
    }

    /** The page's own message (its child "empty_content") instead of the content. */
    public void showCustom() {
        show(findViewById(R.id.empty_content));
    }

    /** The empty state: title and msg (the icon, when given, above them) instead of the content. */
    public void showEmpty(android.graphics.drawable.Drawable icon, String title, String msg) {
        TextView empty = errorView();
        empty.setOnClickListener(null);
        empty.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
        empty.setText(TextUtils.isEmpty(title) ? msg : title + "\n" + msg);
        show(empty);
    }
}
