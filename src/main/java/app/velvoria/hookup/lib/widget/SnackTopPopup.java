/*
 * Shows a text prompt in a full-width popup below an anchor view, and when shown with
 * showAsDropDown(View) schedules its own dismissal on the anchor's message queue.
 */
package app.velvoria.hookup.lib.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.velvoria.hookup.lib.R;

/** A message bar that drops down under a view (the toolbar) and closes itself after 2 s. */
public class SnackTopPopup extends PopupWindow {
    private static final long SHOW_MS = 2000;

    public SnackTopPopup(Activity activity, String text) {
        super(LayoutInflater.from(activity).inflate(R.layout.popup_snack_top, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((TextView) getContentView().findViewById(R.id.tvPrompt)).setText(text);
        setOutsideTouchable(true);
    }

    public String getText() {
        // Reads back the text set in the constructor from the same prompt view.
        return ((TextView) getContentView().findViewById(R.id.tvPrompt)).getText().toString();
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        anchor.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The popup may already be closed by then, so dismiss runs only while it is still
                // showing.
                if (isShowing()) {
                    dismiss();
                }
            }
        }, SHOW_MS);
    }

    // Profile area.
    public void setContentBackground(int colorRes) {
        getContentView().setBackgroundColor(getContentView().getResources().getColor(colorRes));
    }
}
