/*
 * Wraps a plain Dialog whose layout holds a title, a message and two buttons. builder() must run
 * before any setter or show(), since it creates the dialog and looks up the views they all use.
 * Each setter makes its view visible and returns this for chaining. show() adds an OK button when
 * neither button was set, so the dialog always has a button that closes it.
 */
package app.velvoria.hookup.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import app.velvoria.hookup.lib.R;

/**
 * An alert with a title, a message and up to two buttons, set up in a chain after builder(). A
 * button closes the dialog, then runs its listener.
 */
public class CustomAlertDialog {
    private final Context context;
    private Dialog dialog;
    private TextView tvTitle;
    private TextView tvMsg;
    private Button btnNegative;
    private Button btnPositive;

    public CustomAlertDialog(Context context) {
        this.context = context;
    }

    public CustomAlertDialog builder() {
        // A new Dialog on each call, so calling builder() again drops the earlier dialog and
        // everything set on it.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_custom_alert);
        tvTitle = (TextView) dialog.findViewById(R.id.tvAlertTitle);
        tvMsg = (TextView) dialog.findViewById(R.id.tvAlertMsg);
        btnNegative = (Button) dialog.findViewById(R.id.btnAlertNegative);
        btnPositive = (Button) dialog.findViewById(R.id.btnAlertPositive);
        return this;
    }

    public CustomAlertDialog setTitle(int resId) {
        // The int overloads resolve the string resource and hand it to the String versions.
        return setTitle(context.getString(resId));
    }

    public CustomAlertDialog setTitle(String title) {
        tvTitle.setText(title);
        tvTitle.setVisibility(View.VISIBLE);
        return this;
    }

    public CustomAlertDialog setMsg(int resId) {
        return setMsg(context.getString(resId));
    }

    public CustomAlertDialog setMsg(String msg) {
        tvMsg.setText(msg);
        tvMsg.setVisibility(View.VISIBLE);
        return this;
    }

    public CustomAlertDialog setPositiveButton(int resId, View.OnClickListener listener) {
        return setPositiveButton(context.getString(resId), listener);
    }

    public CustomAlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        bind(btnPositive, text, listener);
        return this;
    }

    public CustomAlertDialog setNegativeButton(int resId, View.OnClickListener listener) {
        return setNegativeButton(context.getString(resId), listener);
    }

    public CustomAlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        bind(btnNegative, text, listener);
        return this;
    }

    /** A single button takes the theme's colour, as the positive one does. */
    public CustomAlertDialog setIsThemeSingleButton(boolean isTheme) {
        if (isTheme) {
            // Copies the positive button's current text colour, which is the colour the layout
            // gave it, since setters never change it.
            btnNegative.setTextColor(btnPositive.getCurrentTextColor());
        }
        return this;
    }

    public CustomAlertDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public CustomAlertDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public CustomAlertDialog setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
        return this;
    }

    public void show() {
        // Tests visibility rather than a flag: bind is what makes a button visible, so setting
        // either button turns this fallback off.
        if (btnPositive.getVisibility() != View.VISIBLE && btnNegative.getVisibility() != View.VISIBLE) {
            bind(btnPositive, context.getString(R.string.OK), null);
        }
        dialog.show();
    }

    public boolean isShowing() {
        // Checks for null so that it can be called before builder() without throwing.
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void bind(Button button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first closes the dialog even if the listener throws; a null listener
                // leaves a button that only closes the dialog, as the OK fallback in show() does.
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }
}
