package app.velvoria.hookup.lib.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** Sizes in pixels and the soft keyboard. */
public class ScreenUtils {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void hideSoftKeyboardIfShow(Activity activity) {
        closeInputMethod(activity);
    }

    public static void closeInputMethod(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static void showSoftKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** Hides the keyboard of a dialog fragment's window. */
    public static void closeSoftKeyboard(android.support.v4.app.Fragment fragment) {
        if (fragment instanceof android.support.v4.app.DialogFragment
                && ((android.support.v4.app.DialogFragment) fragment).getDialog() != null) {
            hideSoftKeyboardIfShow(((android.support.v4.app.DialogFragment) fragment).getDialog());
        } else if (fragment != null) {
            closeInputMethod(fragment.getActivity());
        }
    }

    public static void hideSoftKeyboardIfShow(android.app.Dialog dialog) {
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        View focus = dialog.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) dialog.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    // Browse area.
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** True while the soft keyboard is taking text. */
    public static boolean isImeShow(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm != null && imm.isAcceptingText();
    }

    // Moments area.
    /** Shows the soft keyboard for the focused view of the screen context. */
    public static void showSoftKeyboard(Context context) {
        if (context instanceof Activity) {
            showSoftKeyboard((Activity) context);
        }
    }

    /** Whether a touch (event) falls outside the focused input v, so that the keyboard can go. */
    public static boolean isShouldHideInput(View v, android.view.MotionEvent event) {
        if (v instanceof android.widget.EditText) {
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            return !(event.getX() > left && event.getX() < left + v.getWidth()
                    && event.getY() > top && event.getY() < top + v.getHeight());
        }
        return false;
    }
}
